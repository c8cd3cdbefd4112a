package app.media.camera.option;

/**
 * What the take button captures; CameraConfig.reset() puts it back to PICTURE.
 */
public enum CaptureMode
{
    /**
     * The only mode, so a switch on it needs no other case.
     */
    PICTURE
}
