/*
 * Stand-in for CainCamera's com.cgfay.camera.widget.CainTextureView (the camera library's preview view, not to be
 * had), under the obfuscated names the app calls: a TextureView whose a(d_2) registers a listener for swipes on the
 * preview. d_2.a()/b(): a horizontal fling to the right/left; d_2.a(startInLeft, distance)/b(..): a vertical scroll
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

    public interface d_2 {
        void a();

        void b();

        void a(boolean startInLeft, float distance);

        void b(boolean startInLeft, float distance);
    }

    private final List<d_2> scrollers = new ArrayList<>();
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
                for (d_2 scroller : scrollers) {
                    if (distanceY > 0) {
                        scroller.b(startInLeft, distanceY);
                    } else {
                        scroller.a(startInLeft, -distanceY);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                for (d_2 scroller : scrollers) {
                    if (velocityX > 0) {
                        scroller.a();
                    } else {
                        scroller.b();
                    }
                }
                return true;
            }
        });
    }

    public void a(d_2 scroller) {
        scrollers.add(scroller);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
