/*
 * Drives menu rows through the shared AppTest helpers and checks their effects on browser views,
 * WebView settings, window flags, screen orientation and started intents. Each test calls Start
 * first, sometimes after seeding saved state with SaveCount or Bookmarks, then clicks rows by
 * their type string and reads back the isTrue flag of the matching AdapterMenu item. Many tests
 * press a row twice and check that the second press undoes the first. Several press the row in one
 * browser and assert on others, which shows the setting is shared by browsers 1 to 6.
 */
package ng.factory.dualbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

/**
 * The menu rows' actions on one browser, the window or all six browsers.
 */
public class MenuTest extends AppTest {

    /**
     * Returns isTrue of the first item in browser id's menu whose type matches; an unknown type
     * fails with an AssertionError naming it rather than returning a default, so a renamed row
     * type cannot pass silently.
     */
    boolean Flag(int id, String type) {
        for (AdapterMenu.MenuItem item : Browser(id).adapterMenu.getAllItems())
            if (item.type.equals(type)) return item.isTrue;
        throw new AssertionError(type);
    }

    /**
     * Checks the row flag in each of browsers 1 through 6, with a message such as "darkMode 3"
     * naming the browser that disagrees.
     */
    void AssertFlags(String type, boolean on) {
        for (int i = 1; i <= 6; i++) assertEquals(type + " " + i, on, Flag(i, type));
    }

