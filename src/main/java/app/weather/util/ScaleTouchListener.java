/*
 * Gives press feedback by shrinking the touched view to 95 percent over 50 ms on touch down, and
 * animating it back to full size on release or cancel.
 */
package app.weather.util;

import android.view.MotionEvent;
import android.view.View;

import com.raldator.weather.ui.base.BaseWeatherConstraintLayout;

public class ScaleTouchListener implements View.OnTouchListener {

    public ScaleTouchListener(BaseWeatherConstraintLayout ivReduce) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.animate()
                        .scaleX(0.95f)
                        .scaleY(0.95f)
                        .setDuration(50)
                        .start();

                break;
            // A cancelled gesture restores the size as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(50)
                        .start();
                break;
        }
        // Returning false leaves the event to the view's own handling; the UP or CANCEL only
        // reaches this listener if the view consumes the DOWN, for example by being clickable.
        return false;
    }
}
