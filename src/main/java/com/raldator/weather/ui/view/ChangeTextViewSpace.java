package com.raldator.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A TextView whose letters can be spaced apart by a number of dp.
 */
public class ChangeTextViewSpace extends TextView {

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Extra space between letters, in dp. */
    public void setSpacing(float spacing) {
        // Letter spacing is in ems: 2 dp at density 3 is 6 px, and 6 px over 36 px text gives
        // about 0.167. Apply it after the text size, because later size changes don't rescale it.
        setLetterSpacing(spacing * getResources().getDisplayMetrics().density / getTextSize());
    }
}
