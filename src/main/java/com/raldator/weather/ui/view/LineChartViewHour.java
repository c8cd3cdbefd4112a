package com.raldator.weather.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.raldator.weather.core.bean.WeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 24-hour temperature line: one column per entry of the temperatures set, a point in the middle of
 * each column with its temperature above it. Only the hours the hourly data holds are drawn.
 */
public class LineChartViewHour extends View {
    public int[] tempDay = new int[0];
    // Marker size per hour column, in dp above the base point size
    public int[] selectData;
    public List<WeatherModel.HourlyForecastBean> hourlyData = new ArrayList<>();
    // true: night colours
    public boolean selectBg;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartViewHour(Context context) {
        this(context, null);
    }

    public LineChartViewHour(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectBg(boolean selectBg) {
        this.selectBg = selectBg;
    }

    /**
     * The setters don't redraw; call refresh afterwards.
     */
    public void setTempDay(int[] tempDay) {
        this.tempDay = tempDay;
    }

    public void setHourlyData(List<WeatherModel.HourlyForecastBean> hourlyData) {
        this.hourlyData = hourlyData;
    }

    public void refresh() {
        invalidate();
    }

    /** Number of points drawn: the temperatures that have an hour of data behind them. */
    private int pointCount() {
        // Temperatures without an hourly entry are not drawn, and null hourly data draws nothing.
        return Math.min(tempDay.length, hourlyData == null ? 0 : hourlyData.size());
    }

    /** Y of a temperature between the highest (top) and lowest (bottom) one drawn. */
    private float pointY(int temp) {
        int count = pointCount();
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        // The scale comes from the drawn points only, so undrawn temperatures don't stretch the
        // axis.
        for (int i = 0; i < count; i++) {
            max = Math.max(max, tempDay[i]);
            min = Math.min(min, tempDay[i]);
        }
        float top = textPaint.getTextSize() * 2;
        // Only 8 dp is kept below, since labels sit above the points; two text heights are kept
        // above.
        float bottom = getHeight() - dp(8);
        return max == min ? (top + bottom) / 2 : top + (max - temp) * (bottom - top) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pointCount();
        if (count == 0) {
            return;
        }
        // Column width divides by all temperatures, not the drawn count. For example, 24
        // temperatures at width 2400 give 100 px columns, so 10 hourly entries end at x 950.
        float column = getWidth() / (float) tempDay.length;
        int color = selectBg ? 0xFF8EA3FF : 0xFFFF9023;
        linePaint.setColor(color);
        textPaint.setColor(0xFF666666);
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = column * (i + 0.5f);
            float y = pointY(tempDay[i]);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float x = column * (i + 0.5f);
            float y = pointY(tempDay[i]);
            // A missing or short selectData gives the base 2 dp point.
            int size = selectData != null && i < selectData.length ? selectData[i] : 0;
            canvas.drawCircle(x, y, dp(2 + size), linePaint);
            canvas.drawText(tempDay[i] + "°", x, y - dp(8), textPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
