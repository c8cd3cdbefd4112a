/*
 * Result screen reached from OldPhotoActivity: it decodes StorageConfig.dataBytes into photoBitmap
 * for display and, when hasWater is set, StorageConfig.extraBytes for the watermark-free save.
 * Each share button goes through createSharePoster, which writes photoBitmap to the share folder
 * on a background thread via BitmapAlbumSaver and then runs the chosen share action. shareCreated
 * lets later shares reuse that file, and saveWithoutWatermark writes the decoded extraBytes the
 * same way and resets the flag. BitmapAlbumSaver sets the file-name fields on its thread, and the
 * UI-thread callbacks read them afterwards.
 */
package com.vr9.cv62.tvl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.utils.MyScrollView;

import support.common.core.tools.ShareHelper;
import support.common.core.tools.BitmapUtils;
import app.ui.callback.RewardSuccessListener;
import app.image.StorageConfig;
import app.image.FileUtils;
import app.image.SuccessCallback;
import app.image.LoadingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_save)
    public TextView tv_save;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_photo_big)
    public ConstraintLayout iv_photo_big;
    @BindView(R.id.iv_photo)
    public ImageView iv_photo;
    @BindView(R.id.tv_water_content)
    public TextView tv_water_content;
    @BindView(R.id.tv_home)
    public TextView tv_home;

    @BindView(R.id.cl_cancel_water)
    public ConstraintLayout cl_cancel_water;

    @BindView(R.id.sv_save)
    public MyScrollView sv_save;

    public Bitmap photoBitmap;// 原图
    public Bitmap processedBitmap;// 处理后的图片
    /**
     * Taken from StorageConfig in initView; extraBytes stays null unless hasWater is true and
     * StorageConfig held bytes.
     */
    public byte[] dataBytes;
    public byte[] extraBytes;
    
    /**
     * Set once the share file is written; while true, share buttons skip the write and run their
     * action at once.
     */
    public boolean shareCreated;
    public Bitmap shareBitmap;// 分享图海报
    public String savedFileName = "";
    /**
     * Set on the save thread when forShare is true; the share actions do nothing while it is still
     * empty.
     */
    public String shareFileName = "";

    @Override
    public int getLayout() {
        return R.layout.activity_save;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        setStatusHeight(iv_screen);

        tv_home.setCompoundDrawables(null, null, null, null);
        tv_water_content.setCompoundDrawables(null, null, null, null);

        {
            dataBytes = StorageConfig.dataBytes;
            // hasWater picks the controls: with extra bytes present, the cancel-watermark control
            // replaces tv_save; when hasWater is true but extraBytes is null, neither visibility
            // is changed and the layout defaults stand.
            boolean hasWater = PreferenceUtil.getBoolean("hasWater", false);
            if (hasWater) {
                extraBytes = StorageConfig.extraBytes;

                if (extraBytes != null) {
                    processedBitmap = BitmapFactory.decodeByteArray(extraBytes, 0, extraBytes.length);
                    tv_save.setVisibility(View.INVISIBLE);
                    cl_cancel_water.setVisibility(View.VISIBLE);
                }
            } else {
                tv_save.setVisibility(View.VISIBLE);
                cl_cancel_water.setVisibility(View.INVISIBLE);
            }
        }
        
        if (dataBytes != null) {
            photoBitmap = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
            savedFileName = PreferenceUtil.getString("mattingSaveFileName", "");
            iv_photo.setImageBitmap(photoBitmap);
            if (photoBitmap != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_photo.getLayoutParams();
                // Example: a 1080x1440 bitmap gives "1080:1440", so iv_photo is laid out at 3:4; a
                // zero width or height keeps the layout's ratio.
                if (photoBitmap != null && photoBitmap.getWidth() > 0 && photoBitmap.getHeight() > 0) {
                    layoutParams.dimensionRatio = photoBitmap.getWidth() + ":" + photoBitmap.getHeight();
                }
                iv_photo.setLayoutParams(layoutParams);
            }
        }
    }

    @OnClick({R.id.iv_save, R.id.iv_back, R.id.tv_weixin_share, R.id.tv_weixin_friend_share, R.id.tv_qq, R.id.tv_more_share, R.id.cl_cancel_water})
    public void onViewClicked(View view) {
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                // Posts event 4 and returns result 1181 before closing.
                postEventBus(4, null);
                setResult(1181, new Intent());
                finish();
                break;
            case R.id.tv_weixin_share:
                // banAd is set before each share, and each share action runs only through
                // createSharePoster, so the share file is written first.
                PreferenceUtil.put("banAd", true);
                Log.e("afsasf", "asff =" + shareFileName);
                createSharePoster(() -> {
                    if (!shareFileName.equals("")) {
                        List<String> strings = new ArrayList<>();
                        strings.add(FileUtils.getBasePath() + "/shard/" + shareFileName );
                        FileUtils.shareToWechat(SaveActivity.this, strings);
                    }
                });

                break;
            case R.id.tv_weixin_friend_share:
                Log.e("afsasf", "asff =" + shareFileName);
                PreferenceUtil.put("banAd", true);
                createSharePoster(() -> {
                    if (!shareFileName.equals("")) {
                        FileUtils.shareToWechatMoments(this, FileUtils.getBasePath() + "/shard/" + shareFileName );
                    }
                });
                break;
            case R.id.tv_qq:
                PreferenceUtil.put("banAd", true);

                // This case passes shareBitmap directly and does not check shareFileName.
                createSharePoster(() -> FileUtils.shareToQQ(SaveActivity.this, ShareHelper.getShareTarget(), "", shareBitmap));
                break;
            case R.id.tv_more_share:
                PreferenceUtil.put("banAd", true);
                Log.e("afsasf", "asff =" + shareFileName);
                createSharePoster(() -> {
                    if (!shareFileName.equals("")) {
                        File shard = new File(FileUtils.getBasePath() + "/shard/" + shareFileName );
                        if (shard.exists()) {
                            // A FileProvider content Uri under this package's ".fileprovider"
                            // authority is shared instead of a file path; nothing happens when the
                            // file is missing.
                            Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shard);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            shareIntent.setType("image/*");
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                        }
                    }
                });

                break;
            case R.id.cl_cancel_water:
                // Scrolling is turned off during the save and turned back on by whichever callback
                // ends it.
                if (sv_save != null) {
                    sv_save.setScroll(false);
                }
                saveWithoutWatermark();
                break;
        }
    }
    /**
     * Runs listener at once when the poster already exists; otherwise shows loading, writes
     * photoBitmap to the share folder, and calls listener on the UI thread after the write
     * succeeds.
     */
    public final void createSharePoster(RewardSuccessListener listener) {
        if (shareCreated) {
            listener.onRewardSuccessShow();
        } else {
            LoadingUtils.show(SaveActivity.this, "正在制作分享海报");
            try {
                 // shareBitmap refers to the same object as photoBitmap.
                 shareBitmap = photoBitmap;
                 BitmapAlbumSaver bitmapAlbumSaver = new BitmapAlbumSaver(SaveActivity.this);
                bitmapAlbumSaver.saveBitmapToAlbum(true, photoBitmap, () -> runOnUiThread(() -> {
                    LoadingUtils.dismiss();
                    FileUtils.showToast(SaveActivity.this, "成功制作分享海报");
                    shareCreated = true;
                    listener.onRewardSuccessShow();
                }));
            } catch (Exception exception) {
                // Catches synchronous failures, such as a null photoBitmap reaching toString();
                // failures of the write are reported inside the thread.
                Log.e("42124124", "saveSharePhoto: " + exception.toString());
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtils.dismiss();
                        FileUtils.showToast(SaveActivity.this, "制作分享海报失败");
                    }
                });

            }

        }
    }

    /**
     * Returns before any view changes when extraBytes is missing or cannot be decoded.
     */
    public final void saveWithoutWatermark() {
        if (extraBytes == null)
            return;
        Bitmap photo = BitmapUtils.bytesToBitmap(extraBytes, 0);
        if (photo == null) return;
        // The preview is hidden and tv_save shows the saved message before the write finishes.
        iv_photo.setVisibility(View.GONE);
        iv_photo_big.setVisibility(View.GONE);
        tv_save.setText("无水印超清版已保存至手机");
        tv_save.setVisibility(View.VISIBLE);
        cl_cancel_water.setVisibility(View.INVISIBLE);

        // 保存已去水印图片到相册
        LoadingUtils.show(SaveActivity.this, "正在存入相册");
        try {
            BitmapAlbumSaver bitmapAlbumSaver = new BitmapAlbumSaver(SaveActivity.this);
            bitmapAlbumSaver.saveBitmapToAlbum(false, photo, () -> runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // iv_screen is nulled on unbind, so the UI updates are skipped once the screen
                    // is gone.
                    if (iv_screen == null) return;
                    // Resetting shareCreated makes the next share write the poster again.
                    shareCreated = false;
                    LoadingUtils.dismiss();
                    FileUtils.showToast(SaveActivity.this, "去水印图片已保存到相册");

                    sv_save.setScroll(true);
                }
            }));
        } catch (Exception exception) {
            exception.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingUtils.dismiss();
                    FileUtils.showToast(SaveActivity.this, "存入相册失败");
                    if (sv_save != null) {
                        sv_save.setScroll(true);
                    }
                }
            });
        }
    }


    /**
     * Both the poster and the watermark-free save go through FileUtils.saveToShareFolder; forShare
     * only picks which field records the file name and which failure text is shown.
     */
    public class BitmapAlbumSaver {
        public BitmapAlbumSaver(Context context) {
        }

        public void saveBitmapToAlbum(boolean forShare, Bitmap bitmap, SuccessCallback saveCallback) throws ParseException {
            String fileName = bitmap.toString() + ".png";
            // The preference is updated before the write starts.
            PreferenceUtil.put("mattingSaveFileName", fileName);
            Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        FileUtils.saveToShareFolder(bitmap, fileName,  SaveActivity.this);
                        if (forShare){
                            // Set on the worker thread before saveCallback runs, so the callback
                            // and the share actions see the new name.
                            shareFileName = fileName;
                        }else {
                            savedFileName = fileName;
                        }
                        // Only a written file reaches the callback; on IOException the loading
                        // dialog is closed and the failure shown below.
                        saveCallback.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            LoadingUtils.dismiss();
                            // On failure the loading is closed, the matching message is shown and
                            // scrolling is turned back on, since saveCallback is not called.
                            FileUtils.showToast(SaveActivity.this, forShare ? "制作分享海报失败" : "存入相册失败");
                            if (sv_save != null) {
                                sv_save.setScroll(true);
                            }
                        });
                    }
                }
            });
            saveThread.start();
        }
    }

}
