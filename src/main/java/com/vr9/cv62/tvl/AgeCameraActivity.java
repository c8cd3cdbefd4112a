/*
 * A camera screen that shows a live preview, takes a still picture, lets the user retake or submit
 * it, and on submit sends the encoded image to ImageProcessor, then opens OldPhotoActivity with
 * the returned base64 image. initView creates and prepares the CameraController before initPreview
 * adds the TextureView, whose surface callbacks feed the controller; the lifecycle overrides
 * forward start, stop, pause and resume to it. A capture arrives through the CameraBuilder
 * callback, which stops the preview and, 500 ms later, stores capturedBitmap and swaps the bottom
 * bars. Submitting shows a loading dialog guarded by a 60-second CountDownTimer and runs the
 * encoding and processing on worker threads. The destroyed flag, countDownTimer and dialogLayer
 * are shared by onDestroy, showLoading, dismissDialog and processImage.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.cgfay.camera.widget.CainTextureView;
import com.cgfay.camera.widget.CameraMeasureFrameLayout;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.utils.SquareProgressBar;

import app.ui.CameraHintTask;
import app.image.FileUtils;
import vendor.app.main.common.util.ImageEncoder;
import vendor.app.main.common.util.ImageProcessor;
import app.image.LoadingUtils;

import vendor.camera.core.CameraBuilder;
import app.camera.control.CameraConfig;
import vendor.camera.core.control.CameraController;
import vendor.camera.core.listener.PreviewSize;
import app.media.camera.option.AspectRatio;
import app.media.camera.option.CaptureMode;
import vendor.camera.core.widget.PreviewMeasureListener;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class AgeCameraActivity extends BaseActivity  {
    /**
     * Starts true, but initView sets it to false before its first switchCamera call; the flip
     * handler toggles it. The flash handler acts only while it is false.
     */
    public boolean frontFacing = true; // true: front facing, false:back facing.
    /**
     * Stays null until the first capture, and a retake does not clear it. The submit button and
     * the loading dialog's layout both read it.
     */
    public Bitmap capturedBitmap = null; // 存储捕获的原始Bitmap

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @BindView(R.id.layout_camera_preview)
    public CameraMeasureFrameLayout mPreviewLayout;



    @BindView(R.id.iv_camera_flip)
    public ImageView iv_camera_flip;

    @BindView(R.id.iv_cancel)
    public ImageView iv_cancel;

    @BindView(R.id.iv_camera_take)
    public ImageView iv_camera_take;

    @BindView(R.id.iv_camera_flash)
    public ImageView iv_camera_flash;

    @BindView(R.id.iv_test)
    public ImageView iv_test;

    /**
     * Created in initPreview rather than bound from the layout, so the binding class never touches
     * it.
     */
    public CainTextureView textureView;
    @BindView(R.id.csl_photo_crop)
    public ConstraintLayout csl_photo_crop;

    @BindView(R.id.csl_bottom_over)
    public ConstraintLayout csl_bottom_over;

    @BindView(R.id.csl_bottom_gone)
    public ConstraintLayout csl_bottom_gone;

    @BindView(R.id.tv_restart)
    public TextView tv_restart;

    /**
     * A 60-second watchdog for the loading dialog. showLoading replaces it, and processImage,
     * dismissDialog and onDestroy cancel it.
     */
    public CountDownTimer countDownTimer;
    /**
     * The time of the last accepted tap in onViewClicked, used for its 600 ms debounce.
     */
    public long lastClickTime;
    /**
     * Records the flash state this activity last requested, so the flash icon and the front-camera
     * switch stay in step with it.
     */
    public boolean flashOn;
    /**
     * Set in onDestroy and just before leaving after a successful result; showLoading and
     * dismissDialog return at once once it is true.
     */
    public boolean destroyed;


    @BindView(R.id.iv_camera_take_over)
    public ImageView iv_camera_take_over;
    @BindView(R.id.iv_test_mb)
    public ImageView iv_test_mb;
    @BindView(R.id.iv_face_t)
    public ImageView iv_face_t;

    public CameraController cameraController;

    public CameraConfig cameraConfig;

    @Override
    public int getLayout() {
        return R.layout.activity_age_camera;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        setStatusHeight(iv_screen);
        addScaleTouch(iv_cancel);
        addScaleTouch(iv_camera_flip);
        addScaleTouch(iv_camera_flash);
        addScaleTouch(iv_camera_take);
        addScaleTouch(tv_restart);
        addScaleTouch(iv_camera_take_over);


        // The controller must exist before initPreview, because the surface listener calls
        // cameraController as soon as the texture becomes available.
        cameraConfig = CameraConfig.getInstance();
        cameraController = new CameraController(this);
        cameraController.bindActivity(this);


        cameraController.prepare();
        initPreview();


        // 初始化相机配置

        CameraBuilder.with(this)
                .setAspectRatio(AspectRatio.Ratio_16_9)
                .setCaptureCallback(new PreviewSize() {
                    // Capture result: the preview is frozen, then work hops to the UI thread and
                    // waits 500 ms before storing the bitmap and showing the retake/submit bar.
                    // capturedBitmap therefore still holds the previous picture, or null, during
                    // that delay.
                    @Override
                    public void onCapture(Bitmap bitmap) {
                        if (bitmap != null) {

                            cameraController.stopPreview();


                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            capturedBitmap = bitmap; // 保存捕获的图片

                                            // 显示拍照完成后的操作栏
                                            if (csl_bottom_over != null) {
                                                // Only csl_bottom_over is null-checked, but all
                                                // three views are bound and cleared together by the
                                                // binding class.
                                                csl_bottom_over.setVisibility(View.VISIBLE);
                                                csl_bottom_gone.setVisibility(View.INVISIBLE);
                                                iv_face_t.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }, 500);

                                }
                            });
                        }
                    }
                });




        // Marks the camera as back-facing and switches once at startup. frontFacing is only ever
        // set here and in the flip handler; it is never read back from the controller.
        frontFacing = false;
        cameraController.switchCamera();

    }

    @Override
    public void onDestroy() {
        // Stops the dot animation and releases the camera. It also sets destroyed, so a
        // processImage thread still running afterwards cannot show or dismiss dialogs.
        if(handler != null){
            handler.removeCallbacks(dotsRunnable); // 停止动画
        }
        cameraController.release();
        destroyed = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        cameraController.stopPreview();

    }
    @Override
    public void onResume() {
        super.onResume();
        cameraController.startPreview();
    }
    @Override
    public void onStart() {
        super.onStart();
        cameraController.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        cameraController.onStop();
    }

    /**
     * 初始化预览控件
     */
    public final void initPreview() {
        // Builds the preview surface in code, attaches the gesture and surface listeners, and lets
        // PreviewMeasureListener handle the layout's measure pass.
        textureView = new CainTextureView(this);
        textureView.addOnTouchScroller(gestureListener);
        textureView.setSurfaceTextureListener(surfaceListener);
        mPreviewLayout.addView(textureView);
        // 设置测量回调

        mPreviewLayout.setOnMeasureListener(new PreviewMeasureListener(mPreviewLayout));

    }


    /**
     * Passes the surface and each size change to the controller. Returning true from
     * onSurfaceTextureDestroyed tells the TextureView to release the SurfaceTexture itself.
     */
    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            cameraController.setSurfaceTexture(surface);
            cameraController.setSurfaceSize(width, height);
            Log.d("2005", "onSurfaceTextureAvailable: ");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            cameraController.setSurfaceSize(width, height);
            Log.e("2011", "onSurfaceTextureSizeChanged: "+mPreviewLayout.getWidth()+" ,height: "+mPreviewLayout.getHeight());

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            cameraController.onSurfaceDestroyed();
            Log.d("2005", "onSurfaceTextureDestroyed: ");
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    /**
     * 预览界面手势监听
     */
    public CainTextureView.OnTouchScroller gestureListener = new CainTextureView.OnTouchScroller() {

        // Swipe callbacks: the frontal and back swipes do nothing, and the up and down swipes are
        // only logged.
        @Override
        public void swipeFrontal() {
        }

        @Override
        public void swipeBack() {
        }

        @Override
        public void swipeDown(boolean startInLeft, float distance) {
            Log.d("2005", "swipeDown, startInLeft ? " + startInLeft + ", distance = " + distance);
        }

        @Override
        public void swipeUpper(boolean startInLeft, float distance) {
            Log.d("2005", "swipeUpper, startInLeft ? " + startInLeft + ", distance = " + distance);
        }
    };

    /**
     * 拍照
     */
    public final void takePicture() {
        // Outside PICTURE mode a shutter tap does nothing. The picture itself comes back through
        // the capture callback set in initView.
        if (cameraConfig.captureMode == CaptureMode.PICTURE) {
            cameraController.takePicture();
        }
    }


    @OnClick({R.id.iv_camera_flip, R.id.iv_cancel, R.id.iv_camera_take,R.id.iv_camera_flash
    ,R.id.tv_restart,R.id.iv_camera_take_over})
    public void onViewClicked(View view) {
        // Taps within 600 ms of the last accepted tap are dropped. For example, with a last tap at
        // 1000 ms, a tap at 1500 is ignored (500 < 600) and a tap at 1600 is accepted.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 600) {
            return;
        }
        lastClickTime = currentTime;
        switch (view.getId()) {

            case R.id.iv_camera_flip:
                // Leaving the back camera turns the flash off and resets its icon first, because
                // the flash button is ignored while front-facing and could not turn it off later.
                if (frontFacing) {
                    frontFacing = false;
                } else {
                    if (flashOn) {
                        cameraController.setFlashLight(false);
                        flashOn = false;
                        iv_camera_flash.setImageResource(R.mipmap.icon_photo_light);
                    }
                    frontFacing = true;
                }
                cameraController.switchCamera();
                break;

            case R.id.iv_cancel:
                finish();
                break;

            case R.id.iv_camera_take:
                takePicture();

                break;

            case R.id.iv_camera_flash:
                // Taps on the flash button are ignored while the front camera is active.
                if (!frontFacing) {
                    if (flashOn) {
                        cameraController.setFlashLight(false);
                        flashOn = false;
                        iv_camera_flash.setImageResource(R.mipmap.icon_photo_light);
                    } else {
                        cameraController.setFlashLight(true);
                        flashOn = true;
                        iv_camera_flash.setImageResource(R.mipmap.icon_flash_s);
                    }
                }
                break;

            case R.id.tv_restart:
                // Retake: restores the shooting bar and face outline and restarts the preview.
                // capturedBitmap keeps the old picture until the next capture replaces it.
                csl_bottom_over.setVisibility(View.INVISIBLE);
                csl_bottom_gone.setVisibility(View.VISIBLE);
                iv_face_t.setVisibility(View.VISIBLE);
                cameraController.startPreview();  // 启动预览
                break;

            case R.id.iv_camera_take_over:

                    // A bitmap with a positive width is required. The dialog is shown on the UI
                    // thread first; a worker thread then converts and encodes the bitmap and hands
                    // the result to processImage, which starts another thread.
                    if (capturedBitmap != null && capturedBitmap.getWidth() > 0) {
                        Log.e("safsaf","2121");
                        showLoading("正在修复...", "正在修复...", "正在修复...");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceUtil.put("AllPhotoTwoActivity", true);
                                processImage(ImageEncoder.encode(FileUtils.convertBitmap(capturedBitmap)));
                            }
                        }).start();

                    }


                break;
        }
    }
    /**
     * Runs the processor off the UI thread. Its mode argument is 1 when the stored select_type is
     * 2 and 0 otherwise, including when no value is stored. The watchdog and dialog are cleared
     * before the result is examined, so every outcome ends with the dialog gone.
     */
    public final void processImage(String encodedImage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultJson = ImageProcessor.processImage(encodedImage, PreferenceUtil.getInt("select_type", 0) == 2 ? 1 : 0);
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                dismissDialog();
                if (resultJson != null) {
                    // 处理成功，跳转到OldPhotoActivity并传递结果
                    dismissDialog();

                    // getString throws JSONException when "image" is absent, so a response without
                    // that key takes the same path as unparsable JSON.
                    try {
                        // 解析JSON响应
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String imageBase64 = jsonObject.getString("image");

                        if (!imageBase64.equals("")) {
                            // The image is handed over through a static field on OldPhotoActivity
                            // before it is started, not through the intent.
                            OldPhotoActivity.imageBase64=imageBase64;

                            // Set before finishing so that the following dismissDialog and any
                            // later timer callback return immediately.
                            destroyed=true;
                            AgeCameraActivity.this.setResult(1181);
                            OldPhotoActivity.startActivity(AgeCameraActivity.this);
                            dismissDialog();
                            AgeCameraActivity.this.finish();
                        } else {
                            dismissDialog();
                            LoadingUtils.showMessage(AgeCameraActivity.this, "", "重新选择");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingUtils.showMessage(AgeCameraActivity.this, "", "重新拍摄");
                        e.printStackTrace();
                    }
                } else {
                    LoadingUtils.showMessage(AgeCameraActivity.this, "", "重拍摄");
                }

            }
        }).start();
    }

    /**
     * Callable from any thread: it cancels the watchdog and posts the dismissal to the UI thread.
     * Repeated calls only dismiss a layer that is still showing.
     */
    public final void dismissDialog() {
        if (destroyed) return;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLayer != null) {
                    if (dialogLayer.isShow()) {
                        dialogLayer.dismiss();
                    }
                }
            }
        });
    }


    /**
     * The most recent loading dialog; each showLoading call replaces it.
     */
    public AnyLayer dialogLayer;

    public TextView loadingTextView;
    /**
     * Created with the activity, so it posts to the thread that constructed it. onDestroy and the
     * dialog's dismiss listener remove dotsRunnable from it.
     */
    public Handler handler = new Handler();
    public int dotCount = 0;
    public String loadingMessage;
    /**
     * Cycles the suffix with each run: count 1 gives ".", 2 gives "..", 3 gives "...", then it
     * repeats. It reposts itself every 400 ms while loadingTextView is non-null.
     */
    public Runnable dotsRunnable = new Runnable() {

        @Override
        public void run() {
            dotCount++;
            if (loadingTextView != null) {
                if (dotCount % 3 == 0) {
                    loadingTextView.setText(loadingMessage + "...");
                } else if (dotCount % 3 == 1) {
                    loadingTextView.setText(loadingMessage + ".");
                } else {
                    loadingTextView.setText(loadingMessage + "..");
                }
                handler.postDelayed(this, 400);
            }
        }
    };






    public Animation scanAnimation;
    /**
     * Does nothing after the activity is marked destroyed. status doubles as the base text for
     * the dot animation.
     */
    public final void showLoading(String title, String content, String status) {
        // Keeps status as the text for the dot animation, restarts the 60-second watchdog, and
        // builds a dialog that cannot be dismissed by back or outside touch. When the watchdog
        // runs out, it dismisses the dialog and shows a toast.
        if (destroyed) return;
        loadingMessage=status;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }


        // The 1000 ms ticks do nothing; only onFinish after 60000 ms matters.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissDialog();
                FileUtils.showToast(AgeCameraActivity.this, "数据异常，请重试");
            }
        };
        countDownTimer.start();

        dialogLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_photo_production2)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.black_1b))
                .gravity(Gravity.CENTER)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {
                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        // Dismissing the dialog stops both the dot animation and the scanner
                        // animation.
                        if (handler != null) {
                            handler.removeCallbacks(dotsRunnable); // 停止动画
                        }
                        RelativeLayout rlt_scanner = anyLayer.getView(R.id.rtl_scanner);
                        if(rlt_scanner != null){
                            rlt_scanner.clearAnimation();
                        }

                    }
                })
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(layer -> {
                    // Shows the title first, then posts CameraHintTask with content and status
                    // after 1500 ms. It uses a local Handler, so neither onDestroy nor the dismiss
                    // listener removes that task.
                    RelativeLayout rlt_scanner = layer.getView(R.id.rtl_scanner);
                    startScanAnimation(rlt_scanner);

                    ConstraintLayout cl_dialog = layer.getView(R.id.cl_dialog_production);
                    ImageView iv_photo = layer.getView(R.id.iv_photo);



                    loadingTextView = layer.getView(R.id.tv_id_content);
                    loadingTextView.setText(title);
                    Handler handler = new Handler();
                    CameraHintTask cameraHintTask = new CameraHintTask(AgeCameraActivity.this,content, status);
                    handler.postDelayed(cameraHintTask, 1500);
                    SquareProgressBar squareProgressBar = layer.getView(R.id.progress);
                    squareProgressBar.setProgress(100); // 设置当前进度

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl_dialog.getLayoutParams();

                    if (capturedBitmap != null) {
                        // The dialog height follows the photo's aspect ratio against 203. For a
                        // 1080×1920 bitmap, 203*1920/1080 = 360 with integer division, plus 24
                        // gives 384 dp. Multiplying before dividing keeps the truncation to the
                        // final step.
                        int newHeight = 203 * capturedBitmap.getHeight() / capturedBitmap.getWidth();
                        params.height = FileUtils.dp2px(getResources(), newHeight + 24);
                        cl_dialog.setLayoutParams(params);

                        iv_photo.setImageBitmap(capturedBitmap);
                    }

                })
                .show();
    }

    public final void startScanAnimation(RelativeLayout iv_scan_line) {
        // Moves the scanner down from 0 to 80% of the parent's height over 1500 ms. It then
        // reverses and repeats indefinitely at a constant speed until the dismiss listener clears
        // it.
        scanAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.80f);

        scanAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        scanAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setDuration(1500);
        if(iv_scan_line != null){
            iv_scan_line.startAnimation(scanAnimation);
        }

    }

}
