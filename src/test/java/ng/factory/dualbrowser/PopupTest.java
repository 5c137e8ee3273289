/*
 * Opens MainActivity's popups the way a user would, by clicking bar buttons, menu rows, list items
 * and dialog buttons through AppTest's helpers, then checks what each popup loads, saves or shows.
 * Bookmark tests seed per-browser XML with the HOME and NEWS items before Start and read the
 * browser's xmlList files back from disk after saving. Actions guarded by a dialog are checked on
 * both answers. The last tests cover the ad placed in each popup's frame and the order in which
 * the back key closes a popup, goes back in history and finally asks to exit.
 */
package ng.factory.dualbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/**
 * MainActivity's popups, opened as a user opens them.
 */
public class PopupTest extends AppTest {
    /**
     * Bookmark items in the saved XML form; home='1' marks the home entry, which GetHomeUrl and
     * the goHome row read.
     */
    static final String HOME = "<item name='Home' url='http://home.org' home='1'/>";
    static final String NEWS = "<item name='News' url='http://news.org' home='0'/>";

    @Test
    public void menuOpensWithEveryRowAndClosesAfterAnAction() {
        Start();
        Click(Browser(2).getView().findViewById(R.id.ibtnWebMenuList));
        assertTrue(Shown(R.id.flPopupMenu));
        ListView list = activity.findViewById(R.id.lvMenu);
        assertSame(Browser(2).adapterMenu, list.getAdapter());
        // 25 is the full row count of a browser's menu; the language test relies on index 24, the
        // last row, being Exit.
        assertEquals(25, list.getAdapter().getCount());
        Click(MenuRow("close").findViewById(R.id.llMenuItem));
        assertFalse(Shown(R.id.flPopupMenu));
        // Hiding the URL bar exposes the floating button, the second way into the same menu.
        Browser(2).ShowHideURLBar();
        Click(Browser(2).btnWebFloatingMenu);
        assertTrue(Shown(R.id.flPopupMenu));
        // The refresh row must close the menu before its own popup shows.
        Click(MenuRow("refresh").findViewById(R.id.llMenuItem));
        assertFalse(Shown(R.id.flPopupMenu));
        assertTrue(Shown(R.id.flPopupRefresh));
    }

    @Test
    public void menuUrlRowLoadsOnEnterAndGoesBackAndForward() {
        Start();
        Browser(1).ShowHideURLBar();
        Click(Browser(1).btnWebFloatingMenu);
        View row = MenuRow("webUrl");
        EditText url = row.findViewById(R.id.etMenuWebUrl);
        assertEquals("https://google.com", url.getText().toString());
        url.setText("http://typed.org");
        // Only an ACTION_DOWN Enter is dispatched, so the row must load on key down.
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://typed.org", Loaded(1));
        ShadowWebView web = shadowOf(Browser(1).wvWeb);
        // Two pushed entries make b.org current, so back must reach a.org and forward return to
        // b.org.
        web.pushEntryToHistory("http://a.org");
        web.pushEntryToHistory("http://b.org");
        Click(row.findViewById(R.id.ibtnMenuWebBack));
        assertEquals("http://a.org", Browser(1).wvWeb.getUrl());
        Click(row.findViewById(R.id.ibtnMenuWebForward));
        assertEquals("http://b.org", Browser(1).wvWeb.getUrl());
    }

    @Test
    public void urlPopupGoLoadsEditedUrl() {
        Start();
        Click(Browser(2).etWebUrl);
        EditText url = activity.findViewById(R.id.etPopupUrl);
        assertEquals("https://google.com", url.getText().toString());
        url.setText("example.com");
        Click(activity.findViewById(R.id.btnPopupUrlGo));
        assertEquals("http://example.com", Loaded(2));
        assertFalse(Shown(R.id.flPopupUrl));
    }

