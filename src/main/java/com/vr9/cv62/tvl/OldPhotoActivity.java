/*
 * Displays a bitmap loaded from the static imageBase64 string as the background of flRoot, sizes
 * flRoot to that bitmap's aspect ratio, and on the save button renders flRoot into a bitmap that
 * goes to the album. saveToAlbum shows the static loadingLayer, may take a second capture with the
 * watermark text hidden, and hands both bitmaps to ViewAlbumSaver. ViewAlbumSaver encodes them
 * into StorageConfig on a background thread before writing the album file. Its success callback
 * returns to the UI thread, dismisses the layer, stores preference flags and opens SaveActivity,
 * which reads StorageConfig.dataBytes, StorageConfig.extraBytes and the mattingSaveFileName
 * preference. imageBase64 must be set before startActivity is called.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.base.BaseActivity;

import support.common.core.tools.BitmapUtils;
import app.image.StorageConfig;
import app.image.FileUtils;
import app.image.SuccessCallback;

import java.io.IOException;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Shows the photo loaded from imageBase64 inside flRoot, and saves flRoot to the album before
 * opening SaveActivity.
 */
public class OldPhotoActivity extends BaseActivity {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.flRoot)
    public ConstraintLayout flRoot;
    @BindView(R.id.iv_bg)
    public ImageView iv_bg;
    @BindView(R.id.tv_save)
    public TextView tv_save;
    @BindView(R.id.tv_water)
    public TextView tv_water;
    @BindView(R.id.tv_time)
    public TextView tv_time;

    @BindView(R.id.rtl_remove_water)
    public RelativeLayout rtl_remove_water;
    @BindView(R.id.ban_click)
    public ConstraintLayout ban_click;
    @BindView(R.id.cl_show_ad_over_tips)
    public ConstraintLayout cl_show_ad_over_tips;
    @BindView(R.id.ll_tips)
    public LinearLayout ll_tips;
    @BindView(R.id.iv_tips)
    public ImageView iv_tips;
    @BindView(R.id.tv_tips)
    public TextView tv_tips;

    /**
     * Read once in initView and passed to FileUtils.loadBitmap; startActivity puts no extras on
     * the Intent, so this static is the only input path shown.
     */
    public static String imageBase64 = "";
    /**
     * Static, so it holds the most recently shown layer across instances; a finished save dismisses
     * and clears it.
     */
    public static AnyLayer loadingLayer;

    /**
     * Decoded from imageBase64 in initView; when it is null, flRoot keeps the ratio from its
     * layout.
     */
    public Bitmap photoBitmap;// 原图

    /**
     * Builds a modal layer that neither an outside touch nor the back key can close, so it goes
     * away only through loadingLayer.dismiss(); it is stored in the static field before show() so
     * the save callbacks can reach it.
     */
    public static void showLoadingDialog(Context mContext, String content) {
        loadingLayer = AnyLayer.with(mContext)
                .contentView(R.layout.dialog_id_production)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(mContext.getResources().getColor(R.color.color_000000_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .bindData(layer -> {
                    TextView title = layer.getView(R.id.tv_id_content);
                    // An empty content keeps the layout's own text in tv_id_content; content must
                    // not be null, because equals is called on it.
                    if (!content.equals("")) {
                        title.setText(content);
                    }
                    LinearLayout ll_dialog_production = layer.getView(R.id.ll_dialog_production);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    // A linear interpolator keeps the rotate animation at a constant speed instead
                    // of easing at each cycle.
                    animation.setInterpolator(lin);
                    ll_dialog_production.startAnimation(animation);
                });
        loadingLayer.show();
    }

    /**
     * Opens the screen with a bare Intent, so imageBase64 must already hold the image.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, OldPhotoActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Runs on the UI thread: the view captures happen here, while encoding and the album write
     * happen on ViewAlbumSaver's thread.
     */
    public final void saveToAlbum() {

        showLoadingDialog(OldPhotoActivity.this, "正在存入相册");
        Bitmap extraBitmap = null;
        // Clears the secondary bytes first so SaveActivity cannot pick up a bitmap from an earlier
        // save when this save captures none.
        StorageConfig.extraBytes = null;

        try {
            ViewAlbumSaver viewAlbumSaver = new ViewAlbumSaver(OldPhotoActivity.this);
            // When hasWater is set, a second capture is taken with tv_water hidden; INVISIBLE
            // keeps its space, so both captures share one layout, and the text is shown again at
            // once so the screen looks unchanged.
            if (PreferenceUtil.getBoolean("hasWater", false)) {
                tv_water.setVisibility(View.INVISIBLE);
                extraBitmap = BitmapUtils.viewToBitmap(flRoot);
                tv_water.setVisibility(View.VISIBLE);
            }

            // flRoot is captured again inside saveViewToAlbum with tv_water in its current state,
            // so the main image keeps whatever watermark is visible.
            viewAlbumSaver.saveViewToAlbum(flRoot, extraBitmap, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    // onSuccess is called from the save thread, so all UI work is posted back to
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayer.dismiss();
                            loadingLayer = null;
                            // iv_bg is nulled by unbind, so null here means the views are gone;
                            // the layer is dismissed before this check so it cannot stay on
                            // screen.
                            if (iv_bg == null) return;
                            PreferenceUtil.put("isGif", false);
                            PreferenceUtil.put("saveItem", 154);
                            FileUtils.showToast(OldPhotoActivity.this, "成功保存至相册");
                            // SaveActivity reads the bytes stored in StorageConfig and the
                            // preferences set just above.
                            Intent intent = new Intent(OldPhotoActivity.this, SaveActivity.class);
                            startActivityForResult(intent, 1048);
                            finish();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Catches failures raised synchronously, for example while capturing views or starting
            // the thread; failures of the album write itself are handled inside the save thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.showToast(OldPhotoActivity.this, "存入相册失败");
                }
            });
        }
    }

    /**
     * Inner class, so its worker can call runOnUiThread and use the activity as the Context for
     * the album write.
     */
    public class ViewAlbumSaver {
        public ViewAlbumSaver(Context context) {
        }

        public void saveViewToAlbum(View myView, Bitmap bitmap,SuccessCallback callback) throws ParseException {
            // Captured on the calling thread before the worker starts, so the image shows the
            // views as they were at the click.
            Bitmap viewBitmap = BitmapUtils.viewToBitmap(myView);

            // The bitmap's toString() plus ".png" serves as the file name; it is also stored in
            // mattingSaveFileName for SaveActivity.
            String fileName = (viewBitmap.toString()) + ".png";


            PreferenceUtil.put("isGif", false);
            PreferenceUtil.put("mattingSaveFileName", fileName);

            Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    if (bitmap != null) {
                        // extraBytes stays null when no second capture was passed in, and
                        // SaveActivity checks for that.
                        StorageConfig.extraBytes = FileUtils.bitmapToBytes(bitmap);
                    }
                    //保存原图
                    StorageConfig.dataBytes = FileUtils.bitmapToBytes(viewBitmap);

                    // Both byte arrays are set before the album write, so they are in place when
                    // onSuccess leads to SaveActivity.
                    try {
                        FileUtils.saveImageToAlbum(viewBitmap, fileName, OldPhotoActivity.this);
                        callback.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On IOException the layer is dismissed and onSuccess is never called, so
                        // this screen stays open for another attempt.
                        runOnUiThread(() -> {
                            loadingLayer.dismiss();
                            FileUtils.showToast(OldPhotoActivity.this, "存入相册失败");
                        });
                    }
                }
            });
            saveThread.start();
        }


    }

    @Override
    public int getLayout() {
        return R.layout.activity_old_photo;
    }

    /**
     * Sets hasWater true and then false by the end, hides tv_water and makes the remove-watermark
     * button invisible, so a later save takes no extra capture unless the preference changes in
     * between.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        PreferenceUtil.put("hasWater", true);
        getSwipeBackLayout().setEnableGesture(false);
        setStatusHeight(iv_screen);
        photoBitmap = FileUtils.loadBitmap(imageBase64);
        Log.e("OldPhotoActivity", "initView:121212 "+photoBitmap );
        // photoBitmap is logged and measured before the null check below, so those calls also
        // receive a null bitmap.
        FileUtils.measureBitmap(photoBitmap);
        iv_bg.setImageBitmap(photoBitmap);
        if (photoBitmap != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flRoot.getLayoutParams();

            if (photoBitmap != null && photoBitmap.getWidth() > 0 && photoBitmap.getHeight() > 0) {
                // Example: a 1200x900 bitmap gives the ratio "1200:900", so ConstraintLayout sizes
                // flRoot at 4:3; a zero width or height leaves the layout's ratio in place.
                layoutParams.dimensionRatio = photoBitmap.getWidth() + ":" + photoBitmap.getHeight();
            }
            flRoot.setLayoutParams(layoutParams);
        }
        tv_save.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

        tv_water.setVisibility(View.GONE);
        rtl_remove_water.setVisibility(View.INVISIBLE);
        PreferenceUtil.put("hasWater", false);
    }

    @OnClick({R.id.rtl_save, R.id.iv_close, R.id.rtl_remove_water})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rtl_save:
                // A select_type of 3 also sets timewater_ad_show before saving; any other value
                // saves directly.
                int select_type = PreferenceUtil.getInt("select_type", 0);
                if (select_type == 3) {
                    PreferenceUtil.put("timewater_ad_show", true);
                }
                saveToAlbum();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.rtl_remove_water:
                // tv_water is null after unbind, so the click is ignored then.
                if (tv_water == null)
                    return;

                tv_water.setVisibility(View.GONE);
                rtl_remove_water.setVisibility(View.INVISIBLE);
                // Clearing hasWater stops saveToAlbum from taking the second capture.
                PreferenceUtil.put("hasWater", false);
                FileUtils.showToast(OldPhotoActivity.this, "去水印成功");
                break;
        }
    }

}
