/*
 * Draws a progress outline that grows clockwise around the view's border, starting at the top-left
 * corner. setProgress stores a percentage and requests a redraw. onDraw then passes the perimeter
 * to locate, which returns the edge where the progress ends and a coordinate on that edge. onDraw
 * rebuilds the path from every full edge before that one plus the partial edge. Width, height and
 * progress are all read at draw time, so results depend on the view having been measured.
 */
package com.vr9.cv62.tvl.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import core.app.base.ui.util.ScreenUtils;

public class SquareProgressBar extends View {

    public int progress = 0;
    //绘制的画笔
    public Paint paint = null;
    public Path path = null;
    public int strokeWidth;
    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public final void initPaint(Context context){
        paint = new Paint();
        // Lines are drawn at half this width inside the bounds, so the whole stroke stays visible;
        // the halving uses integer division.
        strokeWidth = ScreenUtils.dpToPx(context.getResources(),4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff83e23e);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        //设置绘制模式   空心 / 实心
        paint.setStyle(Paint.Style.STROKE);

        // onDraw resets the path, so each draw holds only the segments of the current progress.
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The perimeter is 2 × width + 2 × height; for example, a 100×50 view gives 300.
        EdgePosition mLocation = locate(getMeasuredWidth() * 2 + getMeasuredHeight() * 2);
        if (mLocation.location == Location.TOP) {
            path.moveTo(0, strokeWidth / 2);
            path.lineTo(mLocation.offset, strokeWidth / 2);
            canvas.drawPath(path, paint);
        }
        if (mLocation.location == Location.RIGHT) {
            path.moveTo(0, strokeWidth / 2);
            path.lineTo(getMeasuredWidth(), strokeWidth / 2);
            // moveTo starts a separate contour for each edge, so each one can be inset from its
            // own side.
            path.moveTo(getMeasuredWidth() - strokeWidth / 2, 0);
            path.lineTo(getMeasuredWidth() - strokeWidth / 2, mLocation.offset);
            canvas.drawPath(path, paint);
        }
        if (mLocation.location == Location.BOTTOM) {
            path.moveTo(0, strokeWidth / 2);
            path.lineTo(getMeasuredWidth(), strokeWidth / 2);
            path.moveTo(getMeasuredWidth() - strokeWidth / 2, 0);
            path.lineTo(getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight());
            path.moveTo(getMeasuredWidth(), getMeasuredHeight() - strokeWidth / 2);
            // The bottom edge runs from right to left, so offset is the x coordinate where the
            // line stops.
            path.lineTo(mLocation.offset, getMeasuredHeight() - strokeWidth / 2);
            canvas.drawPath(path, paint);
        }
        if (mLocation.location == Location.LEFT) {
            path.moveTo(0, strokeWidth / 2);
            path.lineTo(getMeasuredWidth(), strokeWidth / 2);
            path.moveTo(getMeasuredWidth() - strokeWidth / 2, 0);
            path.lineTo(getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight());
            path.moveTo(getMeasuredWidth(), getMeasuredHeight() - strokeWidth / 2);
            path.lineTo(0, getMeasuredHeight() - strokeWidth / 2);
            path.moveTo(strokeWidth / 2, getMeasuredHeight());
            // The left edge runs upward from the bottom, so offset is the y coordinate where the
            // line stops.
            path.lineTo(strokeWidth / 2, mLocation.offset);
            Log.i("lcf"," mLocation.location = "+mLocation.offset);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Expects a percentage from 0 to 100. postInvalidate schedules the redraw, so it can be called
     * off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }


    /**
     * offset is an x coordinate for TOP and BOTTOM, and a y coordinate for RIGHT and LEFT.
     */
    public class EdgePosition {
        public Location location;
        public float offset;
    }

    public enum Location {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Subtracts each edge length in clockwise order until the remainder fits. For a 100×50 view at
     * 60%, current is 180, which gives 80, then 30, so the result is BOTTOM with offset 70. At
     * 90%, the result is LEFT with offset 30.
     */
    public final EdgePosition locate(float all) {
        float mMove;
        int mPercent = progress;
        float mCurrent = all * mPercent / 100.0F;
        EdgePosition mLocation = new EdgePosition();
        // 分为四种情况，根据比例计算是在哪条边上
        // 第一种：在上边
        if (mCurrent > getMeasuredWidth()) {
            // 第二种：在右边
            mMove = mCurrent - getMeasuredWidth();
            if (mMove > getMeasuredHeight()) {
                // 第三种：在下边
                mMove -= getMeasuredHeight();
                if (mMove > getMeasuredWidth()) {
                    // 第四种：在左边
                    mMove -= getMeasuredWidth();
                    mLocation.location = Location.LEFT;
                    mLocation.offset = getMeasuredHeight() - mMove;
                } else {
                    mLocation.location = Location.BOTTOM;
                    mLocation.offset = getMeasuredWidth() - mMove;
                }
            } else {
                mLocation.location = Location.RIGHT;
                mLocation.offset = mMove;
            }
        } else {
            // When progress is 0, this yields TOP with offset 0, which draws a zero-length line.
            mLocation.location = Location.TOP;
            mLocation.offset = mCurrent;
        }
        return mLocation;
    }
}
