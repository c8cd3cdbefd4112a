package app.image;

/**
 * Hands the captured pictures from OldPhotoActivity over to SaveActivity.
 */
public class StorageConfig {

    /** The picture without the watermark, or null. */
    public static byte[] extraBytes;
    /** The picture as shown. */
    public static byte[] dataBytes;
}
