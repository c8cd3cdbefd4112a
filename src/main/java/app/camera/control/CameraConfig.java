/*
 * Holds the camera and screen state as public mutable fields on one shared INSTANCE, which is
 * built when the class loads. The constructor calls reset(), so every new object starts from the
 * same defaults. Callers read and write the fields directly, with no locking. setAspectRatio maps
 * an option to a number. cameraCount is the one field reset() leaves alone, so it starts at 0 and
 * keeps its value across resets.
 */
package app.camera.control;

import app.media.camera.option.AspectRatio;
import app.media.camera.option.CaptureMode;
import app.media.camera.preview.CameraSession;
import app.media.camera.preview.PreviewSize;
import app.media.camera.preview.SizeSelector;
import app.media.render.filter.effect.model.EffectOptions;

public final class CameraConfig
{
    // Singleton
    public static final CameraConfig INSTANCE = new CameraConfig();
    public static CameraConfig getInstance() { return INSTANCE; }

    public CameraConfig() {

        // Without this call, cameraId would start at 0 instead of -1 and selectedAspectRatio at 0
        // instead of 9/16.
        reset();
    }

    public final void reset()
    {
        // The chained assignment clears both zoom flags in one step.
        zoomIn = zoomOut = false;

        // 当前选择的预览分辨率宽高比
        this.selectedAspectRatio = 9f / 16f;

        this.zoomLevel = 0;

        // 当前摄像头是否开启自动对焦
        this.autoFocusEnable = false;

        // 当前前（true）后（false）摄像头切换
        this.isFrontCamera = false;

        // 镜像显示（true）正常显示（false）
        this.enableMirror = false;

        // 手机方向和界面方向一致（true）不一致（false）
        this.isSameOrientation = false;

        // 当前相机 ID
        this.cameraId = -1;

        // 当前捕获模式
        this.captureMode = CaptureMode.PICTURE;

        // 当前实际预览大小
        this.previewSize = null;

        // 预览数据处理
        this.cameraCallback = null;

        // 选择最值的分辨率
        this.sizeSelector = null;

        this.flashMode = false;
        this.isGridLineOpen = false;
        this.isRecording = false;
        this.voiceMute = false;
        // A new EffectOptions on each reset drops the effect choices made before.
        this.effectItem = new EffectOptions();
    }

    /**
     * Ratio_16_9 gives 9/16 = 0.5625. Any other value, null included, goes to the else branch.
     */
    public void setAspectRatio(AspectRatio ratio) {
        if (ratio == AspectRatio.Ratio_16_9)
            selectedAspectRatio = 9f / 16f;
        else {
            // 3 / 4f is a float division, so the result is 0.75, not 0.
            selectedAspectRatio = 3 / 4f;
        }
    }

    // 当前捕获模式
    public CaptureMode captureMode;

    // 当前兼容的相机数量
    public int cameraCount;

    // 当前实际预览大小
    public PreviewSize previewSize;

    // 预览数据处理回调
    public CameraSession cameraCallback;

    // 当前相机 ID
    public int cameraId;

    // 放大/缩小
    public boolean zoomIn, zoomOut;

    // 选择最值的分辨率
    public SizeSelector sizeSelector;
    /**
     * The value is width over height in portrait, for example 0.5625 or 0.75.
     */
    public float selectedAspectRatio;

    // 镜像显示
    public boolean enableMirror;

    // 视频录制状态
    public boolean isRecording;

    // 视频录音开关
    public boolean voiceMute;

    public boolean autoFocusEnable;
    public int zoomLevel;

    public boolean flashMode;
    public boolean isGridLineOpen;

    public boolean isFrontCamera;
    public boolean isSameOrientation;
    public EffectOptions effectItem;
}
