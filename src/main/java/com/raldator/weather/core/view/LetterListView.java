/*
 * Drawing and touch use the same 27 equal slots. onDraw centres label i in slot i and bolds the
 * one at choose, while onTouchEvent maps the finger's y back to a slot index. Only a change of
 * slot updates the tip, calls the listener and redraws, so holding still on a letter reports it
 * once. The listener and tip view are optional public fields the host sets.
 */
package com.raldator.weather.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The side index of the city list: "定位" and A-Z from top to bottom, one equal slot each. A touch
 * or drag reports the letter under the finger to onLetterChangedListener (once per change) and
 * shows it in letterTipView until the finger is lifted.
 */
public class LetterListView extends View {

    public static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public OnLetterChangedListener onLetterChangedListener;
    public TextView letterTipView;
    /**
     * Index of the highlighted slot; -1 while no finger is down.
     */
    public int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540px each of the 27 slots is 20px tall.
        float slot = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == choose);
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down to centre the text vertically in its slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With y=250 on a 540px view: 250/540*27 = 12.5, truncated to 12, which is "L".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamped because a drag past either edge gives a negative index or one of 27 or more.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (letterTipView != null) {
                        letterTipView.setText(LETTERS[index]);
                        letterTipView.setVisibility(VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting means the next press on the same letter reports it again.
                choose = -1;
                if (letterTipView != null) {
                    letterTipView.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
