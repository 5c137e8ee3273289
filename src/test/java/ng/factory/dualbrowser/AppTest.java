/*
 * Base for the Robolectric tests. It launches MainActivity through the package's launch intent and
 * drains the main looper after actions so that posted work and dialogs appear. It also reaches
 * into the activity's browsers, menu and popups. Preferences and files written in a test persist
 * across a second Start, and that is how restoring is checked.
 */
package ng.factory.dualbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Starts MainActivity as the launcher does and gives the tests its browsers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity activity;

    MainActivity Start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs creation through resume, but the fragments' views arrive only after the
        // looper is drained.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Idle();
        return activity;
    }

    FragmentView Browser(int id) {
        return activity.fragmentViews[id];
    }

    /**
     * The URL browser id was last asked to load.
     */
    String Loaded(int id) {
        // The shadow WebView does not load pages; it records the last URL passed to it.
        return shadowOf(Browser(id).wvWeb).getLastLoadedUrl();
    }

    static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void Click(View view) {
        view.performClick();
        Idle();
    }

    static void Touch(View view, int action, float x, float y, long time) {
        // downTime is 0 and eventTime is time; the event goes straight to the view, not through
        // the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    static void SaveCount(int count) {
        // commit writes at once, so the count is in place before the next Start reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putInt("count", count).commit();
    }

    /**
     * Writes browser n's section file with the given items.
     */
    static File Bookmarks(int n, String items) throws IOException {
        // The file goes to bookmark/bookmarkN.xml under the app's external Downloads directory,
        // with items wrapped in a list element.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "bookmark");
        dir.mkdirs();
        File file = new File(dir, "bookmark" + n + ".xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<list>" + items + "</list>");
        }
        return file;
    }

    static AlertDialog Dialog() {
        // Idles first so that a dialog posted by the last action is showing before it is fetched.
        Idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String DialogMessage() {
        return ((TextView) Dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The row of the open menu that has this type.
     */
    View MenuRow(String type) {
        ListView list = activity.findViewById(R.id.lvMenu);
        AdapterMenu adapter = (AdapterMenu) list.getAdapter();
        int i = 0;
        while (!adapter.getItem(i).type.equals(type)) i++;
        // Loops until a row of that type is found; getView builds a fresh row, so the click
        // listeners the adapter sets there are on the returned view.
        return adapter.getView(i, null, list);
    }

    /**
     * Opens browser id's menu with its button and clicks the row of that type.
     */
    void ClickMenu(int id, String type) {
        Click(Browser(id).getView().findViewById(R.id.ibtnWebMenuList));
        Click(MenuRow(type).findViewById(R.id.llMenuItem));
    }

    boolean Shown(int viewID) {
        return activity.findViewById(viewID).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the button with this text among a popup's choices.
     */
    void Choose(int layoutID, String text) {
        ViewGroup choices = activity.findViewById(layoutID);
        for (int i = 0; i < choices.getChildCount(); i++)
            if (((TextView) choices.getChildAt(i)).getText().toString().equals(text)) Click(choices.getChildAt(i));
    }

    /**
     * Presses a button of the latest dialog.
     */
    static void Answer(int which) {
        Click(Dialog().getButton(which));
    }
}
