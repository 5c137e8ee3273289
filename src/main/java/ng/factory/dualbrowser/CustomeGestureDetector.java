/*
 * Turns a vertical fling on a CustomWebView into a SwipeDown or SwipeUp call on its fragment, but
 * only when the fragment's menu adapter allows it.
 */
package ng.factory.dualbrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Custome gesture detection base on WebView
 */
public class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    CustomWebView webView;

    public CustomeGestureDetector(CustomWebView view) {
        webView = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1 == null || e2 == null) return false;

        if (!webView.fragmentView.adapterMenu.IsUrlByScrolling()) return false; // swipe gestures disabled

        if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1)) return false;

        try {
            // A fling counts when it travels more than 100 px with speed above 800 on that axis,
            // and the horizontal tests run first. For example, y going from 900 to 700 at
            // velocityY -1200 calls SwipeDown only if the horizontal test fails.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800) {
                // swipe left: ignored
            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800) {
                // swipe right: ignored
            } else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 800) {
                // up the screen
                webView.fragmentView.SwipeDown();
            } else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 800) {
                // down the screen
                webView.fragmentView.SwipeUp();
            }
        } catch (Exception ex) {
        }
        // Returning false leaves the fling unconsumed, so the web view still runs its own touch
        // handling.
        return false;
    }
}
