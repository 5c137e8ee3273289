/*
 * Holds the app's interface text in four languages. A static map links each language index to its
 * name, and each message has a four-entry String array plus a getter that returns the entry at the
 * shared static index mode. The map keys 0 to 3 match the array positions, so the name under key k
 * labels column k of every array. SetList must run before GetList returns anything, because the
 * map starts empty. All getters read the same mode, so one assignment to it switches every message
 * at once.
 */
package ng.factory.dualbrowser;

import java.util.HashMap;

public class Language {
    /**
     * Starts empty when the class loads, and SetList is the only method here that fills it. The
     * field is package-visible and mutable, so other classes in the package can also change its
     * contents directly.
     */
    static HashMap<Integer, String> list = new HashMap<>();

    /**
     * Puts the four language names under keys 0 to 3, in the same order the message arrays use.
     * Calling it again only re-puts the same four keys, so this method never grows the map past
     * four entries.
     */
    public static void SetList() {
        list.put(0, "English");
        list.put(1, "Português");
        // This name is written as Unicode escapes instead of literal characters, but it is still
        // an ordinary map entry like the other three.
        list.put(2, "\uD55C\uAD6D\uC5B4");
        list.put(3, "Español");
    }

    /**
     * Returns the map object itself, not a copy, so a caller that adds or removes entries changes
     * what every later caller sees. Before SetList has run, the map is empty.
     */
    public static HashMap<Integer, String> GetList() {
        return list;
    }

    /**
     * Shared index into every message array below. It starts at 0, so every getter returns the
     * first column until something in the package assigns it. Valid values are 0 to 3, because
     * each array holds exactly four entries; for example, mode = 4 makes darkMode() throw
     * ArrayIndexOutOfBoundsException, and so does every other getter.
     */
    static int mode = 0;
    /**
     * The arrays are final, so the references cannot be replaced, but their slots can still be
     * written. Entries always follow the map's key order; for example, mode 1 selects "Modo
     * Escuro" here.
     */
    final static String[] darkMode = new String[] {"Dark Mode", "Modo Escuro", "어두운배경", "Modo oscuro" };
    /**
     * Like every getter in this class, this reads mode when it is called. A String fetched before
     * mode changes keeps its old language, so a caller that stores the text must fetch it again to
     * get the new one.
     */
    public static String darkMode() {
        return darkMode[mode];
    }
    final static String[] rotation = new String[] {"Rotation", "Rotação", "회전", "Rotación" };
    public static String rotation() {
        return rotation[mode];
    }

    /**
     * The message spans several source lines but is still one array of exactly four entries, one
     * per language index.
     */
    final static String[] darkModeWarning = new String[] {"Sorry, but your Android version doesn't provide Dark mode...",
            "Me desculpe, a sua versão do Android nao tem essa função...",
            "이 기기의 안드로이드 버젼은 다크모드를 지원하지 않습니다...",
            "Lo siento, tu versión de Android no tiene esta función..."};
    public static String darkModeWarning() {
        return darkModeWarning[mode];
    }

    final static String[] statusBar = new String[] {"Status Bar", "Barra de Status", "상태바", "Barra de Estado" };
    public static String statusBar() {
        return statusBar[mode];
    }

    final static String[] tabBar = new String[] {"Tab Bar", "Barra de Abas", "Tab바", "Barra de pestañas" };
    public static String tabBar() {
        return tabBar[mode];
    }

    final static String[] urlBar = new String[] {"URL Bar", "Barra de URL", "URL바", "Barra de URL" };
    public static String urlBar() {
        return urlBar[mode];
    }

    final static String[] urlBarByScrolling = new String[] {"URL Bar (By Scrolling)", "Barra de URL (Por Rolagem)", "URL바 (화면 위/아래 이동시)", "Barra de URL (Mediante Desplazamiento)" };
    public static String urlBarByScrolling() {
        return urlBarByScrolling[mode];
    }

    final static String[] setHome = new String[] {"Do you want to set as Homepage?", "Quer definir como uma Página Inicial?", "홈페이지로 설정하시겠습니까?", "Quiere establecer como página de inicio?" };
    public static String setHome() {
        return setHome[mode];
    }

    /**
     * go and load hold the same text in columns 1 and 3. Code that needs to tell them apart must
     * compare the getter called, not the returned String.
     */
    final static String[] go = new String[] {"Go", "Carregar", "이동", "Cargar" };
    public static String go() {
        return go[mode];
    }

