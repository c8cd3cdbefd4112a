/*
 * Wraps ScrollView so touch scrolling can be switched off at runtime: setScroll writes the public
 * flag, and onTouchEvent reads it on each event.
 */
package com.vr9.cv62.tvl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public boolean scrollEnabled = true;
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);

    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // With scrolling disabled, the event is reported as consumed without reaching ScrollView's
        // handling, so touches do not scroll the content.
        return true;
    }
    public void setScroll(boolean isEnabled){
        this.scrollEnabled = isEnabled;
    }
}
