/*
 * Marks its fragment as the active one on each touch of the web view, then lets the attached
 * gesture detector see the event before normal WebView handling.
 */
package ng.factory.dualbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    private GestureDetector gestureDetector;
    public FragmentView fragmentView = null;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetFragment(FragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    /**
     * Must be called before the first touch, because onTouchEvent uses the detector without a null
     * check.
     */
    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (fragmentView != null) {
            fragmentView.mainActivity.SetActivatedID(fragmentView.fragmentID);
        }

        // The old and new positions are equal, so scroll-change handling runs on every touch
        // without moving the page.
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());

        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
