/*
 * Lists the device's photos in a three-column grid, lets the user switch folder or open a camera
 * screen, and runs one photo through a remote repair step behind a scanning dialog. MediaLoader
 * fills photoItems and folders asynchronously, and picking a folder in FolderPopup rebuilds
 * photoItems from that folder; both paths insert a blank spacer so the tenth grid cell spans a
 * full row. repairPhoto decodes the bitmap, opens a dialog sized from it with a one-minute
 * timeout, then processes the file on a worker thread and either opens OldPhotoActivity or shows a
 * retake tip. The destroyed flag, shared by these paths, makes later load, dialog and tip calls
 * return early once the screen is leaving.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.utils.SquareProgressBar;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import app.ui.PhotoHintTask;
import app.ui.adapter.PhotoGridAdapter;
import app.media.picker.FolderPopup;
import app.media.picker.MediaLoader;
import app.media.picker.SelectableItem;
import app.image.BaiduAuth;
import app.image.EncodedImageProcessor;
import app.image.FileUtils;
import app.image.LoadingUtils;
import app.image.PermissionUtils;
import app.common.lib.image.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class AllPhotoActivity extends BaseActivity {

    @BindView(R.id.tv_camera)
    public ConstraintLayout tv_camera;
    @BindView(R.id.iv_all_cancel)
    public ImageView iv_all_cancel;
    @BindView(R.id.cl_top)
    public ImageView cl_top;

    @BindView(R.id.rc_all_photo)
    public RecyclerView rc_all_photo;
    @BindView(R.id.tv_get_title)
    public TextView tv_get_title;

    @BindView(R.id.cl_photo_test)
    public ImageView cl_photo_test;

    /**
     * Built in initView over the photoItems list, which the loaders edit in place rather than
     * replace.
     */
    public PhotoGridAdapter adapter;// 照片适配器

    @BindView(R.id.tv_sky_tips)
    public TextView tv_sky_tips;

    /**
     * Only ever grows; dotsRunnable uses its value modulo 3 to pick one, two or three dots.
     */
    public int dotCount = 0; // 点的数量，用于动画效果
    /**
     * Text view of the current scan dialog, set in bindData; dotsRunnable stops rescheduling while
     * it is null.
     */
    public TextView idContent;

    public FolderPopup folderPopup;

    public View placeholderView;

    /**
     * Set from the first MediaLoader result and appended to on later ones; FolderPopup receives
     * this list when it is first created.
     */
    public List<MediaSelectorFolder> folders;
    /**
     * Grid contents in display order: an optional camera tile, photo paths, and one empty-named
     * spacer at index 9 once nine items are present.
     */
    public ArrayList<SelectableItem> photoItems = new ArrayList<>();
    public MediaLoader mediaLoader = new MediaLoader(this);
    public AnyLayer dialogLayer;
    /**
     * When true, both loaders put a selected item named "a0" first; as a field it starts false.
     */
    public boolean showCameraTile;
    /**
     * Created with the activity on the main thread and used only for dotsRunnable, whose pending
     * posts onDestroy and dialog dismissal remove.
     */
    public Handler handler = new Handler();
    /**
     * Set in onDestroy and after a successful repair; the loaders, dialog and tip methods return
     * early once it is true.
     */
    public boolean destroyed;
    /**
     * At most one live timer: each new dialog and each dismissal cancels the previous one.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Set by repairPhoto before the dialog opens; the dialog's bindData reads it to size and fill
     * the preview.
     */
    public Bitmap photoBitmap;
    /**
     * Base text the dot animation appends to, taken from the status argument of showScanDialog.
     */
    public String statusText;
    public long lastClickTime; // 记录上次点击时间

    public Animation scanAnimation;  // 扫描动画对象


    @Override
    public int getLayout() {
        return R.layout.activity_all_photo;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AllPhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both storage permissions must already be granted; otherwise the screen closes at once
        // and skips all setup, so no adapter or loader is created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            FileUtils.showToast(this, "权限缺失请重启应用");
            return;
        }

        getSwipeBackLayout().setEnableGesture(false);
        setStatusHeight(cl_top);
        addScaleTouch(iv_all_cancel);
        addScaleTouch(tv_camera);

        destroyed = false;
        adapter = new PhotoGridAdapter(this, photoItems);
        // Three columns; the lookup gives position 9 all three spans, which is where both loaders
        // place the blank spacer, so it forms a full-width row after the first nine cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 9) {
                    return 3;
                }
                return 1;
            }
        });
        rc_all_photo.setLayoutManager(gridLayoutManager);
        rc_all_photo.setAdapter(adapter);

        // Loads asynchronously; the grid starts empty and is refreshed from the loader's callback.
        loadPhotos();
        PreferenceUtil.getBoolean("mainInto", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for both the camera screen and OldPhotoActivity. Result codes
        // 1181 and 1029 just close this screen; 1028 and 1030 close it after passing result 181 or
        // 129 back to the caller.
        if (requestCode == 0) {
            if (resultCode == 1181) {
                finish();
            }
            if (resultCode == 1028) {
                setResult(181, new Intent());
                finish();
            }
            if (resultCode == 1029) {
                finish();
            }
            if (resultCode == 1030) {
                setResult(129, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending dots update and the timeout, then marks the screen destroyed so
        // worker-thread callbacks that arrive later hit the early returns.
        if(handler != null){
            handler.removeCallbacks(dotsRunnable);
        }
        if (timeoutTimer != null) timeoutTimer.cancel();
        destroyed = true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.iv_all_cancel, R.id.tv_get_title, R.id.cl_mid, R.id.tv_camera})
    public void onViewClicked(View view) {
        long currentTime = System.currentTimeMillis();

        // Taps within 600 ms of the last accepted one are dropped, and only accepted taps update
        // lastClickTime; taps at 0, 500 and 700 ms run the first and third.
        if (currentTime - lastClickTime < 600) {
            return;
        }

        lastClickTime = currentTime;

        switch (view.getId()) {
            case R.id.iv_all_cancel:
                finish();
                break;
            case R.id.tv_get_title:
            case R.id.cl_mid:
                showFolderPopup(view);
                break;

            case R.id.tv_camera:
                // The permission key includes the stored select_type value, so each type is
                // tracked under its own key; only a full grant opens the camera screen.
                PermissionUtils.requestPermission( this, "AllPhotoActivity_camera" + PreferenceUtil.getInt("select_type", 0), 101, "相机权限:拍摄要修复的图片", new String[]{android.Manifest.permission.CAMERA}, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            startAgeCamera();
                        } else {
                            FileUtils.showToast(AllPhotoActivity.this, "请到设置-应用-权限管理中开启相机权限");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public final void showFolderPopup(View anchorView) {
        // Creates the popup once, with the folders list as it stands then, and afterwards toggles
        // it: a showing popup is dismissed, a hidden one is shown at the anchor.
        if (folderPopup == null) {
            folderPopup = new FolderPopup(this, folders);
            folderPopup.setSelectListener(new FolderPopup.OnFolderItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, int position) {
                    // Picking an entry rebuilds the grid from that folder's index.
                    loadFolderPhotos(position);
                }
            });
            folderPopup.showAtAnchor(anchorView);
        } else {
            if (folderPopup.getPopupWindow().isShowing()) {
                folderPopup.dismiss();
            } else {
                folderPopup.showAtAnchor(anchorView);
            }
        }
    }


    public final void loadPhotos() {
        if (destroyed) return;
        // The callback appends to photoItems and folders rather than replacing them, so a repeated
        // call adds entries again.
        mediaLoader.loadFolders(true, false, (folders) -> {
            if (showCameraTile) {
                for (int i = 0; i < 1; i++) {
                    SelectableItem selectableItem = new SelectableItem();
                    selectableItem.setName("a" + i);
                    selectableItem.setSelected(true);
                    photoItems.add(selectableItem);
                }
            }
            // A null or empty result leaves folders untouched; otherwise the first result becomes
            // folders and later ones are appended to it.
            if (null != folders && folders.size() > 0) {
                if (this.folders == null) {
                    this.folders = folders;
                } else {
                    this.folders.addAll(folders);
                }
                // Starts at index 1, so the first file of folder 0 is never listed. When the list
                // holds exactly nine items a spacer goes in first, landing at the full-width
                // position 9; since the list only grows, this happens once.
                for (int j = 1; j < this.folders.get(0).files.size(); j++) {
                    if (photoItems.size() == 9) {
                        SelectableItem spacer = new SelectableItem();
                        spacer.setName("");
                        spacer.setSelected(false);
                        photoItems.add(spacer);
                    }

                    SelectableItem selectableItem = new SelectableItem();
                    selectableItem.setName(this.folders.get(0).files.get(j).path);
                    selectableItem.setSelected(false);

                    // Files with a null path or a path containing jpush_uid are skipped, though a
                    // spacer due before them is still added.
                    if (this.folders.get(0).files.get(j).path != null) {
                        if (!this.folders.get(0).files.get(j).path.contains("jpush_uid"))
                            photoItems.add(selectableItem);
                    }
                }
            }

            // An empty list skips the refresh.
            if (photoItems.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void showBackgroundTip() {
        if (destroyed) return;
        LoadingUtils.showTip(this, "请选择背景清晰的人像照片", "去换一张");
    }

    public final void startAgeCamera() {
        Intent intent = new Intent();
        intent.setClass(this, AgeCameraActivity.class);
        AllPhotoActivity.this.startActivityForResult(intent, 0);
    }

    // 加载选中文件夹中的照片
    public final void loadFolderPhotos(int position) {
        // Rebuilds from scratch, so switching folders never mixes contents.
        photoItems.clear();
        tv_get_title.setText(folders.get(position).name);
        // Folder 0 follows loadPhotos: optional camera tile, files from index 1, and a spacer once
        // nine items are present; unlike loadPhotos it keeps null and jpush_uid paths.
        if (position == 0) {
            if (showCameraTile) {
                for (int i = 0; i < 1; i++) {
                    SelectableItem selectableItem = new SelectableItem();
                    selectableItem.setName("a" + i);
                    selectableItem.setSelected(true);
                    photoItems.add(selectableItem);
                }
            }
            for (int j = 1; j < folders.get(position).files.size(); j++) {
                if (photoItems.size() == 9) {
                    SelectableItem spacer = new SelectableItem();
                    spacer.setName("");
                    spacer.setSelected(false);
                    photoItems.add(spacer);
                }

                SelectableItem selectableItem = new SelectableItem();
                selectableItem.setName(folders.get(position).files.get(j).path);
                selectableItem.setSelected(false);
                photoItems.add(selectableItem);
            }
        } else {
            // Other folders list every file from index 0 and put the spacer before the tenth file,
            // so with no camera tile it lands at index 9: files f0 to f9 give f0..f8, spacer, f9.
            for (int j = 0; j < folders.get(position).files.size(); j++) {
                if (j == 9) {
                    SelectableItem spacer = new SelectableItem();
                    spacer.setName("");
                    spacer.setSelected(false);
                    photoItems.add(spacer);
                }

                SelectableItem selectableItem = new SelectableItem();
                selectableItem.setName(folders.get(position).files.get(j).path);
                selectableItem.setSelected(false);
                photoItems.add(selectableItem);
            }
        }

        adapter.setFooterView(placeholderView);  // 将占位布局添加到适配器

    }


    /**
     * Opens the blocking scan dialog: text is shown at once, tips and status go to PhotoHintTask
     * after 1.5 s, and status becomes the base text for the dot animation.
     */
    public final void showScanDialog(String text, String tips, String status) {
        if (destroyed) return;

        statusText = status;
        // Replacing the timer counts one minute from the latest dialog; if it runs out the dialog
        // closes with an error toast.
        if (timeoutTimer != null) timeoutTimer.cancel();

        timeoutTimer = new CountDownTimer(1 * 60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissDialog();
                FileUtils.showToast(AllPhotoActivity.this, "数据异常，请重试");
            }
        }.start();

        dialogLayer = AnyLayer.with(this);
        // Neither outside taps nor the back key close it, so it ends through dismissDialog, called
        // by the worker or the timeout. Dismissal removes pending dot updates and stops the scan
        // animation.
        dialogLayer.contentView(R.layout.dialog_photo_production2).cancelableOnTouchOutside(false).cancelableOnClickKeyBack(false).backgroundColorInt(this.getResources().getColor(R.color.black_1b)).gravity(Gravity.CENTER).onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
            @Override
            public void onDismissing(AnyLayer anyLayer) {
            }

            @Override
            public void onDismissed(AnyLayer anyLayer) {
                if (AllPhotoActivity.this.handler != null) {
                    AllPhotoActivity.this.handler.removeCallbacks(AllPhotoActivity.this.dotsRunnable); // 移除定时器
                }
                RelativeLayout rtl_scanner = anyLayer.getView(R.id.rtl_scanner);
                if (rtl_scanner != null) rtl_scanner.clearAnimation();
            }
        }).contentAnim(new LayerManager.IAnim() { // 入场/出场动画
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createBottomInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createBottomOutAnim(target);
            }
        }).bindData(anyLayer -> {
            // 扫描
            RelativeLayout rtl_scanner = anyLayer.getView(R.id.rtl_scanner);
            startScanAnimation(rtl_scanner); // 开始动画效果

            ConstraintLayout cl_dialog_production = anyLayer.getView(R.id.cl_dialog_production);
            ImageView iv_photo = anyLayer.getView(R.id.iv_photo);

            idContent = anyLayer.getView(R.id.tv_id_content);
            idContent.setText(text);

            // This Handler is separate from the handler field, so the removeCallbacks in
            // onDismissed and onDestroy does not reach the hint task.
            new Handler().postDelayed(new PhotoHintTask(this, tips, status), 1500);
            SquareProgressBar progressBar = anyLayer.getView(R.id.progress);
            progressBar.setProgress(100);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl_dialog_production.getLayoutParams();
            // Width is fixed at 203 and height follows the aspect ratio, plus 24, then converted
            // from dp; for 800x1200, 1200*203/800 is 304 after integer division, giving 328 dp.
            if (photoBitmap != null) {
                // 计算等比缩放后的高度
                int originalWidth = photoBitmap.getWidth();
                int originalHeight = photoBitmap.getHeight();
                int scaledW = 203;
                int scaledH = (originalHeight * scaledW) / originalWidth;      // 新高度 = 原图高 * 新宽度 / 原图宽
                // 计算总高度
                int totalHeight = scaledH + 24;
                // 设置 ConstraintLayout 的高度
                params.height = FileUtils.dp2px(getResources(), totalHeight);
                cl_dialog_production.setLayoutParams(params);
                iv_photo.setImageBitmap(photoBitmap);
            }
        }).show();
    }


    // 关闭弹窗
    public final void dismissDialog() {
        // Callable from any thread: the timer is cancelled directly and the layer is dismissed on
        // the UI thread, only if it is showing, so repeated calls do nothing more.
        if (destroyed) return;
        if (timeoutTimer != null) timeoutTimer.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLayer != null && dialogLayer.isShow()) {
                    dialogLayer.dismiss();
                }
            }
        });
    }


    /**
     * 开始扫描动画效果
     */
    public final void startScanAnimation(RelativeLayout view) {
        // 创建平移动画
        scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,    // 原点
                0.8f);  // 终点 (0.8f 表示向下移动80%高度)
        // 设置动画属性
        scanAnimation.setRepeatMode(Animation.REVERSE);
        // Reverse mode with infinite repeat sweeps the scanner down 80% of the parent and back,
        // 1.5 s each way, until dismissal clears it; with a null view the animation is stored but
        // never started.
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setInterpolator(new LinearInterpolator());  // 更加平滑
        scanAnimation.setDuration(1500);
        // 在视图上启动动画
        if (view != null) view.startAnimation(scanAnimation);
    }

    public void repairPhoto(String filePath, int mode) {
        // A null or empty path does nothing. The bitmap is decoded at cl_photo_test's current size
        // and stored before the null check, so a failed decode also clears photoBitmap and no
        // dialog opens.
        if (filePath == null || filePath.equals("")) {
            return;
        }

        Bitmap bitmap = BitmapUtils.loadBitmap(filePath, cl_photo_test.getWidth(), cl_photo_test.getHeight());
        photoBitmap = bitmap;
        if (bitmap == null) return;
        showScanDialog("正在修复...", "正在修复...", "正在修复...");
        // Processing runs off the main thread; each result path closes the dialog through
        // dismissDialog, which moves the dismissal back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoBitmap == null) return;
                String resultJson = EncodedImageProcessor.processImage(filePath, mode);

                // A non-null result closes the dialog. If its "image" string is non-empty, that
                // string goes into OldPhotoActivity.imageBase64 and destroyed is set so that later
                // dialog and tip calls are ignored. Then OldPhotoActivity opens and this screen
                // finishes. An empty "image" does nothing further.
                if (resultJson != null) {
                    dismissDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String imageBase64 = jsonObject.getString("image");
                        if (!imageBase64.equals("")) {
                            OldPhotoActivity.imageBase64 = imageBase64;
                            destroyed = true;
                            Intent intent = new Intent(AllPhotoActivity.this, OldPhotoActivity.class);
                            AllPhotoActivity.this.startActivityForResult(intent, 0);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON, or JSON without "image", shows the retake tip; a token error then
                        // stores a new token for the next attempt.
                        showBackgroundTip();
                        e.printStackTrace();
                        if (resultJson != null) {
                            if (resultJson.equals("Access token invalid or no longer valid") || resultJson.equals("Access token expired")) {
                                String token = BaiduAuth.getAccessToken();
                                if (token != null && !BaiduAuth.getAccessToken().equals(""))
                                    PreferenceUtil.put("baiduToken", token);
                            }
                        }
                    }
                } else {
                    // A null result cancels the timeout, closes the dialog and asks the user for a
                    // different photo.
                    if (timeoutTimer != null) timeoutTimer.cancel();
                    Log.e("AllPhotoActivity", "run:4 ");
                    dismissDialog();
                    showBackgroundTip();
                }
            }
        }).start();
    }

    // 定时更新文本的 Runnable
    public Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            // The suffix cycles with dotCount modulo 3: counts 1, 2, 3, 4 give one, two, three,
            // then one dot after statusText.
            dotCount++; // 每次动画增加一个点

            // Reschedules itself every 400 ms only while idContent is set; removeCallbacks in
            // onDestroy and on dismissal ends the loop.
            if (idContent != null) {
                // 设置文本，显示不同数量的点
                if (dotCount % 3 == 0) {
                    idContent.setText(statusText+"...");  // 第3次更新显示三个点
                } else if (dotCount % 3 == 1) {
                    idContent.setText(statusText+".");  // 第1次更新显示一个点
                } else {
                    idContent.setText(statusText+"..");
                }
                // 重新设置定时器，延迟0.4秒后再次执行
                handler.postDelayed(dotsRunnable, 400);
            }


        }
    };
}
