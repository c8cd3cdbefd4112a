/*
 * Stand-in for CainCamera's com.cgfay.camera.widget.CainTextureView (the camera library's preview view, not to be
 * had): a TextureView whose addOnTouchScroller registers a listener for swipes on the preview. swipeFrontal()/
 * swipeBack(): a horizontal fling to the right/left; swipeDown/swipeUpper(startInLeft, distance): a vertical scroll
 * down/up by distance pixels, startInLeft telling whether the touch began in the left half of the view.
 */
package com.cgfay.camera.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class CainTextureView extends TextureView {

    public interface OnTouchScroller {
        void swipeFrontal();

        void swipeBack();

        void swipeDown(boolean startInLeft, float distance);

        void swipeUpper(boolean startInLeft, float distance);
    }

    private final List<OnTouchScroller> scrollers = new ArrayList<>();
    private final GestureDetector gestureDetector;

    public CainTextureView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null || Math.abs(distanceY) <= Math.abs(distanceX)) return false;
                boolean startInLeft = e1.getX() < getWidth() / 2f;
                for (OnTouchScroller scroller : scrollers) {
                    if (distanceY > 0) {
                        scroller.swipeUpper(startInLeft, distanceY);
                    } else {
                        scroller.swipeDown(startInLeft, -distanceY);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                for (OnTouchScroller scroller : scrollers) {
                    if (velocityX > 0) {
                        scroller.swipeFrontal();
                    } else {
                        scroller.swipeBack();
                    }
                }
                return true;
            }
        });
    }

    public void addOnTouchScroller(OnTouchScroller scroller) {
        scrollers.add(scroller);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
