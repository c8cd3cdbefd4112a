/*
 * Keeps camera state in the shared CameraConfig instance, so the camera id, mirroring, flash,
 * focus and preview size set here outlive this object and are read by other holders of that
 * config. The calls go in order: prepare picks the camera ids, setSurfaceSize must come before the
 * camera opens so the preview size fits the view, and then onStart or startPreview opens it.
 * setSurfaceTexture may come before or after opening, because openCamera attaches a stored texture
 * and setSurfaceTexture attaches to an already open camera. openCamera and closeCamera return
 * early when there is nothing to do, so startPreview can call openCamera every time.
 */
package vendor.camera.core.control;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.camera.control.CameraConfig;
import app.camera.control.FrameListener;
import app.camera.control.PictureListener;
import app.camera.control.SizeCriterion;
import app.camera.control.TextureListener;
import app.media.camera.preview.PreviewSize;
import app.media.camera.preview.SizeSelector;

/**
 * Drives android.hardware.Camera with the state kept in CameraConfig (camera id and facing, preview size, flash,
 * auto focus, mirroring). It starts on the front camera when there is one. onStart opens the camera, startPreview and
 * stopPreview run and stop the preview (each frame goes to CameraConfig.cameraCallback and the frame listener),
 * takePicture hands the picture to the picture listener and asks cameraCallback for the capture, onStop and release
 * give the camera back.
 */
public class CameraController implements app.camera.control.CameraController
{
    public final CameraConfig config = CameraConfig.getInstance();
    public Activity activity;
    public Camera camera;
    /**
     * Set by startPreview and cleared by stopPreview; switchCamera reads it to restore the preview
     * after switching.
     */
    public boolean previewing;
    public SurfaceTexture surfaceTexture;
    /**
     * Set by setSurfaceSize and read only when openCamera picks the preview size.
     */
    public int surfaceWidth, surfaceHeight;
    /**
     * -1 until prepare finds a camera of that facing. selectCamera copies one of these into
     * config.cameraId, where -1 keeps openCamera from opening anything.
     */
    public int frontCameraId = -1, backCameraId = -1;

    public FrameListener frameListener;
    public TextureListener textureListener;
    public PictureListener pictureListener;

