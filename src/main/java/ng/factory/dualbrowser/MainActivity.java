/*
 * Hosts six browser fragments in a grid of rows and carries out every action that touches the
 * window or all browsers together. onCreate reads the saved language and browser count, adds one
 * FragmentView per container and lays out the grid. Each browser later calls ControlLoadSetting to
 * restore its own state. The layout state (count, fullScreenID, sizeID, sizePercent) is kept in
 * fields and applied only by ShowBrowsers, so every change to it is followed by a call there.
 * Popups are overlay views opened by ShowPopup, and their buttons are rewired for the asking
 * browser each time one opens.
 */
package ng.factory.dualbrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the six browsers (FragmentView 1 to 6), shows 2, 4 or 6 of them, opens the popups and
 * applies what concerns the window or all browsers at once.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Index 0 is a placeholder so browser ids 1 to 6 index the array directly; fragmentViews uses
     * the same numbering and leaves its slot 0 null.
     */
    static final int[] CONTAINERS = {0, R.id.flBrowser1, R.id.flBrowser2, R.id.flBrowser3,
            R.id.flBrowser4, R.id.flBrowser5, R.id.flBrowser6};
    static final int[] ROWS = {R.id.llRow1, R.id.llRow2, R.id.llRow3};
    /**
     * Every overlay popup: onCreate makes a tap on each one hide it, and onBackPressed closes any
     * that are open.
     */
    static final int[] POPUPS = {R.id.flPopupMenu, R.id.flPopupUrl, R.id.flPopupBookmarkLoad,
            R.id.flPopupHistory, R.id.flPopupNewUrl, R.id.flPopupLayout, R.id.flPopupSize,
            R.id.flPopupZoom, R.id.flPopupRefresh, R.id.flPopupLanguage, R.id.flPopupExit};
    /**
     * Web address of a store listing; the package name is appended to it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    FragmentView[] fragmentViews = new FragmentView[7];
    SharedPreferences preferences;
    /**
     * count is the layout's browser count and defaults to 2; activeID is the browser whose URL
     * buttons show; fullScreenID 0 means no browser is full screen; orientationBefore is kept for
     * leaving landscape full screen.
     */
    int count, activeID = 1, fullScreenID = 0, orientationBefore;
    /**
     * sizeID 0 means no browser is sized, so every shown browser gets an equal share; sizePercent
     * is the sized browser's share out of 100.
     */
    int sizeID = 0, sizePercent = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The six browsers are made anew below, never restored from a saved state.
        super.onCreate(null);
        // The language must be set before the layout and popup texts are built, so a language
        // picked later only takes effect here, at the next creation.
        preferences = getSharedPreferences("setting", MODE_PRIVATE);
        Language.mode = preferences.getInt("language", 0);
        Language.SetList();
        setContentView(R.layout.activity_main);
        count = preferences.getInt("count", 2);

        // The fragments are added in one transaction, and their views appear only after the commit
        // runs; each browser then calls ControlLoadSetting itself.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 1; i <= 6; i++) {
            fragmentViews[i] = new FragmentView(i);
            transaction.add(CONTAINERS[i], fragmentViews[i]);
        }
        transaction.commit();
        // A tap on the popup's own view, not on a child that takes the click, hides it.
        for (int popup : POPUPS)
            findViewById(popup).setOnClickListener(v -> v.setVisibility(View.GONE));
        ShowBrowsers();
    }

    /**
     * Shows the full-screen browser alone, else the browser count's layout, with a numbered tab
     * per shown browser. The browser chosen in PopupSize takes its share of the height and of its
     * row, the other shown browsers sharing the rest.
     */
    void ShowBrowsers() {
        // Rows in use: three for six browsers, otherwise two. The rows that are not sized split
        // what the sized row leaves.
        float rows = count == 6 ? 3 : 2;
        View sizedRow = sizeID == 0 ? null : (View) findViewById(CONTAINERS[sizeID]).getParent();
        // Every row is hidden first and shown again below only if it holds a shown browser, so
        // rows left empty stay gone.
        for (int row : ROWS)
            findViewById(row).setVisibility(View.GONE);
        for (int i = 1; i <= 6; i++) {
            View container = findViewById(CONTAINERS[i]);
            View row = (View) container.getParent();
            boolean shown = IsShown(i);
            container.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown)
                row.setVisibility(View.VISIBLE);
            // Weights are set on hidden containers too, so they are already right when a later
            // layout shows them. The sized container gets sizePercent and every other one 100 -
            // sizePercent, for example 70 against 30; with sizeID 0 all get 50.
            SetWeight(container, i == sizeID ? sizePercent : 100 - sizePercent);
            // The sized row gets sizePercent and each other row an equal part of the rest: with 70
            // that is 30 for the one other row when rows is 2, or 15 each when rows is 3. With
            // sizeID 0 sizedRow is null, so every row gets 50 / (rows - 1), the same for all.
            SetWeight(row, row == sizedRow ? sizePercent : (100 - sizePercent) / (rows - 1));
        }
        // The tab labels are browser numbers, so a click reads the number from the label rather
        // than from the index tag.
        SetChoices(R.id.llTabBar, ShownIDs(), v -> SetActivatedID(Number(v)));
    }

    /**
     * Only the full-screen browser is shown, else the first count browsers.
     */
    private boolean IsShown(int id) {
        return fullScreenID == 0 ? id <= count : id == fullScreenID;
    }

    /**
     * The numbers of the browsers shown.
     */
    private String[] ShownIDs() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 1; i <= 6; i++)
            if (IsShown(i)) ids.add(String.valueOf(i));
        return ids.toArray(new String[0]);
    }

    private void SetWeight(View view, float weight) {
        // The view must sit in a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    /**
     * Fills a row with one button per label; each button's tag is its label's index.
     */
    private void SetChoices(int layoutID, String[] labels, View.OnClickListener listener) {
        LinearLayout layout = findViewById(layoutID);
        // Old buttons are removed first so that reopening a popup does not stack duplicates.
        layout.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setTag(i);
            // Both minimum widths are cleared so a row of many buttons can shrink each one to its
            // weighted share.
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setOnClickListener(listener);
            // A width of 0 with weight 1 gives every button an equal share of the row.
            layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The number written on a button of SetChoices.
     */
    private int Number(View button) {
        // Throws NumberFormatException on a label that is not a number; it is used only on
        // browser-number and numeric-choice buttons.
        return Integer.parseInt(((Button) button).getText().toString());
    }

    public void SetActivatedID(int id) {
        activeID = id;
        // Every browser, shown or not, is told the count and the new active id so that each can
        // decide whether its URL buttons show.
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].ShowHideUrlButtons(String.valueOf(count), id);
    }

    public int GetSectionID(int id) {
        return id;
    }

    public void SaveSetting(String key, int id) {
        FragmentView fragmentView = fragmentViews[id];
        SharedPreferences.Editor editor = preferences.edit();
        // One kind of value is written for browser id, keyed by the kind plus the id (for example
        // zoom3 and zoomButtons3); an unknown key writes nothing, and apply saves in the
        // background.
        if (key.equals("url"))
            editor.putString("url" + id, fragmentView.wvWeb.getUrl());
        if (key.equals("zoom"))
            editor.putString("zoom" + id, fragmentView.zoomPercent).putBoolean("zoomButtons" + id, fragmentView.zoomControllerFlag);
        if (key.equals("urlbar"))
            editor.putString("urlbar" + id, String.valueOf(fragmentView.adapterMenu.GetShowHideUrl()));
        editor.apply();
    }

    /**
     * Called by each browser once its views are ready: restores its URL bar, zoom and URL, then
     * falls back to its home bookmark or to google.
     */
    public void ControlLoadSetting(int id) {
        FragmentView fragmentView = fragmentViews[id];
        // An empty string is passed when nothing was saved, which leaves the default to the
        // browser.
        fragmentView.SetShowHideURLBar(preferences.getString("urlbar" + id, ""));
        // Zoom is set only when a value was saved, so a browser that was never zoomed keeps its
        // own starting zoom.
        if (preferences.contains("zoom" + id))
            fragmentView.SetZoom(preferences.getString("zoom" + id, "100"), preferences.getBoolean("zoomButtons" + id, false), false);
        fragmentView.LoadPreviousURL(preferences.getString("url" + id, ""));
        fragmentView.CheckURL();
        // Runs last so the buttons match the current count and active browser even if this browser
        // finishes setting up after SetActivatedID ran.
        fragmentView.ShowHideUrlButtons(String.valueOf(count), activeID);
    }

    public void SetFullScreen(int id) {
        fullScreenID = id;
        ShowBrowsers();
    }

    /**
     * Every browser leaves full screen and the browser count's layout comes back.
     */
    public void SetFullScreenOff() {
        fullScreenID = 0;
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].SetFullScreenOff();
        ShowBrowsers();
    }

    /**
     * Landscape with this browser alone, and back to the orientation and layout before.
     */
    public void SetHorizontalFullScreen(int id) {
        // The toggle reads the asking browser's flag, then sets every browser's flag alike so all
        // menus agree.
        boolean on = !fragmentViews[id].adapterMenu.IsHorizontalFullScreen();
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].adapterMenu.SetHorizontalFullScreenFlag(on);
        if (on) {
            // Saved before landscape is forced so leaving can restore whatever was requested
            // before.
            orientationBefore = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            SetFullScreen(id);
        } else {
            setRequestedOrientation(orientationBefore);
            SetFullScreenOff();
        }
    }

    public void ChangeRotation() {
        // Toggles on the requested orientation, not the current one; anything other than
        // landscape, including unspecified, becomes landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void ShowHideTabBar(String x) {
        View tabBar = findViewById(R.id.llTabBar);
        // Visible means hide; gone or invisible means show. Each browser's menu flag follows the
        // new state.
        boolean show = tabBar.getVisibility() != View.VISIBLE;
        tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].adapterMenu.SetTabBarFlag(show);
    }

    public void ShowHideStatusBar(String x) {
        // show is true when FLAG_FULLSCREEN is set, that is when the status bar is hidden now;
        // using the flag as the mask in setFlags changes only that bit.
        boolean show = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        getWindow().setFlags(show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].adapterMenu.SetStatusBarFlag(show);
    }

    public void SetUrlByScrolling(String x) {
        // Browser 1's flag is read as the shared state, and every browser is set alike so the
        // flags stay in step.
        boolean on = !fragmentViews[1].adapterMenu.IsUrlByScrolling();
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].adapterMenu.SetUrlByScrolling(on);
    }

    public void SetAwakeMode(boolean on) {
        // The mask limits the change to the keep-screen-on flag, which holds only while this
        // window is shown.
        getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].adapterMenu.SetKeepAwakeFlag(on);
    }

    public void SetDarkMode() {
        // Below Android 10 (API 29) only a warning is shown and no browser changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ShowDialog(Language.darkModeWarning(), null);
            return;
        }
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].SetDarkMode();
    }

    public void SetPrivateMode(boolean on) {
        // Nothing changes unless the dialog is confirmed; then all six browsers switch together,
        // hidden ones included.
        ShowDialog(on ? Language.privateWarning() : Language.privateOffWarning(), () -> {
            for (int i = 1; i <= 6; i++)
                fragmentViews[i].SetPrivateMode(on);
        });
    }

    public void ClearCache() {
        // After confirmation every browser is cleared, including the hidden ones.
        ShowDialog(Language.clearCacheWarning(), () -> {
            for (int i = 1; i <= 6; i++)
                fragmentViews[i].ClearCacheHistory();
        });
    }

    public void ShareViaSNS(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, Language.shareSNS()));
    }

    public void ShareSNS() {
        ShareViaSNS(STORE_PAGE + getPackageName());
    }

    /**
     * The app's store page: the store app, else the web page.
     */
    public void OpenAppReview() {
        try {
            // A market: link opens the store app; when no app handles it, startActivity throws and
            // the web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + getPackageName())));
        }
    }

    /**
     * Opens a popup and requests an ad for its slot.
     */
    private void ShowPopup(int popupID, String adType, int adFrameID) {
        findViewById(popupID).setVisibility(View.VISIBLE);
        // The ad result goes to a MainActivityAdListener given this popup's type and its own ad
        // frame.
        new AdLoader(new MainActivityAdListener(this, adType, findViewById(adFrameID))).loadAd();
    }

    /**
     * Closes the popup; false when it was not open.
     */
    public boolean ClosePopup(int popupID) {
        View popup = findViewById(popupID);
        // The boolean tells onBackPressed whether Back was used up.
        if (popup.getVisibility() != View.VISIBLE) return false;
        popup.setVisibility(View.GONE);
        return true;
    }

    /**
     * Sets a text and, unless null, what a click on it does.
     */
    private void SetText(int viewID, String text, View.OnClickListener listener) {
        TextView view = findViewById(viewID);
        view.setText(text);
        // A view holds one click listener, so a new one replaces the earlier one; null leaves the
        // old listener in place.
        if (listener != null) view.setOnClickListener(listener);
    }

    /**
     * A UtilDialog: with a positive action it asks (OK / Cancel), else it only tells.
     */
    private void ShowDialog(String message, Runnable positive) {
        new UtilDialog(this, positive != null, "", message) {
            @Override
            public void positive() {
                // positive is null for a dialog that only tells, so it is checked before it runs.
                if (positive != null) positive.run();
            }

            @Override
            public void negative() {
            }
        };
    }

    /**
     * A list of bookmarks or history in which a tap selects the row.
     */
    private void SetList(int listID, AdapterWebBookmark adapter) {
        ListView list = findViewById(listID);
        list.setAdapter(adapter);
        // A tap only marks the row; loading waits for the popup's Load button.
        list.setOnItemClickListener((parent, view, position, rowID) -> adapter.RefreshSelected(position));
    }

    private void LoadSelected(int popupID, FragmentView fragmentView, AdapterWebBookmark adapter, String warning) {
        AdapterWebBookmark.BoomarkItem item = adapter.GetSelectedItem();
        // With nothing selected, only a warning is shown and the popup stays open.
        if (item == null) {
            ShowDialog(warning, null);
            return;
        }
        ClosePopup(popupID);
        fragmentView.LoadPreviousURL(item.url);
    }

    public void PopupMenu(int id) {
        ShowPopup(R.id.flPopupMenu, "menu", R.id.flAdMenu);
        FragmentView fragmentView = fragmentViews[id];
        // The menu adapter gets the text now in this browser's URL bar before the shared list view
        // takes this browser's own adapter.
        fragmentView.adapterMenu.SetWebUrl(fragmentView.etWebUrl.getText().toString());
        ((ListView) findViewById(R.id.lvMenu)).setAdapter(fragmentView.adapterMenu);
    }

    public void PopupUrl(int id, String url) {
        ShowPopup(R.id.flPopupUrl, "url", R.id.flAdUrl);
        FragmentView fragmentView = fragmentViews[id];
        EditText etUrl = findViewById(R.id.etPopupUrl);
        EditText etTitle = findViewById(R.id.etPopupUrlTitle);
        etUrl.setText(url);
        etTitle.setText("");
        etTitle.setHint(Language.title());
        SetText(R.id.btnPopupUrlGo, Language.go(), v -> {
            ClosePopup(R.id.flPopupUrl);
            fragmentView.etWebUrl.setText(etUrl.getText());
            fragmentView.etWebUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        });
        SetText(R.id.btnPopupUrlAdd, Language.addBookmark(), v -> {
            // The title is read at click time, but the URL is read again when save runs, which may
            // come after an overwrite dialog.
            String title = etTitle.getText().toString();
            Runnable save = () -> {
                ClosePopup(R.id.flPopupUrl);
                fragmentView.SaveBookmark(title, etUrl.getText().toString());
            };
            if (title.equals("")) {
                ShowDialog(Language.addBookmarkWarning(), null);
                return;
            }
            // The list is reloaded so the duplicate check sees the saved bookmarks. The first
            // bookmark with the same name asks before overwriting.
            fragmentView.adapterWebBookmark.LoadBookmarkList();
            for (AdapterWebBookmark.BoomarkItem item : fragmentView.adapterWebBookmark.items) {
                if (item.name.equals(title)) {
                    ShowDialog(Language.addBookmarkWarningOverwrite(), save);
                    return;
                }
            }
            save.run();
        });
    }

    public void PopupBookmarkLoad(int id) {
        ShowPopup(R.id.flPopupBookmarkLoad, "load", R.id.flAdBookmarkList);
        FragmentView fragmentView = fragmentViews[id];
        AdapterWebBookmark adapter = fragmentView.adapterWebBookmark;
        adapter.LoadBookmarkList();
        SetList(R.id.lvBookmark, adapter);
        SetText(R.id.tvBookmarkHint, Language.clickHomeIcon(), null);
        SetText(R.id.btnBookmarkLoad, Language.load(),
                v -> LoadSelected(R.id.flPopupBookmarkLoad, fragmentView, adapter, Language.loadBookmarkWarning()));
        SetText(R.id.btnBookmarkRemoveAll, Language.removeAll(), v -> ShowDialog(Language.loadBookmarkRemoveAllWarning(), () -> {
            // Each file in the browser's xmlList is deleted, then the list is reloaded so the
            // emptied state shows at once.
            for (String xmlFile : fragmentView.xmlList)
                new File(xmlFile).delete();
            adapter.LoadBookmarkList();
        }));
    }

    public void PopupHistory(int id) {
        ShowPopup(R.id.flPopupHistory, "history", R.id.flAdHistory);
        FragmentView fragmentView = fragmentViews[id];
        fragmentView.adapterWebHistory.LoadHistory();
        SetList(R.id.lvHistory, fragmentView.adapterWebHistory);
        SetText(R.id.btnHistoryLoad, Language.load(),
                v -> LoadSelected(R.id.flPopupHistory, fragmentView, fragmentView.adapterWebHistory, Language.historyWarning()));
    }

    public void PopupNewUrl(int id, String url) {
        ShowPopup(R.id.flPopupNewUrl, "newurl", R.id.flAdNewUrl);
        SetText(R.id.tvNewUrl, Language.screenSelectionWarning(), null);
        // Only shown browsers are offered, and the chosen number is the one that loads the URL.
        SetChoices(R.id.llNewUrlChoices, ShownIDs(), v -> {
            ClosePopup(R.id.flPopupNewUrl);
            fragmentViews[Number(v)].LoadPreviousURL(url);
        });
    }

    public void PopupLayout(int id) {
        ShowPopup(R.id.flPopupLayout, "layout", R.id.flAdLayout);
        SetText(R.id.tvLayout, Language.browserLayout(), null);
        SetChoices(R.id.llLayoutChoices, new String[]{"2", "4", "6"}, v -> {
            ClosePopup(R.id.flPopupLayout);
            count = Number(v);
            preferences.edit().putInt("count", count).apply();
            // Leaving full screen also redraws the layout with the new count.
            SetFullScreenOff();
            // The asking browser stays active if it is still shown, else browser 1 does: for
            // example, browser 5 picking 2 makes browser 1 active.
            SetActivatedID(id <= count ? id : 1);
        });
    }

    public void PopupSize(int id) {
        ShowPopup(R.id.flPopupSize, "size", R.id.flAdSize);
        SetText(R.id.tvSize, Language.screenSize(), null);
        SetChoices(R.id.llSizeChoices, new String[]{"10", "20", "30", "40", "50", "60", "70", "80", "90"}, v -> {
            ClosePopup(R.id.flPopupSize);
            // The browser that opened the popup becomes the sized one: picking 30 gives it weight
            // 30 against 70 for the others in its row, and gives its row 30 against the rest.
            sizeID = id;
            sizePercent = Number(v);
            ShowBrowsers();
        });
    }

    public void PopupZoom(int id) {
        ShowPopup(R.id.flPopupZoom, "zoom", R.id.flAdZoom);
        EditText etZoom = findViewById(R.id.etZoom);
        CheckBox cbButtons = findViewById(R.id.cbZoomButtons);
        CheckBox cbAll = findViewById(R.id.cbZoomAll);
        SetText(R.id.tvZoom, Language.screenScale(), null);
        SetText(R.id.cbZoomButtons, Language.displayZoomButtons(), null);
        SetText(R.id.cbZoomAll, Language.displayZoomAll(), null);
        // The fields start from this browser's values, even when All is checked later.
        etZoom.setText(fragmentViews[id].zoomPercent);
        cbButtons.setChecked(fragmentViews[id].zoomControllerFlag);
        SetText(R.id.btnZoomOk, Language.ok(), v -> {
            ClosePopup(R.id.flPopupZoom);
            // The typed text is passed as it stands, and each chosen browser receives the same
            // value.
            for (int i = 1; i <= 6; i++)
                if (cbAll.isChecked() || i == id)
                    fragmentViews[i].SetZoom(etZoom.getText().toString(), cbButtons.isChecked(), false);
        });
    }

    public void PopupRefresh(int id) {
        ShowPopup(R.id.flPopupRefresh, "refresh", R.id.flAdRefresh);
        SetText(R.id.tvRefresh, Language.browserRefresh(), null);
        SetText(R.id.btnRefreshOk, Language.ok(), v -> {
            ClosePopup(R.id.flPopupRefresh);
            fragmentViews[id].wvWeb.reload();
        });
        SetText(R.id.btnRefreshCancel, Language.cancel(), v -> ClosePopup(R.id.flPopupRefresh));
    }

    public void PopupLanguage() {
        ShowPopup(R.id.flPopupLanguage, "language", R.id.flAdLanguage);
        SetText(R.id.tvLanguage, Language.multiEng(), null);
        // Names are read by keys 0 to size - 1, so a button's index tag is also the language key
        // stored below.
        HashMap<Integer, String> list = Language.GetList();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = list.get(i);
        SetChoices(R.id.llLanguageChoices, names, v -> {
            ClosePopup(R.id.flPopupLanguage);
            // The choice is only saved here; Language.mode changes at the next onCreate.
            preferences.edit().putInt("language", (int) v.getTag()).apply();
            ShowDialog(Language.languageWarning(), null);
        });
    }

    public void PopupExit() {
        ShowPopup(R.id.flPopupExit, "exit", R.id.flAdExit);
        SetText(R.id.tvExit, Language.exitMessage(), null);
        SetText(R.id.btnExitOk, Language.ok(), v -> finish());
        SetText(R.id.btnExitCancel, Language.cancel(), v -> ClosePopup(R.id.flPopupExit));
    }

    /**
     * Back closes the open popups, else goes back in the active browser, else asks to exit.
     */
    @Override
    public void onBackPressed() {
        boolean closed = false;
        // |= calls ClosePopup on every popup instead of stopping at the first that closes, so one
        // Back closes them all.
        for (int popup : POPUPS)
            closed |= ClosePopup(popup);
        // GoBack is tried only when no popup was open; when it returns false, the exit popup
        // opens.
        if (!closed && !fragmentViews[activeID].GoBack())
            PopupExit();
    }
}
