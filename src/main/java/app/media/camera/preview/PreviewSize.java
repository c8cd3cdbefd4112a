package app.media.camera.preview;

/**
 * A preview size of the camera, in sensor orientation (width is the long side on most devices).
 */
public class PreviewSize
{
    /**
     * Not validated; SizeSelector's ratio is NaN for a 0x0 size.
     */
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