    public CameraController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity whose display rotation turns the preview and the captured frames.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finds the front and back cameras and selects the front one (the back one when there is no front camera).
     */
    public void prepare() {
        config.cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first camera of each facing is kept: with ids 0 back, 1 front and 2 back, back
        // is 0 and front is 1.
        for (int id = 0; id < config.cameraCount; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (frontCameraId < 0) frontCameraId = id;
            } else if (backCameraId < 0) {
                backCameraId = id;
            }
        }
        // With no cameras at all, both ids stay -1, the back id -1 is selected, and nothing opens
        // later.
        selectCamera(frontCameraId >= 0);
    }

    public void selectCamera(boolean front) {
        config.isFrontCamera = front;
        config.cameraId = front ? frontCameraId : backCameraId;
        // Only front-camera frames are reported as mirrored to the preview callback.
        config.enableMirror = front;
    }

    public void onStart() {
        openCamera();
    }

    public void onStop() {
        closeCamera();
    }

    public void release() {
        closeCamera();
        surfaceTexture = null;
        frameListener = null;
        textureListener = null;
        pictureListener = null;
    }

    public void openCamera() {
        // Returning when already open keeps startPreview and switchCamera from opening a second
        // time.
        if (camera != null || config.cameraId < 0) return;
        camera = Camera.open(config.cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<PreviewSize> sizes = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            sizes.add(new PreviewSize(size.width, size.height));
        }
        // When no screen supplied a selector, one is made here with the Max criterion and kept in
        // config.
        if (config.sizeSelector == null) {
            config.sizeSelector = new SizeSelector(SizeCriterion.Max);
        }
        // Uses the stored surface size, which is 0 by 0 if setSurfaceSize was never called.
        config.previewSize = config.sizeSelector.select(sizes, config.selectedAspectRatio, surfaceWidth, surfaceHeight);
        parameters.setPreviewSize(config.previewSize.width, config.previewSize.height);
        // NV21 is the layout of the byte arrays passed to cameraCallback on each frame.
        parameters.setPreviewFormat(ImageFormat.NV21);
        applySettings(parameters);
        camera.setParameters(parameters);
        int orientation = getOrientation();
        // The platform mirrors the front preview, so the turn is taken the other way: a
        // getOrientation of 270 becomes a display turn of 90.
        camera.setDisplayOrientation(config.isFrontCamera ? (360 - orientation) % 360 : orientation);
        // A texture set before the camera opened is attached now.
        if (surfaceTexture != null) {
            setPreviewTexture(surfaceTexture);
        }
    }

    public void closeCamera() {
        if (camera == null) return;
        // The preview stops and its callback is removed before the camera is released.
        stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Flash (torch where the camera has it) and focus mode from CameraConfig, where the camera supports them.
     */
    public void applySettings(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null) {
            // Torch keeps the light on during the preview, while FLASH_MODE_ON fires only at
            // capture. A camera with no flash reports null, and its flash mode is left as is.
            String on = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
            parameters.setFlashMode(config.flashMode ? on : Camera.Parameters.FLASH_MODE_OFF);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // If the wanted focus mode is not supported, the camera keeps its current focus mode.
        String focus = config.autoFocusEnable ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        if (focusModes != null && focusModes.contains(focus)) {
            parameters.setFocusMode(focus);
        }
    }

    public void setPreviewTexture(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            Log.e("CameraController", "setPreviewTexture", e);
        }
    }

    @Override
    public void startPreview() {
        openCamera();
        if (camera == null) return;
        // The callback reads config when each frame arrives, so it does not need to be set again
        // when flash or focus change.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (config.cameraCallback != null) {
                    // getOrientation reads the camera info and the display rotation again for
                    // every frame.
                    config.cameraCallback.onPreviewFrame(data, config.previewSize, getOrientation(), config.enableMirror);
                }
                if (frameListener != null) {
                    // The frame listener gets the texture, not the frame bytes; the texture is
                    // null after onSurfaceDestroyed.
                    frameListener.onFrameAvailable(surfaceTexture);
                }
            }
        });
        camera.startPreview();
        previewing = true;
    }

    @Override
    public void stopPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
    }

    /**
     * Closes the camera in use and opens the one facing the other way, previewing again if it was.
     */
    public void switchCamera() {
        // Needs both facings, so on a device with one camera this does nothing.
        if (frontCameraId < 0 || backCameraId < 0) return;
        boolean opened = camera != null;
        boolean wasPreviewing = previewing;
        closeCamera();
        selectCamera(!config.isFrontCamera);
        // Reopens only when a camera was open, so a switch while stopped just changes which camera
        // the next onStart opens.
        if (opened) openCamera();
        if (wasPreviewing) startPreview();
    }

    public void setFlashLight(boolean on) {
        // Stored first so that a camera opened later applies it in openCamera; an open camera gets
        // it now.
        config.flashMode = on;
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        applySettings(parameters);
        camera.setParameters(parameters);
    }

    @Override
    public void setAutoFocus(boolean enable) {
        // Like the flash, the setting is kept in config for the next open and applied now if a
        // camera is open.
        config.autoFocusEnable = enable;
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        applySettings(parameters);
        camera.setParameters(parameters);
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
        surfaceTexture = surface;
        // The texture listener hears of each new surface, even before the camera opens.
        if (textureListener != null) {
            textureListener.onTextureAvailable(surface);
        }
        if (camera != null) {
            setPreviewTexture(surface);
        }
    }

    /**
     * The size of the view showing the preview; the preview size is chosen with it when the camera opens.
     */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void onSurfaceDestroyed() {
        // Cleared so a later openCamera does not attach a surface that no longer exists.
        surfaceTexture = null;
        if (camera == null) return;
        stopPreview();
        // Detaches the surface while the camera stays open.
        setPreviewTexture(null);
    }

    @Override
    public void takePicture() {
        if (camera == null) return;
        // The third callback receives the JPEG bytes; the shutter and raw callbacks are not used.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (pictureListener != null) {
                    pictureListener.onPictureTaken(data);
                }
                if (config.cameraCallback != null) {
                    config.cameraCallback.capture();
                }
            }
        });
    }

    @Override
    public int getZoom() {
        return config.zoomLevel;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void setTextureListener(TextureListener listener) {
        textureListener = listener;
    }

    @Override
    public void setPictureListener(PictureListener listener) {
        pictureListener = listener;
    }

    @Override
    public int getCameraId() {
        return config.cameraId;
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    /**
     * Clockwise turn that makes the camera's frames upright on the activity's display.
     */
    @Override
    public int getOrientation() {
        // With no camera selected there is no turn.
        if (config.cameraId < 0) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(config.cameraId, info);
        // getRotation returns 0 to 3, so this is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: a sensor at 270 with the display turned 90 gives (270 + 90) % 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        // Back camera: adding 360 keeps the result positive, so a sensor at 90 with the display at
        // 180 gives (90 - 180 + 360) % 360 = 270.
        return (info.orientation - degrees + 360) % 360;
    }
}
