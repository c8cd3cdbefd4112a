/*
 * Screen where the user can close the page or choose a photo to restore. Choosing a photo first
 * asks for storage read and write permission; if it is granted, AllPhotoActivity opens, and if
 * not, a hint says to enable the permission in settings. initView applies the status-bar height,
 * wires the click handlers, loads selectType from preferences (default 0), and subscribes to an
 * event bus on which code 4 closes the screen.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.base.BaseActivity;

import app.image.FileUtils;
import app.image.PermissionUtils;

public class AIRestorationActivity extends BaseActivity {

    @BindView(R.id.iv_screen)
    @SuppressLint("NonConstantResourceId")
    public ImageView iv_screen;

    @BindView(R.id.iv_default)
    public ImageView iv_default;

    @BindView(R.id.iv_eg_1)
    public ImageView iv_eg_1;

    @BindView(R.id.iv_eg_2)
    public ImageView iv_eg_2;

    @BindView(R.id.iv_eg_3)
    public ImageView iv_eg_3;



    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AIRestorationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Appended to the permission request key, so each type gets its own key; for example, 0 gives
     * "AIRestorationActivity_storage0".
     */
    public int selectType = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_a_i_restoration;
    }

    public final void setClickListeners(){
        addClick(new int[]{R.id.tv_update_image, R.id.iv_close_two}, new ClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                // Ignores the tap when isFastClick reports a rapid repeat, so a double tap does
                // not start two permission flows.
                if(isFastClick()) return;
                switch (v.getId()) {
                    case R.id.iv_close_two:
                        finish();
                        break;
                    case R.id.tv_update_image:
                        // 101 is the request code, and the Chinese text is shown as the reason for
                        // the permission. selectType is read at click time, so the value loaded in
                        // initView is the one used.
                        PermissionUtils.requestPermission(AIRestorationActivity.this, "AIRestorationActivity_storage"+ getSelectType(AIRestorationActivity.this), 101, "存储权限:选择并获取手机存储图片", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    AllPhotoActivity.startActivity(AIRestorationActivity.this);
                                }else{
                                    FileUtils.showMessage(AIRestorationActivity.this, "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                        break;
                }

            }
        });
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_screen);
        setClickListeners();
        // Runs after the listeners are set, which is harmless because the listeners read the value
        // only when a click happens.
        selectType = PreferenceUtil.getInt("select_type",0);
        createEventBus(event -> {
            // Events can still arrive while the activity is finishing; returning early avoids
            // calling finish again.
            if(isFinishing()){
                return;
            }
            int code = event.getIndex();
            if(code == 4){
                finish();
            }
        });
    }



    /**
     * Static accessor that the anonymous listener uses to read the activity's current selectType.
     */
    public static int getSelectType(AIRestorationActivity activity){
        return activity.selectType;

    }
}
