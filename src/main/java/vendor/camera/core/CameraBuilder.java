package vendor.camera.core;

import android.app.Activity;

import app.camera.control.CameraConfig;
import app.media.camera.option.AspectRatio;
import app.media.camera.preview.CameraSession;
import vendor.camera.core.listener.PreviewSize;

/**
 * Writes the camera settings of a screen into the shared CameraConfig, which the CameraController reads when it
 * opens the camera and when a picture is taken.
 */
public class CameraBuilder
{
    public final Activity activity;

    public CameraBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shorthand for the constructor. activity is stored but not read in this class.
     */
    public static CameraBuilder with(Activity activity) {
        return new CameraBuilder(activity);
    }

    public CameraBuilder setAspectRatio(AspectRatio ratio) {
        CameraConfig.getInstance().setAspectRatio(ratio);
        return this;
    }

    public CameraBuilder setCaptureCallback(PreviewSize captureCallback) {
        // Wraps the callback in a new CameraSession on each call. This replaces the earlier one
        // for every user of the shared config.
        CameraConfig.getInstance().cameraCallback = new CameraSession(captureCallback);
        return this;
    }
}
