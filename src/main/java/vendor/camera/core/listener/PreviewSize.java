package vendor.camera.core.listener;

import android.graphics.Bitmap;

/**
 * Capture callback: receives the captured preview frame as an upright Bitmap (null when there was no frame yet).
 * Called on a worker thread.
 */
public interface PreviewSize
{
    /**
     * Check for null, and post any view update to the main thread.
     */
    void onCapture(Bitmap bitmap);
}
