// Stand-in for the swipe-back part of the maker's base library (com.raldator.zh.bafenyilib, not
// published; its API is that of me.imid.swipebacklayout's SwipeBackLayout): a drag that starts at the
// left edge moves the screen's content along with the finger and finishes the activity when released
// past a third of the width; released earlier, the content goes back.
package com.raldator.zh.bafenyilib.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackLayout {

    public final Activity activity;

    public boolean enableGesture = true;

    /**
     * A drag counts only when it starts this close to the left edge (20 dp).
     */
    public final int edgeSize;

    public final int touchSlop;

    public boolean tracking;

    public boolean dragging;

    public float startX;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Fed every touch of the activity; true when the swipe consumed it.
     */
    public boolean onTouch(MotionEvent ev) {
        View content = activity.findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = enableGesture && ev.getX() <= edgeSize;
                dragging = false;
                startX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                float dx = ev.getX() - startX;
                if (!dragging && dx > touchSlop) {
                    dragging = true;
                    // The views below saw the down; they get a cancel now that the swipe owns the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    activity.getWindow().superDispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0, dx));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                tracking = false;
                dragging = false;
                if (!wasDragging) return false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - startX > content.getWidth() / 3f) {
                    content.setTranslationX(content.getWidth());
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                return true;
        }
        return false;
    }
}
