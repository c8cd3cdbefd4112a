package app.media.camera.option;

/**
 * Preview aspect ratios. CameraConfig.setAspectRatio turns 16:9 into 9/16 and any other ratio into 3/4.
 */
public enum AspectRatio
{
    /**
     * As short/long ratios these are 0.5625 (9/16) and 0.75 (3/4).
     */
    Ratio_16_9, Ratio_4_3
}