    /**
     * Masks the window's layout flags with one bit, so the result is true only while that bit is
     * set, e.g. FLAG_FULLSCREEN after the status bar row hides the bar.
     */
    boolean WindowFlag(int flag) {
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void fullScreenShowsTheBrowserAloneAndBack() {
        Start();
        // Full screen is entered with the browser's bar button and left with the menu row, so both
        // paths must agree on the button tag ("on"/"off") and the row flag.
        Click(Browser(2).ibtnWebFullScreen);
        assertFalse(Shown(R.id.flBrowser1));
        assertTrue(Shown(R.id.flBrowser2));
        assertEquals("on", Browser(2).ibtnWebFullScreen.getTag());
        assertTrue(Flag(2, "fullScreen"));
        ClickMenu(2, "fullScreen");
        assertTrue(Shown(R.id.flBrowser1));
        assertEquals("off", Browser(2).ibtnWebFullScreen.getTag());
        assertFalse(Flag(2, "fullScreen"));
    }

    @Test
    public void horizontalFullScreenTurnsLandscapeWithTheBrowserAlone() {
        Start();
        // Only browser 1's row is pressed, yet AssertFlags expects the flag in all six browsers,
        // and the orientation returns to UNSPECIFIED on the second press.
        ClickMenu(1, "horizontalFullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(Shown(R.id.flBrowser2));
        AssertFlags("horizontalFullScreen", true);
        ClickMenu(1, "horizontalFullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(Shown(R.id.flBrowser2));
        AssertFlags("horizontalFullScreen", false);
    }

    @Test
    public void rotationFlipsOrientation() {
        Start();
        ClickMenu(1, "rotation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Unlike horizontalFullScreen, the second rotation press requests PORTRAIT rather than
        // going back to UNSPECIFIED.
        ClickMenu(1, "rotation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void tabBarHidesShowsAndActivates() {
        // SaveCount runs before Start so the activity starts with the saved value already in
        // place.
        SaveCount(4);
        Start();
        Choose(R.id.llTabBar, "3");
        assertEquals(3, activity.activeID);
        // Once browser 3 is active, browser 1's back button is expected to be GONE.
        assertEquals(View.GONE, Browser(1).ibtnWebBack.getVisibility());
        ClickMenu(1, "showHideTabBar");
        assertFalse(Shown(R.id.llTabBar));
        AssertFlags("showHideTabBar", false);
        ClickMenu(1, "showHideTabBar");
        assertTrue(Shown(R.id.llTabBar));
        AssertFlags("showHideTabBar", true);
    }

    @Test
    public void statusBarHidesAndShows() {
        Start();
        // The bar is hidden from browser 1 and shown again from browser 2; the row flag is the
        // inverse of FLAG_FULLSCREEN, false while the window is full screen.
        ClickMenu(1, "showHideStatusBar");
        assertTrue(WindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        AssertFlags("showHideStatusBar", false);
        ClickMenu(2, "showHideStatusBar");
        assertFalse(WindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        AssertFlags("showHideStatusBar", true);
    }

    @Test
    public void urlBarByScrollingTurnsOnAndOffForAll() {
        Start();
        ClickMenu(1, "showHideUrlBarByScrolling");
        AssertFlags("showHideUrlBarByScrolling", true);
        // Turning the option off after browser 2 has been swiped down must leave browser 2's URL
        // bar visible.
        Browser(2).SwipeDown();
        ClickMenu(1, "showHideUrlBarByScrolling");
        AssertFlags("showHideUrlBarByScrolling", false);
        assertEquals(View.VISIBLE, Browser(2).llWebUrl.getVisibility());
    }

    @Test
    public void urlBarRowHidesBarAndShowsFloatingButton() {
        Start();
        ClickMenu(1, "showHideUrlBar");
        assertEquals(View.GONE, Browser(1).llWebUrl.getVisibility());
        assertEquals(View.VISIBLE, Browser(1).btnWebFloatingMenu.getVisibility());
        // With the bar gone the floating button is the way into the menu; its showHideUrlBar row
        // must bring back the bar in both browsers.
        Click(Browser(1).btnWebFloatingMenu);
        Click(MenuRow("showHideUrlBar").findViewById(R.id.llMenuItem));
        assertEquals(View.VISIBLE, Browser(1).llWebUrl.getVisibility());
        assertEquals(View.VISIBLE, Browser(2).llWebUrl.getVisibility());
    }

    @Test
    public void keepAwakeKeepsScreenOnAndOff() {
        Start();
        ClickMenu(1, "keepAwake");
        assertTrue(WindowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        AssertFlags("keepAwake", true);
        ClickMenu(2, "keepAwake");
        assertFalse(WindowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        AssertFlags("keepAwake", false);
    }

    int BarColor(int id) {
        // The cast assumes the URL bar background is a ColorDrawable; any other drawable would
        // throw ClassCastException here.
        return ((ColorDrawable) Browser(id).llWebUrl.getBackground()).getColor();
    }

    /**
     * What the WebView calls when its page has finished loading.
     */
    void FinishPage(int id) {
        // Calls the WebViewClient registered on the shadow WebView with its current URL, standing
        // in for the callback WebView would make when a load ends.
        shadowOf(Browser(id).wvWeb).getWebViewClient().onPageFinished(Browser(id).wvWeb, Browser(id).wvWeb.getUrl());
    }

    @Test
    public void darkModeSwitchesEveryBrowserAndStylesFinishedPages() throws Exception {
        Start();
        ClickMenu(1, "darkMode");
        for (int i = 1; i <= 6; i++) assertTrue(Browser(i).darkModeFlag);
        assertEquals(activity.getColor(R.color.dark_gray), BarColor(6));
        AssertFlags("darkMode", true);
        // Encodes the black.css asset to Base64 so the assertion below can look for it between
        // single quotes inside the injected javascript: URL.
        String css = Base64.getEncoder().encodeToString(activity.getAssets().open("black.css").readAllBytes());
        for (int i = 1; i <= 2; i++) {
            FinishPage(i);
            // The loaded URL is passed as the failure message so a mismatch shows what was
            // actually loaded.
            assertTrue(Loaded(i), Loaded(i).startsWith("javascript:") && Loaded(i).contains("'" + css + "'"));
        }
        ClickMenu(1, "darkMode");
        assertEquals(activity.getColor(R.color.white), BarColor(6));
        AssertFlags("darkMode", false);
        // After dark mode is off, a typed URL followed by a finished page must leave that URL as
        // the last load, i.e. no style script is injected.
        Browser(1).etWebUrl.setText("https://example.org");
        Browser(1).etWebUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FinishPage(1);
        assertEquals("https://example.org", Loaded(1));
    }

    @Test
    public void privateModeAfterWarningForAllAndBack() {
        Start();
        ClickMenu(1, "privateMode");
        assertEquals(Language.privateWarning(), DialogMessage());
        // Confirming private mode turns off cookies, sets no-cache on browser 5 and tints its bar
        // light navy; turning it off from browser 2 shows a different warning and restores
        // LOAD_DEFAULT.
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertEquals(WebSettings.LOAD_NO_CACHE, Browser(5).wvWeb.getSettings().getCacheMode());
        assertEquals(activity.getColor(R.color.light_navy), BarColor(5));
        AssertFlags("privateMode", true);
        ClickMenu(2, "privateMode");
        assertEquals(Language.privateOffWarning(), DialogMessage());
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertEquals(WebSettings.LOAD_DEFAULT, Browser(5).wvWeb.getSettings().getCacheMode());
        AssertFlags("privateMode", false);
    }

    @Test
    public void imageLoadingStopsAndRestarts() {
        Start();
        ClickMenu(1, "imageLoading");
        assertFalse(Browser(1).wvWeb.getSettings().getLoadsImagesAutomatically());
        assertTrue(Browser(1).wvWeb.getSettings().getBlockNetworkImage());
        // Image blocking is per browser: browser 2's settings still load images after browser 1's
        // row is pressed.
        assertTrue(Browser(2).wvWeb.getSettings().getLoadsImagesAutomatically());
        ClickMenu(1, "imageLoading");
        assertTrue(Browser(1).wvWeb.getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void clearCacheClearsAllOnlyAfterOk() {
        Start();
        ClickMenu(1, "clearCache");
        assertEquals(Language.clearCacheWarning(), DialogMessage());
        // A negative answer must leave the cache untouched; only the positive answer clears cache,
        // history and form data in all six WebViews.
        Answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shadowOf(Browser(6).wvWeb).wasClearCacheCalled());
        ClickMenu(1, "clearCache");
        Answer(DialogInterface.BUTTON_POSITIVE);
        for (int i = 1; i <= 6; i++) {
            assertTrue(shadowOf(Browser(i).wvWeb).wasClearCacheCalled());
            assertTrue(shadowOf(Browser(i).wvWeb).wasClearHistoryCalled());
            assertTrue(shadowOf(Browser(i).wvWeb).wasClearFormDataCalled());
        }
    }

    @Test
    public void shareCarriesTheBrowsersUrl() {
        Start();
        ClickMenu(2, "snsShare");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://google.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateOpensStorePageOrItsWebLink() {
        Start();
        ClickMenu(1, "checkUpdate");
        // With activity checking off, the market: intent is started as is.
        assertEquals(Uri.parse("market://details?id=ng.factory.dualbrowser"), shadowOf(activity).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.STORE_PAGE + "ng.factory.dualbrowser"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an unresolvable intent throw; the market: URI has
        // no handler while the web link now does, so the second press must fall back to STORE_PAGE
        // plus the package name.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ClickMenu(1, "checkUpdate");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void goHomeAndBookmarkRowsDoWhatTheBarButtonsDo() throws Exception {
        Bookmarks(2, "<item name='Home' url='http://home.org' home='1'/>");
        Start();
        // Loading another page first makes the goHome result distinguishable from the start page.
        Browser(2).wvWeb.loadUrl("http://elsewhere.org");
        ClickMenu(2, "goHome");
        assertEquals("http://home.org", Loaded(2));
        ClickMenu(2, "loadBookmark");
        assertTrue(Shown(R.id.flPopupBookmarkLoad));
        assertFalse(Shown(R.id.flPopupMenu));
        assertEquals(1, Browser(2).adapterWebBookmark.getCount());
        // An addBookmark row is appended to browser 2's item list by hand so ClickMenu has a row
        // of that type to press; it opens the URL popup filled with the home URL loaded just
        // before.
        Browser(2).adapterMenu.getAllItems().add(new AdapterMenu.MenuItem("web", "addBookmark", Language.addBookmark()));
        ClickMenu(2, "addBookmark");
        assertTrue(Shown(R.id.flPopupUrl));
        assertEquals("http://home.org", ((EditText) activity.findViewById(R.id.etPopupUrl)).getText().toString());
    }
}
