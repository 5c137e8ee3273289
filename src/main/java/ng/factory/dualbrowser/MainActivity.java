package ng.factory.dualbrowser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Holds the six browsers (FragmentView 1 to 6), shows 2, 4 or 6 of them, opens the popups and
 * applies what concerns the window or all browsers at once.
 */
public class MainActivity extends AppCompatActivity {
    static final int[] CONTAINERS = {0, R.id.flBrowser1, R.id.flBrowser2, R.id.flBrowser3,
            R.id.flBrowser4, R.id.flBrowser5, R.id.flBrowser6};
    static final int[] ROWS = {R.id.llRow1, R.id.llRow2, R.id.llRow3};

    FragmentView[] fragmentViews = new FragmentView[7];
    SharedPreferences preferences;
    int count, activeID = 1, fullScreenID = 0;
    int sizeID = 0, sizePercent = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The six browsers are made anew below, never restored from a saved state.
        super.onCreate(null);
        preferences = getSharedPreferences("setting", MODE_PRIVATE);
        Language.mode = preferences.getInt("language", 0);
        Language.SetList();
        setContentView(R.layout.activity_main);
        count = preferences.getInt("count", 2);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 1; i <= 6; i++) {
            fragmentViews[i] = new FragmentView(i);
            transaction.add(CONTAINERS[i], fragmentViews[i]);
        }
        transaction.commit();
        ShowBrowsers();
    }

    /**
     * Shows the full-screen browser alone, else the browser count's layout, with a numbered tab
     * per shown browser. The browser chosen in PopupSize takes its share of the height and of its
     * row, the other shown browsers sharing the rest.
     */
    void ShowBrowsers() {
        float rows = count == 6 ? 3 : 2;
        View sizedRow = sizeID == 0 ? null : (View) findViewById(CONTAINERS[sizeID]).getParent();
        ArrayList<String> shownIDs = new ArrayList<>();
        for (int row : ROWS)
            findViewById(row).setVisibility(View.GONE);
        for (int i = 1; i <= 6; i++) {
            View container = findViewById(CONTAINERS[i]);
            View row = (View) container.getParent();
            boolean shown = fullScreenID == 0 ? i <= count : i == fullScreenID;
            container.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                row.setVisibility(View.VISIBLE);
                shownIDs.add(String.valueOf(i));
            }
            SetWeight(container, i == sizeID ? sizePercent : 100 - sizePercent);
            SetWeight(row, row == sizedRow ? sizePercent : (100 - sizePercent) / (rows - 1));
        }
        SetChoices(R.id.llTabBar, shownIDs.toArray(new String[0]), v -> SetActivatedID(Number(v)));
    }

    private void SetWeight(View view, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    /**
     * Fills a row with one button per label; each button's tag is its label's index.
     */
    private void SetChoices(int layoutID, String[] labels, View.OnClickListener listener) {
        LinearLayout layout = findViewById(layoutID);
        layout.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setTag(i);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setOnClickListener(listener);
            layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The number written on a button of SetChoices.
     */
    private int Number(View button) {
        return Integer.parseInt(((Button) button).getText().toString());
    }

    public void SetActivatedID(int id) {
        activeID = id;
        for (int i = 1; i <= 6; i++)
            fragmentViews[i].ShowHideUrlButtons(String.valueOf(count), id);
    }

    public int GetSectionID(int id) {
        return id;
    }

    public void SaveSetting(String key, int id) {
        FragmentView f = fragmentViews[id];
        SharedPreferences.Editor editor = preferences.edit();
        if (key.equals("url"))
            editor.putString("url" + id, f.wvWeb.getUrl());
        if (key.equals("zoom"))
            editor.putString("zoom" + id, f.zoomPercent).putBoolean("zoomButtons" + id, f.zoomControllerFlag);
        if (key.equals("urlbar"))
            editor.putString("urlbar" + id, String.valueOf(f.adapterMenu.GetShowHideUrl()));
        editor.apply();
    }

    /**
     * Called by each browser once its views are ready: restores its URL bar, zoom and URL, then
     * falls back to its home bookmark or to google.
     */
    public void ControlLoadSetting(int id) {
        FragmentView f = fragmentViews[id];
        f.SetShowHideURLBar(preferences.getString("urlbar" + id, ""));
        if (preferences.contains("zoom" + id))
            f.SetZoom(preferences.getString("zoom" + id, "100"), preferences.getBoolean("zoomButtons" + id, false), false);
        f.LoadPreviousURL(preferences.getString("url" + id, ""));
        f.CheckURL();
        f.ShowHideUrlButtons(String.valueOf(count), activeID);
    }

    public void SetFullScreen(int id) {
    }

    public void SetFullScreenOff() {
    }

    public void SetHorizontalFullScreen(int id) {
    }

    public void ChangeRotation() {
    }

    public void ShowHideTabBar(String x) {
    }

    public void ShowHideStatusBar(String x) {
    }

    public void SetUrlByScrolling(String x) {
    }

    public void SetAwakeMode(boolean on) {
    }

    public void SetDarkMode() {
    }

    public void SetPrivateMode(boolean on) {
    }

    public void ClearCache() {
    }

    public void ShareViaSNS(String url) {
    }

    public void ShareSNS() {
    }

    public void OpenAppReview() {
    }

    public void PopupMenu(int id) {
    }

    public void PopupUrl(int id, String url) {
    }

    public void PopupBookmarkLoad(int id) {
    }

    public void PopupHistory(int id) {
    }

    public void PopupNewUrl(int id, String url) {
    }

    public void PopupLayout(int id) {
    }

    public void PopupSize(int id) {
    }

    public void PopupZoom(int id) {
    }

    public void PopupRefresh(int id) {
    }

    public void PopupLanguage() {
    }

    public void PopupExit() {
    }
}
