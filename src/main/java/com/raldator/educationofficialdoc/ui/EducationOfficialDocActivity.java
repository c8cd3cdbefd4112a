/*
 * Shows a full-screen document view. startActivity puts a string under the "security" extra.
 * initBaseView reads that string back and passes it, with the activity, to the view's
 * bindActivity. Before that it pads the status bar area, calls setBarForBlack and keeps the screen
 * on.
 */
package com.raldator.educationofficialdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.mibebex.StatusBarUtil;

public class EducationOfficialDocActivity extends BFYBaseActivity {

    public EducationOfficialDocView mibeBexView;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_education_official_doc;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        // The keep-screen-on flag belongs to this window, so it applies only while this activity
        // is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mibeBexView = findViewById(R.id.educationOfficialDocView);
        // The extra is null when the activity is opened by an intent not built in startActivity;
        // that null is passed to bindActivity as is.
        mibeBexView.bindActivity(this, getIntent().getStringExtra("security"));
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClicked);
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Opening the screen through this helper keeps the "security" key in step with the one read in
     * initBaseView.
     */
    public static void startActivity(Context context, String security) {
        Intent intent = new Intent(context, EducationOfficialDocActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }
}
