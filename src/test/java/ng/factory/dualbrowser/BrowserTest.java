/*
 * Exercises each browser through its views and through the WebView callbacks that Robolectric's
 * shadows expose: typing and buttons, touch gestures, zoom, downloads, file choosing, SSL errors,
 * page video and new windows. A second Start in a test checks what is restored from preferences.
 */
package ng.factory.dualbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Each browser's own jobs: its URL bar, buttons, gestures and the page's requests.
 */
public class BrowserTest extends AppTest {

    void Visit(int id, String url) {
        // Makes the shadow WebView run the client's page callbacks on the next load, so the
        // browser sees the page finish.
        shadowOf(Browser(id).wvWeb).performSuccessfulPageLoadClientCallbacks();
        Browser(id).wvWeb.loadUrl(url);
        Idle();
    }

    @Test
    public void startShowsTwoBrowsersLoadingGoogleOrTheirHome() throws Exception {
        // Only browser 2 has a home bookmark, so with the default count of 2 browser 1 falls back
        // to google, browser 2 loads home and browser 3 stays hidden.
        Bookmarks(2, "<item name='Home' url='http://home.org' home='1'/>");
        Start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flBrowser2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flBrowser3).getVisibility());
        assertEquals("https://google.com", Loaded(1));
        assertEquals("http://home.org", Loaded(2));
    }

    @Test
    public void finishedPageIsRestoredOverHomeUnlessPrivate() throws Exception {
        Bookmarks(1, "<item name='Home' url='http://home.org' home='1'/>");
        Start();
        // Browser 1's finished page wins over its home on the next Start. Browser 2 is private, so
        // its page is not restored and, having no home, it falls back to google.
        Visit(1, "http://saved.org");
        Browser(2).SetPrivateMode(true);
        Visit(2, "http://private.org");
        Start();
        assertEquals("http://saved.org", Loaded(1));
        assertEquals("https://google.com", Loaded(2));
    }

    @Test
    public void doneLoadsTypedUrl() {
        Start();
        Browser(1).etWebUrl.setText("example.org");
        Browser(1).etWebUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://example.org", Loaded(1));
        Browser(1).etWebUrl.setText("https://example.org/a");
        Browser(1).etWebUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("https://example.org/a", Loaded(1));
    }

    @Test
    public void backAndForwardButtonsMoveThroughHistory() {
        Start();
        ShadowWebView web = shadowOf(Browser(1).wvWeb);
        // The two entries make b.org current, so Back lands on a.org and Forward returns to b.org.
        web.pushEntryToHistory("http://a.org");
        web.pushEntryToHistory("http://b.org");
        Click(Browser(1).ibtnWebBack);
        assertEquals("http://a.org", Browser(1).wvWeb.getUrl());
        Click(Browser(1).ibtnWebForward);
        assertEquals("http://b.org", Browser(1).wvWeb.getUrl());
    }

    @Test
    public void homeButtonLoadsHomeOrWarns() throws Exception {
        Start();
        // With no home bookmark the button only warns; once the file is written and the list
        // reloaded, it loads home.
        Click(Browser(1).ibtnWebHome);
        assertEquals(Language.goHomeWarning(), DialogMessage());
        Bookmarks(1, "<item name='Home' url='http://home.org' home='1'/>");
        Browser(1).adapterWebBookmark.LoadBookmarkList();
        Click(Browser(1).ibtnWebHome);
        assertEquals("http://home.org", Loaded(1));
    }

    @Test
    public void clearButtonResetsUrl() {
        Start();
        assertEquals(View.VISIBLE, Browser(1).ibtnWebUrlClear.getVisibility());
        Click(Browser(1).ibtnWebUrlClear);
        // Clearing leaves only the scheme, ready for typing.
        assertEquals("http://", Browser(1).etWebUrl.getText().toString());
    }

    @Test
    public void touchedBrowserAloneKeepsButtonsWithFourShown() {
        SaveCount(4);
        Start();
        // With four browsers the touched one becomes active and is the only one that keeps its
        // back button.
        Touch(Browser(3).wvWeb, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals(3, activity.activeID);
        assertEquals(View.VISIBLE, Browser(3).ibtnWebBack.getVisibility());
        assertEquals(View.GONE, Browser(1).ibtnWebBack.getVisibility());
        SaveCount(2);
        Start();
        // With two browsers, touching browser 2 leaves browser 1's buttons showing.
        Touch(Browser(2).wvWeb, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals(View.VISIBLE, Browser(1).ibtnWebBack.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void activeUrlBarFitsInAQuarterOfAPhone() {
        // On a 360 by 780 dp phone each of four browsers gets a quarter of the screen. The active
        // bar must still give the field at least 60 dp, keep every button inside the bar and keep
        // the clear button inside the field.
        Start();
        ClickMenu(1, "layout");
        Choose(R.id.llLayoutChoices, "4");
        Touch(Browser(3).wvWeb, MotionEvent.ACTION_DOWN, 10, 10, 0);
        Idle();
        View bar = Browser(3).llWebUrl, field = (View) Browser(3).etWebUrl.getParent();
        assertTrue(field.getWidth() >= 60 * activity.getResources().getDisplayMetrics().density);
        for (int id : new int[]{R.id.ibtnWebBack, R.id.ibtnWebForward, R.id.ibtnWebHome, R.id.ibtnWebBookmarkLoad, R.id.ibtnWebFullScreen, R.id.ibtnWebMenuList}) {
            View button = bar.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getLeft() >= 0 && button.getRight() <= bar.getWidth());
        }
        assertTrue(Browser(3).ibtnWebUrlClear.isShown() && Browser(3).ibtnWebUrlClear.getRight() <= field.getWidth());
        Click(Browser(3).ibtnWebUrlClear);
        assertEquals("http://", Browser(3).etWebUrl.getText().toString());
        Browser(3).etWebUrl.setText("example.org");
        Browser(3).etWebUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://example.org", Loaded(3));
    }

    void Fling(View view, float fromY, float toY) {
        // A down, a midway move and an up within 20 ms make a fast fling; a fromY larger than toY
        // moves the finger up.
        long t = android.os.SystemClock.uptimeMillis();
        Touch(view, MotionEvent.ACTION_DOWN, 50, fromY, t);
        Touch(view, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, t + 10);
        Touch(view, MotionEvent.ACTION_UP, 50, toY, t + 20);
    }

    @Test
    public void flingsHideAndShowUrlBarOnlyWhenByScrolling() {
        Start();
        FragmentView browser = Browser(1);
        // Without URL-by-scrolling an upward fling leaves the bar in place; with it, an upward
        // fling hides the bar and a downward one shows it.
        Fling(browser.wvWeb, 300, 50);
        assertEquals(View.VISIBLE, browser.llWebUrl.getVisibility());
        browser.adapterMenu.SetUrlByScrolling(true);
        Fling(browser.wvWeb, 300, 50);
        assertEquals(View.GONE, browser.llWebUrl.getVisibility());
        Fling(browser.wvWeb, 50, 300);
        assertEquals(View.VISIBLE, browser.llWebUrl.getVisibility());
    }

    @Test
    public void floatingButtonDragsOrClicks() {
        Start();
        FragmentView browser = Browser(2);
        // Hiding the URL bar shows the floating button.
        browser.ShowHideURLBar();
        Idle();
        MovableFloatingActionButton button = browser.btnWebFloatingMenu;
        assertEquals(View.VISIBLE, button.getVisibility());
        float x = button.getX();
        // A 40 px drag moves the button 40 px left and is not a click, so browser 1 stays active;
        // a 5 px move still counts as a click and activates browser 2.
        Touch(button, MotionEvent.ACTION_DOWN, 100, 100, 0);
        Touch(button, MotionEvent.ACTION_MOVE, 60, 100, 10);
        Touch(button, MotionEvent.ACTION_UP, 60, 100, 20);
        Idle();
        assertEquals(x - 40, button.getX(), 0.5);
        assertEquals(1, activity.activeID);
        Touch(button, MotionEvent.ACTION_DOWN, 60, 100, 30);
        Touch(button, MotionEvent.ACTION_UP, 65, 100, 40);
        assertEquals(2, activity.activeID);
    }

    @Test
    public void zoomBarStepsWithinBoundsAndIsRestored() {
        Start();
        FragmentView browser = Browser(1);
        // Steps are 10 from 100: twelve more would reach 230 but stop at 200, and twenty-five down
        // from 200 stop at 10.
        Click(browser.tvZoomBarPlus);
        assertEquals("110%", browser.tvZoomBarPercentage.getText().toString());
        for (int i = 0; i < 12; i++) Click(browser.tvZoomBarPlus);
        assertEquals("200%", browser.tvZoomBarPercentage.getText().toString());
        for (int i = 0; i < 25; i++) Click(browser.tvZoomBarMinus);
        assertEquals("10%", browser.tvZoomBarPercentage.getText().toString());
        // Zoom is saved per browser: browser 1 comes back at 10 with its zoom bar shown, while
        // browser 2 keeps 100.
        Start();
        assertEquals("10", Browser(1).zoomPercent);
        assertEquals(View.VISIBLE, Browser(1).flZoomBar.getVisibility());
        assertEquals("100", Browser(2).zoomPercent);
    }

    @Test
    public void hiddenUrlBarIsRestored() {
        Start();
        // Only browser 2's hidden bar is saved and restored; browser 1 keeps its bar.
        Browser(2).ShowHideURLBar();
        Start();
        assertEquals(View.GONE, Browser(2).llWebUrl.getVisibility());
        assertFalse(Browser(2).adapterMenu.GetShowHideUrl());
        assertEquals(View.VISIBLE, Browser(1).llWebUrl.getVisibility());
    }

    @Test
    public void downloadAsksPermissionThenEnqueuesNamedRequest() {
        Start();
        String disposition = "attachment; filename=\"my%20file.pdf\"";
        // Without the media read permissions the download asks for them in a dialog.
        shadowOf(Browser(1).wvWeb).getDownloadListener().onDownloadStart("http://a.org/f", "agent", disposition, "application/pdf", 10);
        assertEquals(Language.storageReadPermission(), DialogMessage());
        // These are the Android 13 media permissions; once they are granted, the same call queues
        // a DownloadManager request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(Browser(1).wvWeb).getDownloadListener().onDownloadStart("http://a.org/f", "agent", disposition, "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // The name comes from the Content-Disposition header, percent-decoded: my%20file.pdf
        // becomes my file.pdf.
        assertEquals("my file.pdf", shadowOf(request).getTitle().toString());
        assertEquals(Uri.parse("http://a.org/f"), shadowOf(request).getUri());
        shadowOf(Browser(1).wvWeb).getDownloadListener().onDownloadStart("http://a.org/g", "agent", "attachment; filename=\"docs/report.pdf\"", "application/pdf", 10);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A folder in the name is dropped, so docs/report.pdf is saved as report.pdf in the public
        // Downloads directory.
        assertEquals(new File(downloads, "report.pdf").getPath(), shadowOf(shadowOf(manager).getRequest(1)).getDestination().getPath());
    }

    @Test
    public void fileChooserResultReachesPage() throws Exception {
        // The permissions are granted before Start so the chooser opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Start();
        Uri[][] received = new Uri[1][];
        WebChromeClient client = shadowOf(Browser(1).wvWeb).getWebChromeClient();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // true tells the page that the chooser was taken over, and the app starts the params'
        // intent for a result.
        assertTrue(client.onShowFileChooser(Browser(1).wvWeb, callback, params));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri file = Uri.parse("content://files/1");
        // The platform's WebView parses the chooser's result; Robolectric has none, so a plain one
        // stands in for it here.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.webkit.WebViewFactoryProvider$Statics")},
                (proxy, method, args) -> new Uri[]{((Intent) args[1]).getData()});
        // Any call on the fake provider returns the fake statics, and any call on those returns
        // the result Intent's data, args[1], as a one-element array.
        Object provider = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.webkit.WebViewFactoryProvider")}, (proxy, method, args) -> statics);
        // The fake goes into WebViewFactory's cached provider field so the result parsing finds
        // it.
        Field instance = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
        instance.setAccessible(true);
        instance.set(null, provider);
        try {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        } finally {
            // Cleared afterwards so no later test sees the fake provider.
            instance.set(null, null);
        }
        assertEquals(file, received[0][0]);
    }

    @Test
    public void sslErrorDialogProceedsOrCancels() {
        Start();
        String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        };
        WebViewClient client = shadowOf(Browser(1).wvWeb).getWebViewClient();
        // The error itself is null; only the dialog and which handler method runs are checked.
        client.onReceivedSslError(Browser(1).wvWeb, handler, null);
        assertEquals(Language.sslWarning(), DialogMessage());
        // OK proceeds, and a second error answered with Cancel cancels.
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", answer[0]);
        client.onReceivedSslError(Browser(1).wvWeb, handler, null);
        Answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void pageVideoGoesFullScreenAndBack() {
        Start();
        WebChromeClient client = shadowOf(Browser(1).wvWeb).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // Showing a page's video moves it into llFull, shows flFull and detaches the WebView.
        // Hiding it runs the page's callback, reattaches the WebView and empties llFull.
        client.onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout llFull = activity.findViewById(R.id.llFull);
        assertSame(llFull, video.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flFull).getVisibility());
        assertNull(Browser(1).wvWeb.getParent());
        client.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.flFull).getVisibility());
        assertNotEquals(null, Browser(1).wvWeb.getParent());
        assertEquals(0, llFull.getChildCount());
    }

    @Test
    public void newWindowLoadsInSameBrowser() {
        Start();
        WebView web = Browser(1).wvWeb;
        // With the hit test on a link, onCreateWindow returns false, no window is made and the
        // link loads in browser 1.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://new.org"));
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null));
        assertEquals("http://new.org", Loaded(1));
    }
}
