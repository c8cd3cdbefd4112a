/*
 * Shows one of three long message images, chosen by the "position" extra and sized by a matching
 * aspect ratio, with a back button that closes the screen.
 */
package com.vr9.cv62.tvl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.vr9.cv62.tvl.base.BaseActivity;

public class MessageActivity extends BaseActivity {

    public int position = 0;

    /**
     * backgrounds and ratios are parallel arrays and the same position picks from both, so
     * position must be 0, 1 or 2.
     */
    public static int[] backgrounds = new int[]{R.mipmap.bg_message_1, R.mipmap.bg_message_2, R.mipmap.bg_message_3};

    /**
     * Width:height strings for ConstraintLayout's dimensionRatio; for example, 375:3866 makes the
     * height about 10.3 times the width.
     */
    public static String[] ratios = new String[]{"375:2394", "375:3866", "375:1065"};

    @BindView(R.id.iv_message)
    public ImageView iv_message;

    @BindView(R.id.iv_back)
    public ImageView iv_back;

    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", position);
        iv_message.setBackground(ContextCompat.getDrawable(this, backgrounds[position]));
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) iv_message.getLayoutParams();
        layoutParam.dimensionRatio = ratios[position];
        // Setting the params back applies the changed ratio and requests a new layout.
        iv_message.setLayoutParams(layoutParam);

        addClick(new int[]{R.id.iv_back}, view -> finish());
    }

    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }
}
