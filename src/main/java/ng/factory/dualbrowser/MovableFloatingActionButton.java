/*
 * A floating action button that the user can both drag within its parent view and tap. It
 * registers itself as its own touch listener. ACTION_DOWN records the finger's screen position and
 * its offset from the view's corner, and ACTION_MOVE places the view at the finger plus that
 * offset, clamped to the parent's size. ACTION_UP counts the gesture as a click only if the finger
 * moved less than 10 pixels on both axes.
 */
package ng.factory.dualbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener
{
    /**
     * Offset from the finger to the view's left edge, set on ACTION_DOWN so the view keeps the
     * same grab point while it is dragged.
     */
    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public MovableFloatingActionButton(Context context)
    {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: a view at x 100 touched at raw x 130 gives dX = -30, so moving the
                // finger to 200 places the view at 170.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;

                return true; // Consumed

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View)view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + dX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                // If the parent is narrower than the view, parentWidth - viewWidth is negative and
                // this min wins, placing the view past the parent's left edge.
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + dY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // A zero-duration animation moves the view immediately through its x and y
                // properties.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true; // Consumed

            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;
                // The test is strictly less than, so a move of exactly 10 pixels on either axis
                // counts as a drag and no click fires.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    return performClick();
                } else { // A drag
                    return true; // Consumed
                }

            default:
                // Other actions, such as ACTION_CANCEL, fall back to the button's own touch
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