    final static String[] goHome = new String[] {"Go Home", "Página Inicial", "홈", "Página de inicio" };
    public static String goHome() {
        return goHome[mode];
    }

    final static String[] shareSNS = new String[] {"Share SNS", "Compartilhar SNS", "SNS 공유", "Compartir SNS" };
    public static String shareSNS() {
        return shareSNS[mode];
    }

    final static String[] goHomeWarning = new String[] {"Homepage is not set. You can set in Bookmark List",
            "A Página Inicial não está definida. Você pode definir na carregamento de favoritos",
            "홈페이지가 설정 되어 있지 않습니다. 즐겨찾기 추가 후 즐겨찾기 불러오기 화면에서 설정하실 수 있습니다.",
            "La página de inicio no está configurada. Puede establecer en la carga de favoritos"};
    public static String goHomeWarning() {
        return goHomeWarning[mode];
    }

    final static String[] addBookmark = new String[] {"Add Bookmark", "Adicionar Favorito", "즐겨찾기 추가", "Agregar favorito" };
    public static String addBookmark() {
        return addBookmark[mode];
    }

    final static String[] addBookmarkWarning = new String[] {"Input title", "Titulo de Entrada", "저장할 이름을 입력하세요.", "Título de entrada" };
    public static String addBookmarkWarning() {
        return addBookmarkWarning[mode];
    }

    final static String[] addBookmarkWarningOverwrite = new String[] {"Same title exists. Do you want to overwrite?", "Já existe mesmo nome. Quer sobrescrever?", "동일한 이름이 존재합니다. 교체하시겠습니까?", "El mismo nombre ya existe. quiero sobrescribir?" };
    public static String addBookmarkWarningOverwrite() {
        return addBookmarkWarningOverwrite[mode];
    }

    final static String[] load = new String[] {"Load", "Carregar", "불러오기", "Cargar" };
    public static String load() {
        return load[mode];
    }

    final static String[] loadBookmark = new String[] {"Bookmark", "Favorito", "즐겨찾기", "Favorito" };
    public static String loadBookmark() {
        return loadBookmark[mode];
    }

    final static String[] loadBookmarkWarning = new String[] {"Select Bookmark", "Selecionar Favorito", "즐겨찾기를 선택하세요.", "Seleccionar favorito" };
    public static String loadBookmarkWarning() {
        return loadBookmarkWarning[mode];
    }

    final static String[] fullScreen = new String[] {"Full Screen", "Tela Cheia", "전체 화면", "Pantalla completa" };
    public static String fullScreen() {
        return fullScreen[mode];
    }

    final static String[] horizontalFullScreen = new String[] {"Horizontal Full Screen", "Horizontal Tela Cheia", "가로 전체 화면", "Pantalla completa horizontal" };
    public static String horizontalFullScreen() {
        return horizontalFullScreen[mode];
    }

    final static String[] keepAwake = new String[] {"Keep Awake", "Fique Acordado", "화면 켜놓기", "Mantente despierto" };
    public static String keepAwake() {
        return keepAwake[mode];
    }

    /**
     * The counts 2, 4 and 6 exist here only as text. Nothing in this class limits or checks a
     * layout value.
     */
    final static String[] browserLayout = new String[] {"Browser Count (2, 4, 6)", "Número do Navegador (2, 4, 6)", "브라우저 수 (2, 4, 6)", "Número de navegador (2, 4, 6)" };
    public static String browserLayout() {
        return browserLayout[mode];
    }

    final static String[] browserRefresh = new String[] {"Refresh", "Refrescar", "새로고침", "Actualizar" };
    public static String browserRefresh() {
        return browserRefresh[mode];
    }

    final static String[] screenSize = new String[] {"Screen Size", "Tamanho da Tela", "화면 사이즈 조정", "Tamaño de pantalla" };
    public static String screenSize() {
        return screenSize[mode];
    }

    /**
     * Columns 0, 1 and 3 are identical, so among the valid modes only mode 2 gives a different
     * label.
     */
    final static String[] zoom = new String[] {"Zoom In/Out", "Zoom In/Out", "확대/축소", "Zoom In/Out" };
    public static String zoom() {
        return zoom[mode];
    }

    final static String[] clearCache = new String[] {"Clear Cache", "Limpar Cache", "캐쉬 삭제", "Limpiar cache" };
    public static String clearCache() {
        return clearCache[mode];
    }

