/*
 * Runs one browser pane inside MainActivity: a WebView with an address field, navigation buttons,
 * a movable menu button and a zoom bar, where most handlers first tell the activity which pane, by
 * fragmentID, is active. The order is fixed: onAttach stores the activity, then onViewCreated runs
 * Init for bookmark paths, keyboard service and bookmark adapters, then InitUI for views,
 * settings, download handling and the nested WebViewClientClass and WebChromeClientClass. Per-pane
 * state in zoomPercent, zoomControllerFlag, darkModeFlag and adapterMenu is reapplied by the
 * page-load hooks. Bookmarks are six XML files that are parsed, edited as DOM trees and rewritten
 * with a Transformer.
 */
package ng.factory.dualbrowser;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentView extends Fragment {
    /**
     * Identifies this pane to MainActivity, and every call into the activity (SetActivatedID,
     * PopupMenu, SaveSetting, GetSectionID and others) passes it. Only the int constructor sets
     * it, so a fragment built through the empty constructor reports 0.
     */
    public int fragmentID;
    /**
     * Holds the inflated layout so that onCreateView can return the same tree, with the same
     * WebView and page, if it is called again on this instance.
     */
    private View view = null;
    private boolean initFlag = false;
    MovableFloatingActionButton btnWebFloatingMenu;
    public CustomWebView wvWeb;
    ProgressBar pbWeb;
    public TextView etWebUrl;
    ImageButton ibtnWebBack, ibtnWebForward, ibtnWebHome, ibtnWebUrlClear;
    ImageButton ibtnWebBookmarkLoad, ibtnWebFullScreen;
    AdapterMenu adapterMenu;
    /**
     * REQUEST_SELECT_FILE is the request code onShowFileChooser starts its picker with, and
     * onActivityResult matches it. REQUEST_SELECT_FILE_ANDROID13 goes to requestPermissions when
     * the three media-read permissions are asked for on API 33 and above.
     */
    public static final int REQUEST_SELECT_FILE = 100, REQUEST_SELECT_FILE_ANDROID13 = 113;
    /**
     * Request code used by the openFileChooser overloads and matched only in the pre-Lollipop
     * branch of onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Multi-file callback held from onShowFileChooser until onActivityResult answers it and sets
     * the field back to null. A non-null value therefore means a picker result is still
     * outstanding.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Single-Uri callback stored by the openFileChooser overloads. onActivityResult answers it
     * with the picked Uri, or with null when nothing was picked.
     */
    private ValueCallback<Uri> mUploadMessage;
    AdapterWebBookmark adapterWebBookmark, adapterWebHistory;
    InputMethodManager imm;
    PopupWindow pwBookmarkSave, pwBookmarkLoad, pwSize;
    String bookmarkDir;
    /**
     * Full paths built in Init. GetBookmarkFile maps section IDs 1 to 6 onto them in this order,
     * and xmlList holds the same six paths for operations that touch every file.
     */
    String bookmarkXml1, bookmarkXml2, bookmarkXml3, bookmarkXml4, bookmarkXml5, bookmarkXml6;
    /**
     * Filled by Init with the six bookmark paths. SaveBookmark and DeleteBookmark walk it to apply
     * the same change to each file.
     */
    ArrayList<String> xmlList = new ArrayList<>();
    /**
     * Tag names shared by every bookmark read and write. Each file has one root list element
     * holding item elements, and each item carries name, url and home attributes.
     */
    public final String bookmarkRootElement = "list";
    public final String bookmarkChildElement = "item";
    UtilDialog utilDialog;
    LinearLayout llWebUrl, llFragment;
    public MainActivity mainActivity;

    FrameLayout flZoomBar;
    TextView tvZoomBarPercentage, tvZoomBarMinus, tvZoomBarPlus;

    /**
     * True while this pane shows pages darkened. SetDarkMode flips it, onPageFinished reads it to
     * inject the dark stylesheet, and SetPrivateMode reads it to pick the address bar colour when
     * private mode ends.
     */
    public boolean darkModeFlag = false;
    /**
     * Current zoom as a whole-number percentage string, where "100" means unscaled. ControlZoom
     * parses it, SetZoom stores it, and the page-load hooks reapply it whenever it differs from
     * "100".
     */
    public String zoomPercent = "100";
    /**
     * Whether the zoom bar was showing when the zoom was last set. It is passed back to SetZoom
     * together with zoomPercent, so the bar keeps its visibility across page loads.
     */
    public boolean zoomControllerFlag = false;

    /**
     * Needed so the framework can recreate the fragment. It leaves fragmentID at 0.
     */
    public FragmentView() {
    }

    public FragmentView(int id) {
        fragmentID = id;
    }

    /**
     * Thin wrapper over getActivity(), which returns null while the fragment is not attached. The
     * Toast calls that use it therefore assume an attached fragment.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Passes the picker result back to whichever WebView upload callback is waiting. On Lollipop
     * and newer, only REQUEST_SELECT_FILE is handled, and FileChooserParams.parseResult turns the
     * result code and intent into a Uri array, or null when cancelled. On older versions a
     * FILECHOOSER_RESULTCODE result is passed on as a single Uri, and any other request code only
     * shows a failure toast. Each handled callback is set to null after use, so a later chooser
     * starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled picker returns a result code other than RESULT_OK, so result is null and
            // the page receives no file. A successful pick passes intent.getData().
            Uri result = (intent == null || resultCode != MainActivity.RESULT_OK) ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getLifecycleActivity().getApplicationContext(), "Failed to Upload", Toast.LENGTH_LONG).show();
    }

    /**
     * The host is cast to MainActivity here, so attaching to any other activity throws
     * ClassCastException. Every later use of mainActivity depends on this assignment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getLifecycleActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflating only once keeps the existing WebView, with its page and history, if
        // onCreateView runs again. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_view, container, false);
        }
        return view;
    }

    /**
     * Dropping the activity reference here means every method that goes through mainActivity
     * requires the fragment to be attached.
     */
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    /**
     * Init must come before InitUI: InitUI's handlers use the keyboard service and bookmark
     * adapter that Init creates, and getView() is already valid at this point for InitUI's
     * lookups.
     */
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Init();
        InitUI();
    }

    private void Init() {
        // getExternalFilesDir may return null when external storage is unavailable. Concatenating
        // with an empty string turns that null into the text "null", which the next check catches
        // to fall back to internal app storage.
        bookmarkDir = getLifecycleActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "";
        if (bookmarkDir.equals("null"))
            bookmarkDir = getContext().getFilesDir().getAbsolutePath();
        bookmarkDir += "/bookmark";
        // Both getters above return a directory the system has already created, so a single-level
        // mkdir is enough for the bookmark folder.
        File file = new File(bookmarkDir);
        if (!file.exists())
            file.mkdir();
        bookmarkXml1 = bookmarkDir + "/bookmark1.xml";
        bookmarkXml2 = bookmarkDir + "/bookmark2.xml";
        bookmarkXml3 = bookmarkDir + "/bookmark3.xml";
        bookmarkXml4 = bookmarkDir + "/bookmark4.xml";
        bookmarkXml5 = bookmarkDir + "/bookmark5.xml";
        bookmarkXml6 = bookmarkDir + "/bookmark6.xml";
        xmlList.add(bookmarkXml1);
        xmlList.add(bookmarkXml2);
        xmlList.add(bookmarkXml3);
        xmlList.add(bookmarkXml4);
        xmlList.add(bookmarkXml5);
        xmlList.add(bookmarkXml6);

        // The bookmark adapter loads its list at once, so GoHome and CheckURL can ask it for the
        // home address. The history adapter is built the same way but nothing is loaded into it
        // here.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        adapterWebBookmark = new AdapterWebBookmark(this);
        adapterWebBookmark.LoadBookmarkList();
        adapterWebHistory = new AdapterWebBookmark(this);
    }

    /**
     * Returns true when downloads may go ahead. Below Marshmallow it returns true at once, since
     * permissions are granted at install. From API 33 all three media-read permissions are needed,
     * and before that WRITE_EXTERNAL_STORAGE. When one is missing it returns false at once and
     * shows a dialog whose positive button requests them (request code 110 on older versions). The
     * blocked download is not retried, so the user has to start it again after granting.
     */
    private boolean CheckWritePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                utilDialog = new UtilDialog(getContext(), false, "", Language.storageReadPermission()) {
                    @Override
                    public void positive() {
                        ActivityCompat.requestPermissions(FragmentView.this.mainActivity, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_SELECT_FILE_ANDROID13);
                    }

                    @Override
                    public void negative() {
                    }
                };
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                utilDialog = new UtilDialog(getContext(), false, "", Language.storageReadPermission()) {
                    @Override
                    public void positive() {
                        ActivityCompat.requestPermissions(FragmentView.this.mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                    }

                    @Override
                    public void negative() {
                    }
                };
                return false;
            }
        }
        return true;
    }

    /**
     * Same version split, permissions and dialog as CheckWritePermission, used before opening the
     * file chooser. A false result makes onShowFileChooser return false before it stores the
     * page's callback.
     */
    private boolean CheckReadPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                utilDialog = new UtilDialog(getContext(), false, "", Language.storageReadPermission()) {
                    @Override
                    public void positive() {
                        ActivityCompat.requestPermissions(FragmentView.this.mainActivity, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_SELECT_FILE_ANDROID13);
                    }

                    @Override
                    public void negative() {
                    }
                };
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                utilDialog = new UtilDialog(getContext(), false, "", Language.storageReadPermission()) {
                    @Override
                    public void positive() {
                        ActivityCompat.requestPermissions(FragmentView.this.mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                    }

                    @Override
                    public void negative() {
                    }
                };
                return false;
            }
        }
        return true;
    }

    /**
     * Every view lookup goes through getView(), so this must run after onCreateView has returned a
     * view. Handlers that act for this pane first call mainActivity.SetActivatedID(fragmentID), so
     * the activity knows which pane the following popup or mode change applies to.
     */
    private void InitUI() {
        pbWeb = getView().findViewById(R.id.pbWeb);

        wvWeb = getView().findViewById(R.id.wvWeb);
        wvWeb.setGestureDetector(new GestureDetector(new CustomeGestureDetector(wvWeb)));
        // Content the WebView hands over for download is queued with the system DownloadManager,
        // and the request only goes ahead when CheckWritePermission passes.
        wvWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!CheckWritePermission())
                    return;

                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    // The file name is cut out of the Content-Disposition header by stripping the
                    // inline and attachment prefixes, anything up to a UTF-8 charset marker, and
                    // quotes, then URL-decoding the rest. Example: attachment;
                    // filename="report%20v2.pdf" becomes report%20v2.pdf after stripping and
                    // "report v2.pdf" after decoding. The greedy charset pattern turns attachment;
                    // filename*=UTF-8''a%C3%A9.txt into a%C3%A9.txt before decoding.
                    String filename = contentDisposition.replace("inline; filename=", "");
                    filename = filename.replaceAll("attachment; filename=", "");
                    filename = filename.replaceAll(".+UTF-8''", "");
                    filename = filename.replaceAll("\"", "");
                    filename = URLDecoder.decode(filename, "UTF-8");
                    // Only the name's last part is kept, so the file stays in the download folder.
                    filename = new File(filename).getName();
                    // getName() keeps a bare ".." as it is, so it is replaced with a plain name
                    // before it becomes the destination file.
                    if (filename.equals("..")) filename = "download";
                    // DownloadManager fetches the file outside the WebView, so the page's cookies
                    // and user agent are copied onto the request. Without them, a download behind
                    // a login may get a different response.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("Cookie", cookies);
                    request.setMimeType(mimetype);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading " + filename);
                    request.setAllowedOverMetered(true);
                    request.setAllowedOverRoaming(true);
                    request.setTitle(filename);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        request.setRequiresCharging(false);

                    request.allowScanningByMediaScanner();
                    request.setAllowedOverMetered(true);
                    // The completion notification stays visible after the download ends. The file
                    // lands in the public Downloads folder under the name worked out above.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    downloadManager.enqueue(request);
                    Toast.makeText(getContext(), "Downloading " + filename, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Download failed", Toast.LENGTH_LONG).show();
                }
            }

        });

        // Settings are applied before the clients are installed, so the first load already uses
        // them.
        SetWebSetting(wvWeb.getSettings());
        wvWeb.setLongClickable(true);
        // Only plain links (SRC_ANCHOR_TYPE) are handed to MainActivity.PopupNewUrl along with
        // their target address. Returning false leaves the long press unconsumed, so the WebView's
        // own long-press handling still runs.
        wvWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result != null) {
                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        String extra = result.getExtra();
                        Log("URL : " + extra);
                        mainActivity.PopupNewUrl(fragmentID, extra);
                    }
                }
                return false;
            }
        });

        // The anonymous subclass copies the address into the URL field as soon as loading starts,
        // and hides the progress bar when a page finishes. It then calls into WebViewClientClass,
        // so the dark-mode, zoom and history handling still runs after every page.
        wvWeb.setWebViewClient(new WebViewClientClass() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                etWebUrl.setText(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbWeb.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });
        // The chrome client copies wvWeb and pbWeb in its constructor and looks up its full-screen
        // containers through mainActivity. Both views must therefore be assigned, and the fragment
        // attached, before this line.
        wvWeb.setWebChromeClient(new WebChromeClientClass(mainActivity, this));

        wvWeb.SetFragment(this);

        ibtnWebBack = getView().findViewById(R.id.ibtnWebBack);
        ibtnWebBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoBack();
            }
        });

        ibtnWebForward = getView().findViewById(R.id.ibtnWebForward);
        ibtnWebForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoForward();
            }
        });

        ibtnWebHome = getView().findViewById(R.id.ibtnWebHome);
        ibtnWebHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                GoHome();
            }
        });

        ibtnWebUrlClear = getView().findViewById(R.id.ibtnWebUrlClear);
        ibtnWebUrlClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                // The field is reset to the scheme prefix rather than emptied, so an address typed
                // after it already carries a scheme.
                etWebUrl.setText("http://");
            }
        });

        ibtnWebBookmarkLoad = getView().findViewById(R.id.ibtnWebBookmarkLoad);
        ibtnWebBookmarkLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                mainActivity.PopupBookmarkLoad(fragmentID);
            }
        });

        ibtnWebFullScreen = getView().findViewById(R.id.ibtnWebFullScreen);
        ibtnWebFullScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                SetFullScreen();
            }
        });

        etWebUrl = getView().findViewById(R.id.etWebUrl);
        etWebUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String url = etWebUrl.getText().toString();
                    if (!url.contains("http"))
                        url = "http://" + url;
                    wvWeb.loadUrl(url);
                }
                return false;
            }
        });
        // A tap passes the current address to MainActivity.PopupUrl for this pane.
        etWebUrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                mainActivity.PopupUrl(fragmentID, etWebUrl.getText().toString());
            }
        });

        // adapterMenu is created here. SetZoom, SetPrivateMode, SetDarkMode and the page-finish
        // hook all dereference it, so it has to exist before any of them run.
        CreateSideMenu();

        ImageButton ibtnWebMenu = getView().findViewById(R.id.ibtnWebMenuList);
        ibtnWebMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                mainActivity.PopupMenu(fragmentID);
            }
        });

        llWebUrl = getView().findViewById(R.id.llWebUrl);
        btnWebFloatingMenu = getView().findViewById(R.id.btnWebFloatingMenu);
        btnWebFloatingMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.SetActivatedID(fragmentID);
                mainActivity.PopupMenu(fragmentID);
            }
        });

        // The minus and plus labels step the zoom by 10 percent through ControlZoom, and
        // tvZoomBarPercentage shows the value SetZoom last stored.
        flZoomBar = getView().findViewById(R.id.flZoomBar);
        tvZoomBarPercentage = getView().findViewById(R.id.tvZoomBarPercentage);
        tvZoomBarMinus = getView().findViewById(R.id.tvZoomBarMinus);
        tvZoomBarPlus = getView().findViewById(R.id.tvZoomBarPlus);
        tvZoomBarMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ControlZoom(false);
            }
        });
        tvZoomBarPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ControlZoom(true);
            }
        });

        // Called last, once every view and adapterMenu exist, so whatever the activity applies to
        // this pane finds them in place.
        mainActivity.ControlLoadSetting(fragmentID);
    }

    /**
     * An empty string is ignored. The address goes through the text field before loading, so the
     * bar and the loaded page always match. The temporary WebViews made in onCreateWindow call
     * this to move their address into this pane.
     */
    public void LoadPreviousURL(String url) {
        if (!url.equals("")) {
            etWebUrl.setText(url);
            wvWeb.loadUrl(etWebUrl.getText().toString());
        }
    }

    /**
     * Fills an empty address bar in two steps: first the home bookmark, then a fixed fallback
     * address if that lookup is empty or throws. Each step checks that the field is still empty,
     * so only the first non-empty choice is loaded. Example: field "" and home "" means the
     * fallback loads. A field that already holds text is left untouched.
     */
    public void CheckURL() {
        if (etWebUrl.getText().toString().equals("")) {
            String homeUrl = "";
            try {
                homeUrl = adapterWebBookmark.GetHomeUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!homeUrl.equals("")) {
                etWebUrl.setText(homeUrl);
                wvWeb.loadUrl(etWebUrl.getText().toString());
            }
        }

        if (etWebUrl.getText().toString().equals("")) {
            etWebUrl.setText("https://google.com");
            wvWeb.loadUrl(etWebUrl.getText().toString());
        }
    }

    /**
     * Rebuilds the whole menu list on each call but keeps one adapter instance. RemoveAll before
     * AddItems lets the method run again without doubling the entries. Labels come from Language,
     * so calling it again picks up their current text.
     */
    public void CreateSideMenu() {
        if (adapterMenu == null) adapterMenu = new AdapterMenu(getContext(), this);

        ArrayList<AdapterMenu.MenuItem> menuList = new ArrayList<>();
        menuList.add(new AdapterMenu.MenuItem("web", "webUrl", ""));
        menuList.add(new AdapterMenu.MenuItem("web", "close", "  Ver. 1.64"));
        menuList.add(new AdapterMenu.MenuItem("web", "loadBookmark", Language.loadBookmark()));
        menuList.add(new AdapterMenu.MenuItem("web", "goHome", Language.goHome()));
        menuList.add(new AdapterMenu.MenuItem("web", "showHideUrlBar", Language.urlBar(), true));
        menuList.add(new AdapterMenu.MenuItem("web", "showHideUrlBarByScrolling", Language.urlBarByScrolling(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "showHideTabBar", Language.tabBar(), true));
        menuList.add(new AdapterMenu.MenuItem("web", "showHideStatusBar", Language.statusBar(), true));
        menuList.add(new AdapterMenu.MenuItem("web", "rotation", Language.rotation()));
        menuList.add(new AdapterMenu.MenuItem("web", "snsShare", Language.shareSNS()));
        menuList.add(new AdapterMenu.MenuItem("web", "darkMode", Language.darkMode(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "fullScreen", Language.fullScreen(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "horizontalFullScreen", Language.horizontalFullScreen(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "keepAwake", Language.keepAwake(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "refresh", Language.browserRefresh()));
        menuList.add(new AdapterMenu.MenuItem("web", "layout", Language.browserLayout(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "screenSize", Language.screenSize(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "zoom", Language.zoom(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "privateMode", Language.privateMode(), false));
        menuList.add(new AdapterMenu.MenuItem("web", "imageLoading", Language.imageLoading(), true));
        menuList.add(new AdapterMenu.MenuItem("web", "clearCache", Language.clearCache()));
        menuList.add(new AdapterMenu.MenuItem("web", "multiEng", Language.multiEng()));
        menuList.add(new AdapterMenu.MenuItem("web", "history", Language.history()));
        menuList.add(new AdapterMenu.MenuItem("web", "checkUpdate", Language.checkUpdate()));
        menuList.add(new AdapterMenu.MenuItem("web", "exit", Language.exit()));

        adapterMenu.RemoveAll();
        adapterMenu.AddItems(menuList);
    }

    public void ChangeRotation() {
        mainActivity.ChangeRotation();
    }

    public void RefreshURL() {
    }

    /**
     * Snaps the floating menu button to at most 150 px from the parent's top-left, and a duration
     * of 0 makes the move instant. Example: in a parent 1080 px wide with a 150 px button, x is
     * min(930, 150) = 150. In a parent 200 px wide, x is min(50, 150) = 50. It does nothing before
     * CreateSideMenu has run, or while the parent has not been measured and still reports a zero
     * size.
     */
    public void InitFloatingMenuPosition() {
        if (adapterMenu == null) return;

        View webMenu = btnWebFloatingMenu;
        int view_width = webMenu.getWidth();
        int view_height = webMenu.getHeight();
        View parent = (View) webMenu.getParent();
        int parent_width = parent.getWidth();
        int parent_height = parent.getHeight();
        if (parent_width == 0 || parent_height == 0) return;

        float x = parent_width - view_width;
        float y = parent_height - view_height;
        x = Math.min(x, 150f);
        y = Math.min(y, 150f);
        webMenu.animate().x(x).y(y).setDuration(0).start();
    }

    /**
     * Steps the zoom by 10 percent and clamps it to 10..200. Examples: "100" plus gives 110; "200"
     * plus gives 210, clamped to 200; "10" minus gives 0, clamped to 10. An unparseable
     * zoomPercent starts from 100. The new value goes to SetZoom with the bar shown and desktop
     * mode marked off.
     */
    public void ControlZoom(boolean plusControl) {
        int currentZoomValue = 100;
        try {
            currentZoomValue = Integer.parseInt(zoomPercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (plusControl) {
            currentZoomValue += 10;
            if (currentZoomValue > 200)
                currentZoomValue = 200;
        } else {
            currentZoomValue -= 10;
            if (currentZoomValue < 10)
                currentZoomValue = 10;
        }
        SetZoom(String.valueOf(currentZoomValue), true, false);
    }

    /**
     * Cookies are cleared through the asynchronous removeAllCookies plus flush on API 22 and
     * above, and through the older CookieSyncManager calls below that. CookieManager is a single
     * instance for the app, so the cookie part affects every pane. History, the cache (true also
     * deletes disk files) and form data are cleared for this WebView only.
     */
    public void ClearCacheHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMng = CookieSyncManager.createInstance(getContext());
            cookieSyncMng.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMng.stopSync();
            cookieSyncMng.sync();
        }

        wvWeb.clearHistory();
        wvWeb.clearCache(true);
        wvWeb.clearFormData();
    }

    /**
     * Cookie acceptance is set on the app-wide CookieManager, so entering or leaving private mode
     * here also changes cookie handling for every other WebView in the app. Entering clears this
     * pane's history, cache and form data and stops the cache and form saving. The address bar
     * turns navy in private mode. Leaving restores dark gray or white according to darkModeFlag,
     * matching SetDarkMode, which leaves the colour alone while private mode is on.
     */
    public void SetPrivateMode(boolean isPrivateMode) {
        if (isPrivateMode) {
            CookieManager.getInstance().setAcceptCookie(false);
            wvWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wvWeb.clearHistory();
            wvWeb.clearCache(true);
            wvWeb.clearFormData();
            wvWeb.getSettings().setSavePassword(false);
            wvWeb.getSettings().setSaveFormData(false);
            adapterMenu.TogglePrivateMode();

            llWebUrl.setBackgroundColor(getResources().getColor(R.color.light_navy));
            etWebUrl.getBackground().setColorFilter(getResources().getColor(R.color.light_navy), PorterDuff.Mode.SRC_ATOP);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
            wvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            wvWeb.getSettings().setSavePassword(true);
            wvWeb.getSettings().setSaveFormData(true);
            adapterMenu.TogglePrivateMode();
            if (!darkModeFlag) {
                llWebUrl.setBackgroundColor(getResources().getColor(R.color.white));
                etWebUrl.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                llWebUrl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                etWebUrl.getBackground().setColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Both settings change together: setLoadsImagesAutomatically covers every image, and
     * setBlockNetworkImage covers images fetched over the network. Turning loading back on clears
     * both, so images already referenced on the page can be fetched.
     */
    public void SetImageLoading(boolean isLoad) {
        if (isLoad) {
            wvWeb.getSettings().setLoadsImagesAutomatically(true);
            wvWeb.getSettings().setBlockNetworkImage(false);
        } else {
            wvWeb.getSettings().setLoadsImagesAutomatically(false);
            wvWeb.getSettings().setBlockNetworkImage(true);
        }
    }

    public void LoadUrl() {
        wvWeb.loadUrl(etWebUrl.getText().toString());
    }

    public void ClearCacheAndData() {
    }

    /**
     * The stylesheet is Base64-encoded so it can sit inside a single-quoted JavaScript string
     * without escaping its quotes or line breaks. window.atob decodes it in the page, where it is
     * appended as a style element in head. If reading the asset fails, the exception is printed
     * and the page is left as it was.
     */
    private void injectCSS() {
        try {
            InputStream inputStream = getContext().getAssets().open("black1.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            wvWeb.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + encoded + "');parent.appendChild(style)})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ReadFile(String fileName) {
    }

    /**
     * Snapshot of this WebView's back/forward list, oldest entry at index 0. A WebView with no
     * history yields an empty list.
     */
    public ArrayList<String> GetHistory() {
        WebBackForwardList history = wvWeb.copyBackForwardList();
        ArrayList<String> list = new ArrayList<>();
        int size = history.getSize();
        for (int i = 0; i < size; i++) list.add(history.getItemAtIndex(i).getUrl());
        return list;
    }

    /**
     * Flips the menu's desktop flag, then builds a desktop user agent by replacing the first
     * parenthesised platform part of the current one. Example: "Mozilla/5.0 (Linux; Android 13; X)
     * AppleWebKit" becomes "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit". A string without
     * parentheses makes substring throw, which is caught, and the current agent is kept. Switching
     * off passes null, which restores the WebView's default agent.
     */
    public void SetDesktopMode_new() {
        boolean isDesktopModeNow = !adapterMenu.IsDesktopMode();
        adapterMenu.SetDesktopMode(isDesktopModeNow);

        String desktopAgent = wvWeb.getSettings().getUserAgentString();
        if (isDesktopModeNow) {
            try {
                String agentString = wvWeb.getSettings().getUserAgentString();
                String[] div = new String[]{"(", ")"};
                String origin = wvWeb.getSettings().getUserAgentString().substring(agentString.indexOf(div[0]), agentString.indexOf(div[1]) + 1);
                String change = "(X11; Linux x86_64)";
                desktopAgent = wvWeb.getSettings().getUserAgentString().replace(origin, change);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String userAgent = isDesktopModeNow ? desktopAgent : null;
        wvWeb.getSettings().setUserAgentString(userAgent);
        RefreshURL();
    }

    /**
     * Resets zoom to 100 with the bar hidden. It passes isDesktopMode true, so SetZoom does not
     * clear the desktop flag before the flag is read and flipped on the next lines.
     */
    public void SetDesktopMode() {
        SetZoom("100", false, true);
        boolean isDesktopModeNow = !adapterMenu.IsDesktopMode();
        adapterMenu.SetDesktopMode(isDesktopModeNow);

        String desktopAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";

        // Turning on sets a fixed desktop agent, which applies to later requests, and rewrites the
        // current page's viewport meta to initial-scale 0.4. This needs evaluateJavascript from
        // KitKat. Turning off restores the default agent. Wide viewport and overview mode follow
        // the new flag in both cases.
        if (isDesktopModeNow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wvWeb.getSettings().setUserAgentString(desktopAgent);
                wvWeb.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=device-width, initial-scale=0.4, user-scalable=yes');", null);
            }
        } else {
            wvWeb.getSettings().setUserAgentString(null);
        }

        wvWeb.getSettings().setUseWideViewPort(isDesktopModeNow);
        wvWeb.getSettings().setLoadWithOverviewMode(isDesktopModeNow);
        RefreshURL();
    }

    public void Log(String log) {
        Log.d("#DEBUG", log);
    }

    /**
     * Turns a percentage string into a viewport scale with BigDecimal: "150" gives 1.5, "110"
     * gives 1.1, "200" gives 2, and "100" is fixed at 1.0 with user-scalable=no. The scale is
     * written into the page's viewport meta through a javascript: URL. Unless isDesktopMode is
     * true, the menu's desktop flag is cleared first. A non-numeric level throws inside the try
     * after the bar's visibility has already changed, so zoomPercent, the label and the saved
     * setting all keep their old values.
     */
    public void SetZoom(String level, boolean zoomControlFlag, boolean isDesktopMode) {
        if (!isDesktopMode)
            adapterMenu.SetDesktopMode(false);
        try {
            if (zoomControlFlag)
                flZoomBar.setVisibility(View.VISIBLE);
            else
                flZoomBar.setVisibility(View.GONE);

            String scale = "1.0";
            String userScalable = "no";
            if (level.equalsIgnoreCase("100")) {
                scale = "1.0";
                userScalable = "no";
            } else {
                scale = new BigDecimal(level).divide(new BigDecimal("100")).toString();
                userScalable = "yes";
            }

            wvWeb.getSettings().setDisplayZoomControls(false);

            String sizeJS = "javascript:(function() {";
            sizeJS += "document.querySelector(\"meta[name=viewport]\").setAttribute('content', 'width=device-width, initial-scale=" + scale + ", user-scalable=" + userScalable + "');";
            sizeJS += "document.querySelector(\"meta[name=viewport]\").setAttribute('content', 'width=device-width, initial-scale=" + scale + ", user-scalable=" + userScalable + "');";
            sizeJS += "})()";

            wvWeb.loadUrl(sizeJS);

            // These two fields are what the page-load hooks read to reapply the zoom.
            // SaveSetting("zoom") is called after they are set so the activity can store the new
            // values.
            this.zoomPercent = level;
            this.zoomControllerFlag = zoomControlFlag;
            tvZoomBarPercentage.setText(level + "%");
            mainActivity.SaveSetting("zoom", fragmentID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks through the public methods of the settings object for the first one named
     * setDisplayZoomControls, ignoring case, and calls it with false. Any reflection error is
     * printed and ignored.
     */
    public void SetZoomControlGoneX(WebSettings webSettings, Object[] params) {
        Class clazz = webSettings.getClass();
        try {
            Class[] paramTypes = new Class[params.length];
            for (int i = 0; i < params.length; i++) {
                paramTypes[i] = params[i].getClass();
            }
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equalsIgnoreCase("setDisplayZoomControls")) {
                    try {
                        methods[i].invoke(webSettings, new Object[]{false});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the WebView's private mZoomButtonsController field, through reflection, for a
     * controller whose zoom controls are hidden. Where WebView has no such field,
     * NoSuchFieldException is caught and the method changes nothing.
     */
    public void SetZoomControlGone(View control) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(control);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(control, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles darkModeFlag. Where FORCE_DARK is supported the WebView darkens pages itself.
     * Otherwise the page is reloaded, so that onPageFinished injects the dark stylesheet, or
     * leaves it out when switching off. The address bar colour changes only outside private mode,
     * which keeps its navy bar. The menu is then updated and the popup menu closed.
     */
    public void SetDarkMode() {
        if (!darkModeFlag) {
            darkModeFlag = true;
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(wvWeb.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                wvWeb.reload();
            }
            if (!adapterMenu.IsPrivateMode()) {
                llWebUrl.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                etWebUrl.getBackground().setColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            darkModeFlag = false;
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(wvWeb.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            } else {
                wvWeb.reload();
            }
            if (!adapterMenu.IsPrivateMode()) {
                llWebUrl.setBackgroundColor(getResources().getColor(R.color.white));
                etWebUrl.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        adapterMenu.ToggleDarkmode(darkModeFlag);
        CloseDrawerLayout();
    }

    /**
     * Same Base64 injection as injectCSS, using the dark stylesheet asset. onPageFinished calls it
     * only when dark mode is on and FORCE_DARK is unsupported.
     */
    public void InjectCSS_DarkMode() {
        try {
            InputStream inputStream = getContext().getAssets().open("black.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            wvWeb.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + encoded + "');parent.appendChild(style)})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever MainActivity reports for closing the popup menu frame.
     */
    public boolean CloseDrawerLayout() {
        return mainActivity.ClosePopup(R.id.flPopupMenu);
    }

    public void OpenDrawerLayout() {
    }

    /**
     * Marks this pane active even when there is nothing to go back to. It returns false when there
     * is no back entry, so the caller decides what to do with an unused back action. On success
     * the keyboard and progress bar are hidden straight away.
     */
    public boolean GoBack() {
        mainActivity.SetActivatedID(fragmentID);
        if (wvWeb.canGoBack()) {
            wvWeb.goBack();
            HideKeyboard();
            pbWeb.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Mirror of GoBack for the forward direction, with the same return rule.
     */
    public boolean GoForward() {
        mainActivity.SetActivatedID(fragmentID);
        if (wvWeb.canGoForward()) {
            wvWeb.goForward();
            HideKeyboard();
            pbWeb.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * With buttons shown, the field gets 15 dp left and 28 dp right padding; with them hidden, 5
     * dp on both sides. The five navigation buttons always share one visibility.
     */
    public void ShowHideButtons(boolean showFlag) {
        int visibility = View.VISIBLE;
        if (showFlag) {
            etWebUrl.setPadding(ConvertDPToPixel(15), 0, ConvertDPToPixel(28), 0);
        } else {
            etWebUrl.setPadding(ConvertDPToPixel(5), 0, ConvertDPToPixel(5), 0);
            visibility = View.GONE;
        }
        ibtnWebForward.setVisibility(visibility);
        ibtnWebBack.setVisibility(visibility);
        ibtnWebHome.setVisibility(visibility);
        ibtnWebUrlClear.setVisibility(visibility);
        ibtnWebBookmarkLoad.setVisibility(visibility);
    }

    /**
     * Scales by the display density and truncates. Example: 15 dp at density 2.75 is 41.25, which
     * becomes 41 px.
     */
    public int ConvertDPToPixel(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mainActivity.getResources().getDisplayMetrics());
    }

    /**
     * The full-screen state lives in the button's tag as "on" or "off", so the layout must give
     * the button a tag, because getTag() is compared directly. Turning on asks MainActivity to go
     * full screen for this pane, and turning off asks it to leave. In both cases the icon and the
     * menu flag follow.
     */
    public void SetFullScreen() {
        if (ibtnWebFullScreen.getTag().equals("on")) {
            mainActivity.SetFullScreenOff();
            ibtnWebFullScreen.setImageResource(R.drawable.entire_off);
            ibtnWebFullScreen.setTag("off");
            adapterMenu.SetFullScreenFlag(false);
        } else {
            mainActivity.SetFullScreen(fragmentID);
            ibtnWebFullScreen.setImageResource(R.drawable.entire_on);
            ibtnWebFullScreen.setTag("on");
            adapterMenu.SetFullScreenFlag(true);
        }
    }

    /**
     * Only resets this pane's button, tag and menu flag and re-places the floating button. Unlike
     * SetFullScreen, it does not call into MainActivity, and it does nothing while the tag is
     * already "off".
     */
    public void SetFullScreenOff() {
        if (ibtnWebFullScreen.getTag().equals("on")) {
            ibtnWebFullScreen.setImageResource(R.drawable.entire_off);
            ibtnWebFullScreen.setTag("off");
            adapterMenu.SetFullScreenFlag(false);
            InitFloatingMenuPosition();
        }
    }

    /**
     * The pane whose fragmentID equals tag always shows its buttons. Other panes show them only
     * when change is "2". Example: tag 1 and change "1" means pane 1 shows its buttons and pane 2
     * hides them.
     */
    public void ShowHideUrlButtons(String change, int tag) {
        if (fragmentID == tag) {
            ShowHideButtons(true);
        } else {
            if (change.equals("2"))
                ShowHideButtons(true);
            else
                ShowHideButtons(false);
        }
    }

    public void SetHorizontalFullScreen() {
        mainActivity.SetHorizontalFullScreen(fragmentID);
    }

    /**
     * Opens a fixed address in a Custom Tab, outside this pane's WebView.
     */
    public void ShowTranslationTab() {
        String urlString = "https://google.com/";
        CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
        tabsIntent.launchUrl(getContext(), Uri.parse(urlString));
    }

    /**
     * The floating button is shown exactly when the URL bar is hidden, so there is always one way
     * to reach the menu. The popup menu closes first, and the new state is saved through
     * SaveSetting("urlbar").
     */
    public void ShowHideURLBar() {
        CloseDrawerLayout();
        if ((llWebUrl.getVisibility() == View.GONE)) {
            llWebUrl.setVisibility(View.VISIBLE);
            btnWebFloatingMenu.hide();
        } else {
            llWebUrl.setVisibility(View.GONE);
            btnWebFloatingMenu.show();
        }
        adapterMenu.ToggleShowHideUrl();
        mainActivity.SaveSetting("urlbar", fragmentID);
    }

    /**
     * Only reveals the bar, on an upward scroll while the menu reports the URL bar as hidden. It
     * never hides it.
     */
    public void SetUrlByScrolling(boolean isScrollDown) {
        if (!isScrollDown && adapterMenu.IsUrlHide()) {
            llWebUrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings the bar back only when the menu's show-URL setting is on. SwipeDown hides it without
     * that check.
     */
    public void SwipeUp() {
        if (!adapterMenu.GetShowHideUrl()) return;
        if ((llWebUrl.getVisibility() == View.GONE)) {
            llWebUrl.setVisibility(View.VISIBLE);
        }
    }

    public void SwipeDown() {
        if ((llWebUrl.getVisibility() == View.VISIBLE)) {
            llWebUrl.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a stored "true" or "false" string. An empty string means nothing was stored and
     * leaves the bar as it is. Any other text parses as false and hides the bar.
     */
    public void SetShowHideURLBar(String change) {
        if (change.equals("")) return;
        boolean on = Boolean.parseBoolean(change);
        if (on) {
            llWebUrl.setVisibility(View.VISIBLE);
            btnWebFloatingMenu.hide();
        } else {
            llWebUrl.setVisibility(View.GONE);
            btnWebFloatingMenu.show();
        }
        adapterMenu.SetShowHideUrl(on);
    }

    /**
     * Without a home bookmark, only a warning dialog appears, whose buttons do nothing. Otherwise
     * the home address goes through the text field and loads, and the keyboard is hidden.
     */
    public void GoHome() {
        String homeUrl = adapterWebBookmark.GetHomeUrl();
        if (homeUrl.equals("")) {
            utilDialog = new UtilDialog(getContext(), false, "", Language.goHomeWarning()) {
                @Override
                public void positive() {
                }

                @Override
                public void negative() {
                }
            };
            return;
        }

        etWebUrl.setText(homeUrl);
        wvWeb.loadUrl(etWebUrl.getText().toString());
        HideKeyboard();
    }

    /**
     * Maps the activity's section ID for this pane onto one of the six files. Any ID outside 1..6
     * returns an empty string, and parsing that path then throws inside SetBookmarkHome's try.
     */
    public String GetBookmarkFile() {
        String file = "";
        switch (mainActivity.GetSectionID(fragmentID)) {
            case 1:
                file = bookmarkXml1;
                break;
            case 2:
                file = bookmarkXml2;
                break;
            case 3:
                file = bookmarkXml3;
                break;
            case 4:
                file = bookmarkXml4;
                break;
            case 5:
                file = bookmarkXml5;
                break;
            case 6:
                file = bookmarkXml6;
                break;
        }
        return file;
    }

    /**
     * Applies the same change to every file in xmlList. In an existing file, the first item whose
     * name matches gets the new url; if none matches, a new item is added with home "0", so the
     * name acts as the key. A missing file is created with a root element and this single item. An
     * error in one file is printed, and the loop moves on to the next.
     */
    public void SaveBookmark(String name, String url) {
        for (String xmlFile : xmlList) {
            File file = new File(xmlFile);
            try {

                if (file.exists()) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setIgnoringElementContentWhitespace(false);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(file);

                    // Whitespace-only text nodes are stripped before rewriting. Otherwise the
                    // indenting Transformer would add fresh indentation next to the old, and blank
                    // lines would build up with each save. A file without a list root makes
                    // item(0) null, and that file is skipped through the catch.
                    Node fileElement = doc.getElementsByTagName(bookmarkRootElement).item(0);
                    RemoveEmptyNodeText(fileElement);

                    NodeList nodeList = doc.getElementsByTagName(bookmarkChildElement);
                    boolean modifyFlag = false;
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        if (nodeList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }

                        Element element = (Element) nodeList.item(i);
                        String nameTemp = element.getAttribute("name");
                        if (nameTemp.equals(name)) {
                            element.setAttribute("url", url);
                            modifyFlag = true;
                            break;
                        }
                    }

                    if (!modifyFlag) {
                        RemoveEmptyNodeText(fileElement);
                        Element childElement = doc.createElement(bookmarkChildElement);
                        childElement.setAttribute("name", name);
                        childElement.setAttribute("url", url);
                        childElement.setAttribute("home", "0");
                        fileElement.appendChild(childElement);
                    }

                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    // Indentation is set to four spaces per level where the transformer honours
                    // the extension key. try-with-resources closes the stream even when transform
                    // throws.
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                    DOMSource domSource = new DOMSource(doc);
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        transformer.transform(domSource, new StreamResult(outputStream));
                    }

                } else {
                    // A new document is marked standalone and built from scratch with the same
                    // root and item layout that the update path expects.
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.newDocument();
                    doc.setXmlStandalone(true);
                    Element rootElement = doc.createElement(bookmarkRootElement);
                    doc.appendChild(rootElement);

                    Element element = doc.createElement(bookmarkChildElement);
                    element.setAttribute("name", name);
                    element.setAttribute("url", url);
                    element.setAttribute("home", "0");
                    rootElement.appendChild(element);

                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                    DOMSource domSource = new DOMSource(doc);
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        transformer.transform(domSource, new StreamResult(outputStream));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            ReadFile(xmlFile);

        }
    }

    public void HideKeyboard() {
        imm.hideSoftInputFromWindow(etWebUrl.getWindowToken(), 0);
    }

    /**
     * Removes items whose name matches from every file, then rewrites the file and reloads the
     * adapter's list. A file that does not exist makes parse throw, which is caught, and the loop
     * continues with the next path.
     */
    public void DeleteBookmark(String name) {
        for (String xmlFile : xmlList) {
            File file = new File(xmlFile);
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                dbFactory.setIgnoringElementContentWhitespace(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(file);

                Node fileElement = doc.getElementsByTagName(bookmarkRootElement).item(0);
                NodeList nodeList = doc.getElementsByTagName(bookmarkChildElement);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) nodeList.item(i);
                        String nameTemp = element.getAttribute("name");
                        if (nameTemp.equals(name)) {
                            node.getParentNode().removeChild(node);
                            RemoveEmptyNodeText(fileElement);
                        }
                    }
                }

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                DOMSource domSource = new DOMSource(doc);
                try (FileOutputStream outputStream = new FileOutputStream(xmlFile)) {
                    transformer.transform(domSource, new StreamResult(outputStream));
                }

                adapterWebBookmark.LoadBookmarkList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReadFile(xmlFile);

        }
    }

    /**
     * Works only on the current section's file. It sets home "1" on the item whose name matches
     * and "0" on every other item, so as long as names are unique the file marks at most one home.
     * GetHomeUrl in the adapter then reads that mark.
     */
    public void SetBookmarkHome(String name) {
        String xmlFile = GetBookmarkFile();
        File file = new File(xmlFile);
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setIgnoringElementContentWhitespace(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(file);

            Node fileElement = doc.getElementsByTagName(bookmarkRootElement).item(0);
            RemoveEmptyNodeText(fileElement);
            NodeList nodeList = doc.getElementsByTagName(bookmarkChildElement);
            for (int i = 0; i < nodeList.getLength(); i++) {
                if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) nodeList.item(i);
                    String nameTemp = element.getAttribute("name");
                    if (nameTemp.equals(name)) {
                        element.setAttribute("home", "1");
                    } else {
                        element.setAttribute("home", "0");
                    }
                }

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                DOMSource domSource = new DOMSource(doc);
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    transformer.transform(domSource, new StreamResult(outputStream));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ReadFile(xmlFile);
    }

    /**
     * Recursively removes text nodes that are empty after trimming, and keeps any text with
     * content. The next sibling is read before removal because a detached node has no siblings,
     * and reading it afterwards would end the walk early. Example: the indentation text between
     * two items is removed, while text "abc" stays.
     */
    public void RemoveEmptyNodeText(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE) {
                if (child.getTextContent().trim().isEmpty()) {
                    node.removeChild(child);
                }
            } else {
                RemoveEmptyNodeText(child);
            }
            child = next;
        }
    }

    public void UpdateUrl(String url) {
        etWebUrl.setText(url);
    }

    /**
     * Multiple-window support sends target-blank and window.open requests to onCreateWindow.
     * Remote debugging follows the app's debuggable flag. File and content URLs can be opened, but
     * pages loaded from file URLs cannot read other files or other origins. Initial scale 0 leaves
     * the starting zoom to the WebView's default, together with wide viewport and overview mode.
     */
    private void SetWebSetting(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDatabaseEnabled(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setLoadsImagesAutomatically(true);
        wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvWeb.setScrollbarFadingEnabled(true);
        wvWeb.setHorizontalScrollBarEnabled(true);
        wvWeb.setInitialScale(0);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    /**
     * Shares the fragment's fields, so its hooks read and apply this pane's zoom, dark-mode and
     * private-mode state after each navigation.
     */
    class WebViewClientClass extends WebViewClient {
        /**
         * previousUrl starts empty, so the first visited address always counts as a change.
         */
        String previousUrl = "", currentUrl;

        public WebViewClientClass() {
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Zoom is reapplied only when the address differs from the last one seen and the zoom
            // is not 100, so reloads of the same address do not run SetZoom again.
            if (!previousUrl.equals(url)) {
                if (!zoomPercent.equalsIgnoreCase("100")) {
                    SetZoom(zoomPercent, zoomControllerFlag, false);
                }
                previousUrl = url;
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Addresses starting with "http", which also covers https, stay in this WebView. intent:
         * addresses never leave the app: only their browser_fallback_url extra, when present, is
         * loaded here, parse errors are ignored, and true cancels the original load. Anything else
         * gets the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            if (url.startsWith("http") || url.startsWith("https"))
                return false;
            if (url.startsWith("intent")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null)
                        wvWeb.loadUrl(fallbackUrl);
                } catch (Exception e) {
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The base request-based method forwards to the string overload above, so the same scheme
         * rules apply on versions that call this one.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The order is dark stylesheet (only where FORCE_DARK is missing), then zoom reapply, then
         * history. In private mode the back/forward list is cleared after every page. Otherwise
         * the address is saved through SaveSetting("url"), and any error there is printed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (darkModeFlag) {
                if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) InjectCSS_DarkMode();
            }

            if (!zoomPercent.equalsIgnoreCase("100")) {
                SetZoom(zoomPercent, zoomControllerFlag, false);
            }

            if (adapterMenu.IsPrivateMode()) {
                wvWeb.clearHistory();
            } else {
                try {
                    mainActivity.SaveSetting("url", fragmentID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.onPageFinished(view, url);
        }

        /**
         * Errors are only logged before the default handling. The error code and description are
         * available from API 23.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Log("onReceivedError : " + error.getErrorCode() + " / " + error.getDescription());
            else
                Log("onReceivedError : " + error.toString());
            super.onReceivedError(view, request, error);
        }

        /**
         * Logs the status code and reason phrase, then defers to the default handling.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Log("onReceivedHttpError : " + errorResponse.getStatusCode() + "/" + errorResponse.getReasonPhrase());
            else
                Log("onReceivedHttpError : " + errorResponse.toString());

            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * The load waits until the user answers: OK calls handler.proceed() and Cancel calls
         * handler.cancel(). The dialog is built on mainActivity, so the fragment must be attached
         * when the error arrives.
         */
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("SSL Warning");
            builder.setMessage(Language.sslWarning());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log("onReceivedError1 : " + errorCode + " / " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Keeps its own copies of the activity, WebView and progress bar taken at construction, while
     * the wvWeb and LoadPreviousURL calls inside reach the enclosing fragment. myView, myCallback
     * and parent hold custom-view state between the show and hide calls.
     */
    class WebChromeClientClass extends WebChromeClient {
        private View myView = null;
        private CustomViewCallback myCallback = null;
        MainActivity mainActivity;
        WebView myWebView;
        ProgressBar pbWeb;
        ViewGroup parent;
        FrameLayout flFull, llFull;

        public WebChromeClientClass(MainActivity mainActivity, FragmentView fragmentView) {
            this.mainActivity = mainActivity;
            this.myWebView = fragmentView.wvWeb;
            this.pbWeb = fragmentView.pbWeb;
            flFull = this.mainActivity.findViewById(R.id.flFull);
            llFull = this.mainActivity.findViewById(R.id.llFull);
        }

        /**
         * Handles window-open requests in this pane. Image links (extension jpg, jpeg, png, gif or
         * bmp, compared in lower case, with SRC_IMAGE_ANCHOR_TYPE) load the image here and refuse
         * the window. When the hit result gives no address, the focused link's href is tried.
         * Still null, or a javascript:; or javascript:void(0) link, returns a temporary WebView
         * that forwards its first address here through LoadPreviousURL. Any other address loads
         * here, and false refuses the window.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.HitTestResult hr = webView.getHitTestResult();
            String url = hr.getExtra();
            String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
            if (extension.equals("jpg") || extension.equals("png") ||
                    extension.equals("gif") || extension.equals("jpeg") ||
                    extension.equals("bmp")) {
                if (hr != null) {
                    if (hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Message msgTemp = webView.getHandler().obtainMessage();
                        wvWeb.requestFocusNodeHref(msgTemp);
                        String strImageURL = msgTemp.getData().getString("url");
                        Log("IMAGE URL : " + strImageURL);
                        wvWeb.loadUrl(strImageURL);
                        return false;
                    }
                }
            }

            if (url == null) {
                Message msgTemp = webView.getHandler().obtainMessage();
                webView.requestFocusNodeHref(msgTemp);

                url = msgTemp.getData().getString("url");
            }

            if (url == null) {
                WebView newWebView = new WebView(webView.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        LoadPreviousURL(url);
                        super.onPageStarted(view, url, favicon);
                    }
                });

                // The transport message is how WebView receives the new window. Sending it with
                // the temporary view lets the page's new window load into that view, whose client
                // then passes the address to this pane.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
            if (url.startsWith("javascript:;") || url.startsWith("javascript:void(0)")) {
                WebView newWebView = new WebView(webView.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LoadPreviousURL(url);
                        return true;
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            } else {
                wvWeb.loadUrl(url);
                return false;
            }
        }

        /**
         * Moves the WebView out of its parent and shows the page's custom view, such as a
         * full-screen video, in llFull inside flFull, remembering the parent for restoring. If an
         * earlier callback is still held, that callback is told its view is hidden and cleared,
         * and this new view is not shown.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            ViewGroup parent = (ViewGroup) myWebView.getParent();
            parent.removeView(myWebView);
            this.parent = parent;
            llFull.addView(view);
            myView = view;
            myCallback = callback;
            flFull.setVisibility(View.VISIBLE);
        }

        /**
         * Undoes onShowCustomView: tells the callback, takes the custom view out, adds the WebView
         * back to the remembered parent and hides the full-screen frame. Without a custom view
         * showing it does nothing.
         */
        @Override
        public void onHideCustomView() {
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                llFull.removeView(myView);
                parent.addView(myWebView);
                flFull.setVisibility(View.GONE);
                myView = null;
            }
        }

        /**
         * The bar is made visible on every update and hidden again at 100, so it reappears for
         * each new load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pbWeb.setVisibility(View.VISIBLE);
            pbWeb.setProgress(newProgress);
            if (newProgress == 100)
                pbWeb.setVisibility(View.GONE);

            super.onProgressChanged(view, newProgress);
        }

        // Legacy file chooser callbacks used by older WebView versions
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * Returns true only when a picker activity was started, and that picker's result reaches
         * onActivityResult. Any earlier callback still pending is first answered with null so its
         * page is not left waiting. If no activity can handle the intent, the stored callback is
         * dropped and false is returned.
         */
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (!CheckReadPermission())
                return false;

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(getLifecycleActivity().getApplicationContext(), "Cannot Open File Chooser - must be over LOLLIPOP", Toast.LENGTH_LONG).show();
                return false;
            }

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(getLifecycleActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        /**
         * This overload and the two others store the single-Uri callback, open a chooser limited
         * to images, and get their result back under FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                       String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

    }
}
