package app.image;

import android.graphics.BitmapFactory;

import vendor.app.main.common.util.ImageEncoder;
import vendor.app.main.common.util.ImageProcessor;

/**
 * Restores the picture of a file: encodes it and hands it to ImageProcessor.
 */
public class EncodedImageProcessor {

    /**
     * Blocking. The service's answer text, or null when the file can't be read or the service
     * can't be reached.
     */
    public static String processImage(String filePath, int mode) {
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // A file that can't be decoded gives null before the service is called.
        if (bitmap == null) return null;
        // Decodes at full size, then re-encodes as JPEG quality 90 before ImageEncoder.
        return ImageProcessor.processImage(ImageEncoder.encode(FileUtils.convertBitmap(bitmap)), mode);
    }
}
