/*
 * Both lines share one vertical scale: pointY scans both arrays on each call, so the highest
 * temperature of either line sits at the top margin and the lowest at the bottom. Point i sits at
 * the centre of column i, and the column width divides the view by at least COLUMNS. The setters
 * only store values; refresh stores the selection and invalidates. Day labels are drawn above
 * their points and night labels below.
 */
package com.raldator.weather.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Day (high) and night (low) temperature lines of the daily list, one column per day; the
 * selected day is drawn with larger points and bold labels.
 */
public class LineChartViewDouble extends View {
    // The host lays the list out 16 days wide, one column per day
    private static final int COLUMNS = 16;
    /**
     * Empty by default, so drawLine returns early for a line until the host sets data.
     */
    public int[] tempDay = new int[0];
    public int[] tempNight = new int[0];
    // Today (entry 1) by default
    public int selectedIndex = 1;
    // true: night colours
    public boolean selectBg;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartViewDouble(Context context) {
        this(context, null);
    }

    public LineChartViewDouble(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectBg(boolean selectBg) {
        this.selectBg = selectBg;
    }

    public void setTempDay(int[] tempDay) {
        this.tempDay = tempDay;
    }

    public void setTempNight(int[] tempNight) {
        this.tempNight = tempNight;
    }

    public void refresh(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    /** Y of a temperature between the highest and the lowest of both lines. */
    private float pointY(int temp) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int t : tempDay) {
            max = Math.max(max, t);
            min = Math.min(min, t);
        }
        for (int t : tempNight) {
            max = Math.max(max, t);
            min = Math.min(min, t);
        }
        // Two text heights of margin at top and bottom leave room for labels; at 24px text, top is
        // 48.
        float top = textPaint.getTextSize() * 2;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        // With max 30, min 10, top 48 and bottom 352, a temperature of 20 lands at 48 + 10*304/20
        // = 200; equal extremes are centred so there is no division by zero.
        return max == min ? (top + bottom) / 2 : top + (max - temp) * (bottom - top) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 1600px view with 7 days divides by 16, giving 100px columns; with 20 days it divides
        // by 20, giving 80px.
        float column = getWidth() / (float) Math.max(COLUMNS, Math.max(tempDay.length, tempNight.length));
        // A negative offset puts the day label 8dp above its point, while the night label's
        // baseline sits 18dp below.
        drawLine(canvas, tempDay, column, selectBg ? 0xFFFFC38A : 0xFFFF9023, -dp(8));
        drawLine(canvas, tempNight, column, selectBg ? 0xFF8EA3FF : 0xFF49A8FF, dp(18));
    }

    private void drawLine(Canvas canvas, int[] temps, float column, int color, float labelOffset) {
        if (temps.length == 0) {
            return;
        }
        linePaint.setColor(color);
        textPaint.setColor(0xFF666666);
        Path path = new Path();
        for (int i = 0; i < temps.length; i++) {
            float x = column * (i + 0.5f);
            float y = pointY(temps[i]);
            // The first point starts the path and later points are joined to it.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
        // The same paint strokes the path first and then fills the points, so the style must
        // switch in this order.
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < temps.length; i++) {
            float x = column * (i + 0.5f);
            float y = pointY(temps[i]);
            // The same index is tested for both lines, so the day and night points of the selected
            // column are both enlarged.
            boolean selected = i == selectedIndex;
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawCircle(x, y, dp(selected ? 5 : 3), linePaint);
            canvas.drawText(temps[i] + "°", x, y + labelOffset, textPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
