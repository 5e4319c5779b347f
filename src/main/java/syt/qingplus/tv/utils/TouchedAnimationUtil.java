/*
 * Builds touch listeners that show press feedback by changing a view's alpha.
 */
package syt.qingplus.tv.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchedAnimationUtil {

    /**
     * Dims a view while it is pressed and restores it on release.
     */
    public static View.OnTouchListener getTouchDarkListener() {
        return (view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel restores full opacity too, so a gesture taken over by a parent does not
                // leave the view dimmed.
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still runs.
            return false;
        };
    }
}