    @Test
    public void urlPopupAddsBookmarkToEverySectionAndAsksBeforeOverwriting() throws Exception {
        Start();
        Click(Browser(1).etWebUrl);
        // The first add, made before a title is entered, raises addBookmarkWarning; the positive
        // answer only dismisses it.
        Click(activity.findViewById(R.id.btnPopupUrlAdd));
        assertEquals(Language.addBookmarkWarning(), DialogMessage());
        Answer(DialogInterface.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.etPopupUrlTitle)).setText("Search");
        Click(activity.findViewById(R.id.btnPopupUrlAdd));
        // Every bookmark file in xmlList must hold the new entry, written with double-quoted
        // attributes.
        for (String xmlFile : Browser(1).xmlList)
            assertTrue(Files.readString(new File(xmlFile).toPath()).contains("name=\"Search\" url=\"https://google.com\""));
        Click(Browser(1).etWebUrl);
        ((EditText) activity.findViewById(R.id.etPopupUrl)).setText("http://other.org");
        ((EditText) activity.findViewById(R.id.etPopupUrlTitle)).setText("Search");
        Click(activity.findViewById(R.id.btnPopupUrlAdd));
        assertEquals(Language.addBookmarkWarningOverwrite(), DialogMessage());
        Answer(DialogInterface.BUTTON_POSITIVE);
        // Index 5 is the sixth file; the absence of "google" shows the overwrite replaced the
        // entry instead of adding a second one.
        String saved = Files.readString(new File(Browser(1).xmlList.get(5)).toPath());
        assertTrue(saved.contains("name=\"Search\" url=\"http://other.org\""));
        assertFalse(saved.contains("google"));
    }

    @Test
    public void bookmarkPopupSelectsLoadsAndWarns() throws Exception {
        Bookmarks(1, HOME + NEWS);
        Start();
        Click(Browser(1).ibtnWebBookmarkLoad);
        assertEquals(Language.clickHomeIcon(), ((TextView) activity.findViewById(R.id.tvBookmarkHint)).getText().toString());
        ListView list = activity.findViewById(R.id.lvBookmark);
        assertEquals(2, list.getCount());
        // Loading with no item selected shows loadBookmarkWarning; selecting position 1 (News)
        // first lets the load go through and closes the popup.
        Click(activity.findViewById(R.id.btnBookmarkLoad));
        assertEquals(Language.loadBookmarkWarning(), DialogMessage());
        list.performItemClick(null, 1, 0);
        Click(activity.findViewById(R.id.btnBookmarkLoad));
        assertEquals("http://news.org", Loaded(1));
        assertFalse(Shown(R.id.flPopupBookmarkLoad));
    }

    @Test
    public void bookmarkRowIconsSetHomeAndDelete() throws Exception {
        for (int n = 1; n <= 6; n++) Bookmarks(n, HOME + NEWS);
        Start();
        Click(Browser(1).ibtnWebBookmarkLoad);
        ListView list = activity.findViewById(R.id.lvBookmark);
        // The home icon on row 1 (News), once confirmed, moves home from Home to News.
        Click(list.getAdapter().getView(1, null, list).findViewById(R.id.btnBookmarkItemHome));
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://news.org", Browser(1).adapterWebBookmark.GetHomeUrl());
        // The delete icon asks first: the count stays 2 until the positive answer removes row 0,
        // leaving News alone.
        Click(list.getAdapter().getView(0, null, list).findViewById(R.id.btnBookarkItemDelete));
        assertEquals(2, list.getCount());
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals("News", Browser(1).adapterWebBookmark.getItem(0).name);
        shadowOf(Browser(1).wvWeb).pushEntryToHistory("http://a.org");
        // A row view is built while the adapter shows history and then reused as convertView after
        // switching back to bookmarks; its delete button and name must be visible again.
        Browser(1).adapterWebBookmark.LoadHistory();
        View row = list.getAdapter().getView(0, null, list);
        Browser(1).adapterWebBookmark.LoadBookmarkList();
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnBookarkItemDelete).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvBookmarkItemName).getVisibility());
    }

    @Test
    public void removeAllEmptiesTheListAfterWarning() throws Exception {
        Bookmarks(1, HOME + NEWS);
        Bookmarks(2, HOME + NEWS);
        Start();
        Click(Browser(1).ibtnWebBookmarkLoad);
        Click(activity.findViewById(R.id.btnBookmarkRemoveAll));
        assertEquals(Language.loadBookmarkRemoveAllWarning(), DialogMessage());
        // A negative answer keeps both items; after the positive answer browser 2's list is empty
        // too, although it was seeded separately.
        Answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ((ListView) activity.findViewById(R.id.lvBookmark)).getCount());
        Click(activity.findViewById(R.id.btnBookmarkRemoveAll));
        Answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvBookmark)).getCount());
        Click(Browser(2).ibtnWebBookmarkLoad);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvBookmark)).getCount());
    }

    @Test
    public void historyPopupLoadsSelectedUrl() {
        Start();
        shadowOf(Browser(2).wvWeb).pushEntryToHistory("http://a.org");
        shadowOf(Browser(2).wvWeb).pushEntryToHistory("http://b.org");
        ClickMenu(2, "history");
        assertTrue(Shown(R.id.flPopupHistory));
        ListView list = activity.findViewById(R.id.lvHistory);
        assertEquals(2, list.getCount());
        // Loading with nothing selected shows historyWarning; selecting position 0 then loads
        // a.org, the first pushed entry.
        Click(activity.findViewById(R.id.btnHistoryLoad));
        assertEquals(Language.historyWarning(), DialogMessage());
        list.performItemClick(null, 0, 0);
        Click(activity.findViewById(R.id.btnHistoryLoad));
        assertEquals("http://a.org", Loaded(2));
    }

    @Test
    public void longPressedLinkOpensInChosenBrowser() {
        Start();
        WebView web = Browser(1).wvWeb;
        // A hit-test result of type SRC_ANCHOR_TYPE makes the long press act on a link; Idle lets
        // posted work open the popup.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.org"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        Idle();
        assertTrue(Shown(R.id.flPopupNewUrl));
        // Two choices match the two browsers shown at start; choosing 2 loads the link there while
        // browser 1 keeps its start page.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llNewUrlChoices)).getChildCount());
        Choose(R.id.llNewUrlChoices, "2");
        assertEquals("http://link.org", Loaded(2));
        assertEquals("https://google.com", Loaded(1));
    }

    @Test
    public void browserCountIsAppliedAndKept() {
        Start();
        ClickMenu(1, "layout");
        Choose(R.id.llLayoutChoices, "6");
        assertTrue(Shown(R.id.flBrowser6));
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.llTabBar)).getChildCount());
        // Starting again must restore the saved count of six, so browser 5 is still shown.
        Start();
        assertTrue(Shown(R.id.flBrowser5));
        ClickMenu(1, "layout");
        Choose(R.id.llLayoutChoices, "4");
        assertTrue(Shown(R.id.flBrowser4));
        assertFalse(Shown(R.id.flBrowser5));
        // Going down to four hides browser 5 and the third row of frames as well.
        assertFalse(Shown(R.id.llRow3));
    }

    @Test
    public void screenSizeGivesTheBrowserItsShare() {
        Start();
        ClickMenu(2, "screenSize");
        Choose(R.id.llSizeChoices, "80");
        View top = activity.findViewById(R.id.flBrowser1), bottom = activity.findViewById(R.id.flBrowser2);
        // 80 gives the bottom browser 80 of 100 parts and the top one 20, a height ratio of 80/20
        // = 4, checked within 0.2.
        assertEquals(4.0, bottom.getHeight() / (double) top.getHeight(), 0.2);
    }

    @Test
    public void zoomPopupAppliesToThisBrowserOrAll() {
        Start();
        ClickMenu(1, "zoom");
        ((EditText) activity.findViewById(R.id.etZoom)).setText("150");
        // Ticking the zoom-buttons box makes the zoom bar visible with "150%"; browser 2 keeps
        // "100" because "all" was not ticked.
        Click(activity.findViewById(R.id.cbZoomButtons));
        Click(activity.findViewById(R.id.btnZoomOk));
        assertEquals("150%", Browser(1).tvZoomBarPercentage.getText().toString());
        assertEquals(View.VISIBLE, Browser(1).flZoomBar.getVisibility());
        assertEquals("100", Browser(2).zoomPercent);
        ClickMenu(2, "zoom");
        ((EditText) activity.findViewById(R.id.etZoom)).setText("80");
        // With "all" ticked every browser takes 80, and browser 6's zoom bar stays GONE because
        // the buttons box was not ticked in this popup.
        Click(activity.findViewById(R.id.cbZoomAll));
        Click(activity.findViewById(R.id.btnZoomOk));
        for (int i = 1; i <= 6; i++) assertEquals("80", Browser(i).zoomPercent);
        assertEquals(View.GONE, Browser(6).flZoomBar.getVisibility());
    }

    @Test
    public void refreshReloadsOnlyOnOk() {
        Start();
        ClickMenu(2, "refresh");
        Click(activity.findViewById(R.id.btnRefreshCancel));
        // Cancel must not reload at all; OK reloads exactly once.
        assertEquals(0, shadowOf(Browser(2).wvWeb).getReloadInvocations());
        ClickMenu(2, "refresh");
        Click(activity.findViewById(R.id.btnRefreshOk));
        assertEquals(1, shadowOf(Browser(2).wvWeb).getReloadInvocations());
    }

    @Test
    public void chosenLanguageAppliesAtNextStart() {
        Start();
        ClickMenu(1, "multiEng");
        Choose(R.id.llLanguageChoices, "Português");
        assertEquals(Language.languageWarning[0], DialogMessage());
        // The warning shows at once, but menu names keep the old language until the next Start,
        // when the last row reads "Sair".
        assertEquals("Exit", Browser(1).adapterMenu.getAllItems().get(24).name);
        Start();
        assertEquals("Sair", Browser(1).adapterMenu.getAllItems().get(24).name);
    }

    @Test
    public void exitFinishesOnlyOnOk() {
        Start();
        ClickMenu(1, "exit");
        Click(activity.findViewById(R.id.btnExitCancel));
        assertFalse(Shown(R.id.flPopupExit));
        assertFalse(activity.isFinishing());
        ClickMenu(1, "exit");
        Click(activity.findViewById(R.id.btnExitOk));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyPopupShowsAnAd() {
        Start();
        // Each popup is opened directly rather than through the UI, one after another without
        // closing the previous one.
        activity.PopupMenu(1);
        activity.PopupUrl(1, "");
        activity.PopupBookmarkLoad(1);
        activity.PopupHistory(1);
        activity.PopupNewUrl(1, "");
        activity.PopupLayout(1);
        activity.PopupSize(1);
        activity.PopupZoom(1);
        activity.PopupRefresh(1);
        activity.PopupLanguage();
        activity.PopupExit();
        int[] frames = {R.id.flAdMenu, R.id.flAdUrl, R.id.flAdBookmarkList, R.id.flAdHistory, R.id.flAdNewUrl,
                R.id.flAdLayout, R.id.flAdSize, R.id.flAdZoom, R.id.flAdRefresh, R.id.flAdLanguage, R.id.flAdExit};
        for (int frame : frames) {
            assertTrue(Shown(frame));
            // "Ad" is the headline AdLoader.loadAd hands to its listener, which TemplateView shows
            // as text.
            assertEquals("Ad", ((TextView) ((ViewGroup) activity.findViewById(frame)).getChildAt(0)).getText().toString());
        }
    }

    /**
     * Sends a full press, down then up, then Idle so any posted handling runs before the caller
     * asserts.
     */
    void Back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Idle();
    }

    @Test
    public void backClosesPopupThenGoesBackThenAsksToExit() {
        Start();
        shadowOf(Browser(2).wvWeb).pushEntryToHistory("http://a.org");
        shadowOf(Browser(2).wvWeb).pushEntryToHistory("http://b.org");
        ClickMenu(2, "refresh");
        // The first Back closes the refresh popup, the second goes back from b.org to a.org, and
        // the third, with no popup open, shows the exit popup.
        Back();
        assertFalse(Shown(R.id.flPopupRefresh));
        Back();
        assertEquals("http://a.org", Browser(2).wvWeb.getUrl());
        Back();
        assertTrue(Shown(R.id.flPopupExit));
    }
}
