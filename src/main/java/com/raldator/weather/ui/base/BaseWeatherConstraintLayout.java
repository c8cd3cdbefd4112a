/*
 * Adds nothing of its own: each constructor hands its arguments straight to ConstraintLayout,
 * covering creation in code, XML inflation, and inflation with a default style attribute.
 */
package com.raldator.weather.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base layout of the weather widgets (a plain ConstraintLayout).
 */
public class BaseWeatherConstraintLayout extends ConstraintLayout {

    public BaseWeatherConstraintLayout(Context context) {
        super(context);
    }

    /**
     * The constructor used when the layout is inflated from XML.
     */
    public BaseWeatherConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWeatherConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