    /**
     * The number six is fixed in every translation of this message and of several below. It is a
     * literal, so it does not change with any browser count chosen at run time.
     */
    final static String[] clearCacheWarning = new String[] {"Do you want to delete all caches and history(temp files) of 6 Browsers?", "Quer remover todo cache de 6 navegadores?", "6개 브라우저의 모든 캐쉬(임시 파일 포함)를 삭제하시겠습니까?", "Quiere eliminar todo el caché de 6 navegadores?" };
    public static String clearCacheWarning() {
        return clearCacheWarning[mode];
    }

    final static String[] history = new String[] {"History", "História", "방문 목록", "Historia" };
    public static String history() {
        return history[mode];
    }

    final static String[] historyWarning = new String[] {"Select History", "Selecionar História", "방문 목록을 선택하세요.", "Seleccionar historia" };
    public static String historyWarning() {
        return historyWarning[mode];
    }

    final static String[] checkUpdate = new String[] {"Update", "Atualização", "업데이트", "Actualizar" };
    public static String checkUpdate() {
        return checkUpdate[mode];
    }

    final static String[] exit = new String[] {"Exit", "Sair", "종료", "Salir" };
    public static String exit() {
        return exit[mode];
    }

    final static String[] exitMessage = new String[] {"Do you want to close?", "Quer fechar essa app?", "종료하시겠습니까?", "Quieres cerrar esta aplicación?" };
    public static String exitMessage() {
        return exitMessage[mode];
    }

    final static String[] ok = new String[] {"OK", "Confirmar", "확인", "Confirmar" };
    public static String ok() {
        return ok[mode];
    }

    final static String[] cancel = new String[] {"Cancel", "Cancelar", "취소", "Cancelar" };
    public static String cancel() {
        return cancel[mode];
    }

    final static String[] close = new String[] {"Close", "Fecha", "닫기", "Cerca" };
    public static String close() {
        return close[mode];
    }

    final static String[] removeAll = new String[] {"Remove All", "Remover Todo", "전체 삭제", "Eliminar todo" };
    public static String removeAll() {
        return removeAll[mode];
    }

    final static String[] removeWarning = new String[] {"Do you want to remove?", "Quer remover?", "삭제하시겠습니까?", "Quiero eliminar?" };
    public static String removeWarning() {
        return removeWarning[mode];
    }

    final static String[] removeAllWarning = new String[] {"Do you want to remove all?", "Quer remover todo?", "전체 리스트를 삭제하시겠습니까?", "Quiero eliminar todo?" };
    public static String removeAllWarning() {
        return removeAllWarning[mode];
    }

    /**
     * Written as a separate array from removeAllWarning, so the shared-list wording can change
     * without affecting the plain remove-all prompt.
     */
    final static String[] loadBookmarkRemoveAllWarning = new String[] {
            "6 Browsers share this list. Do you want to remove all?",
            "6 navegadores usam esta lista juntos. Quer remover todo?",
            "6개의 브라우저가 공동으로 사용하는 리스트입니다. 모두 삭제하시겠습니까?",
            "6 navegadores usan esta lista juntos. quiero eliminar todo?"};
    public static String loadBookmarkRemoveAllWarning() {
        return loadBookmarkRemoveAllWarning[mode];
    }

    final static String[] clickHomeIcon = new String[] {"Click Home Icon to set as Home URL", "Clique no ícone de casa para definir o URL", "홈페이지 설정을 원하시면 홈 아이콘을 클릭하세요.", "Haga clic en el icono de la casa para establecer la URL" };
    public static String clickHomeIcon() {
        return clickHomeIcon[mode];
    }

    final static String[] screenScale = new String[] {"Screen Scale (%)", "Escala da Tela (%)", "화면 배율 (%)", "Escala de pantalla (%)" };
    public static String screenScale() {
        return screenScale[mode];
    }

    final static String[] displayZoomButtons = new String[] {"Display Zoom -/+ Buttons", "Zoom -/+ botões", "화면 확대/축소 버튼 보이기", "Botones de Zoom -/+" };
    public static String displayZoomButtons() {
        return displayZoomButtons[mode];
    }

    final static String[] displayZoomAll = new String[] {"Apply to 6 Browsers", "Aplicar a 6 navegadores", "6개 브라우저에 동시 적용", "Aplicar a 6 navegadores" };
    public static String displayZoomAll() {
        return displayZoomAll[mode];
    }

    final static String[] title = new String[] {"Title", "Título", "이름", "Título" };
    public static String title() {
        return title[mode];
    }

