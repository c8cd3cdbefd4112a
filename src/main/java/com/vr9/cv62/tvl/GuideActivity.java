/*
 * Shows one of three guide tip panels, picked by the "position" extra, and lets the user go on to
 * the matching message page or close. startActivity packs the index into the intent, and initView
 * reads it back, makes one panel visible and wires the buttons, passing the same index on to
 * MessageActivity.
 */
package com.vr9.cv62.tvl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.vr9.cv62.tvl.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    public int position = 0;

    @BindView(R.id.csl_tips_1)
    public ConstraintLayout csl_tips_1;

    @BindView(R.id.csl_tips_2)
    public ConstraintLayout csl_tips_2;

    @BindView(R.id.csl_tips_3)
    public ConstraintLayout csl_tips_3;

    /**
     * Pass 0 or 1 for the first two panels; any other value shows the third.
     */
    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The field's starting value of 0 is the fallback, so an intent without the extra shows
        // the first panel.
        position = getIntent().getIntExtra("position", position);

        // Only one panel is made visible; for example, 5 or -1 reaches the else branch and shows
        // the third.
        if (position == 0) {
            csl_tips_1.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            csl_tips_2.setVisibility(View.VISIBLE);
        } else {
            csl_tips_3.setVisibility(View.VISIBLE);
        }

        addClick(new int[]{R.id.tv_to_see_1, R.id.tv_to_see_2, R.id.tv_to_see_3, R.id.iv_close}, view -> {
            // Taps that isFastClick reports are dropped, so a quick double tap closes or opens the
            // page only once.
            if (isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_to_see_1:
                case R.id.tv_to_see_2:
                case R.id.tv_to_see_3:
                    MessageActivity.startActivity(this, position);
                    break;
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_guide;
    }
}