    /**
     * All four entries are the same multilingual string, so this label reads the same for every
     * valid mode. Every other array here has at least two different entries.
     */
    final static String[] multiEng = new String[] {"Language, Idioma, 언어", "Language, Idioma, 언어", "Language, Idioma, 언어", "Language, Idioma, 언어" };
    /**
     * Returns identical text for modes 0 to 3, but it still indexes the array, so a mode outside
     * that range throws just as the other getters do.
     */
    public static String multiEng() {
        return multiEng[mode];
    }

    /**
     * Within this class, changing mode takes effect on the very next getter call. This text only
     * tells the user that a restart is needed; nothing here triggers or detects one.
     */
    final static String[] languageWarning = new String[] {"Restart this app to apply new language", "Precisa reiniciar essa app para usar novo Idioma", "새 언어 적용을 위해서는 앱을 다시 시작해야 합니다.", "Necesito reiniciar esta aplicación para usar un nuevo idioma" };
    public static String languageWarning() {
        return languageWarning[mode];
    }

    final static String[] screenSelectionWarning = new String[] {
            "Please, select screen no. to open new URL",
            "Por favor, seleciona o número de navegadores para abrir nova URL",
            "새 URL을 열 브라우저를 선택하세요.",
            "Seleccione el número de navegadores para abrir una nueva URL"};
    public static String screenSelectionWarning() {
        return screenSelectionWarning[mode];
    }

    final static String[] imageLoading = new String[] { "Image Loading", "Carregamento de Imagem", "이미지 로딩", "Carga de imagen" };
    public static String imageLoading() {
        return imageLoading[mode];
    }

    /**
     * privateMode, privateWarning and privateOffWarning are separate arrays, so the label and the
     * two confirmation prompts can each be reworded on their own.
     */
    final static String[] privateMode = new String[] { "Private Mode", "Modo de Segurança", "보안 모드", "Modo de seguridad" };
    public static String privateMode() {
        return privateMode[mode];
    }

    final static String[] privateWarning = new String[] {
            "Do you want to change 6 Browsers to Private mode?",
            "Quer mudar 6 navegadores para o Modo de Segurança?",
            "6개의 브라우저를 보안모드로 변경하시겠습니까?",
            "Quiere cambiar 6 navegadores al modo seguro?"};
    public static String privateWarning() {
        return privateWarning[mode];
    }

    final static String[] privateOffWarning = new String[] {
            "Do you want to change 6 Browsers back to Normal Mode?",
            "Quer mudar 6 navegadores para o Modo Normal?",
            "6개의 브라우저를 일반 모드로 변경하시겠습니까?",
            "Quiere cambiar 6 navegadores al modo normal?"};
    public static String privateOffWarning() {
        return privateOffWarning[mode];
    }

    /**
     * storageWritePermission and storageReadPermission are separate arrays because their text
     * differs in every column, covering saving attached files versus browsing files.
     */
    final static String[] storageWritePermission = new String[] {
            "To save attached files, storage access permission is needed",
            "Permissão de acesso de armazenamento é necessária para baixar arquivos",
            "첨부파일 저장을 위해서는 저장소 접근 권한이 필요합니다.",
            "Se requiere permiso de acceso al almacenamiento para descargar archivos"};
    public static String storageWritePermission() {
        return storageWritePermission[mode];
    }

    final static String[] storageReadPermission = new String[] {
            "To browse files, storage access permission is needed",
            "Permissão de acesso de armazenamento é necessária para navegar pelos arquivos",
            "파일 검색을 위해서는 저장소 접근 권한이 필요합니다.",
            "Se requiere permiso de acceso al almacenamiento para buscar archivos"};
    public static String storageReadPermission() {
        return storageReadPermission[mode];
    }

    final static String[] sslWarning = new String[] {
            "Your connection is not private. Do you want to continue?",
            "Sua conexão não é privada. Quer continuar?",
            "연결이 비공개로 설정되어 있지 않습니다. 계속 하시겠습니까?",
            "Tu conexión no es privada. quiero continuar?"};
    public static String sslWarning() {
        return sslWarning[mode];
    }

    /**
     * Last message array. A new message needs its own four-entry array in the same column order
     * and a getter that indexes it with mode; an array with fewer entries throws for any mode it
     * lacks.
     */
    final static String[] desktopMode = new String[] { "Desktop Mode", "Modo de Desktop", "데스크탑 모드", "Modo de Desktop" };
    public static String desktopMode() {
        return desktopMode[mode];
    }
}
