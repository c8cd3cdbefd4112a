package app.media.camera.preview;

import android.graphics.Bitmap;

/**
 * Handles the preview data: keeps the latest NV21 preview frame with the rotation and mirroring it is shown with,
 * and on a capture turns that frame into an upright ARGB Bitmap on a worker thread and hands it to the capture
 * callback (null when no frame has arrived yet).
 */
public class CameraSession
{
    public final vendor.camera.core.listener.PreviewSize captureCallback;

    private byte[] frame;
    private int frameWidth, frameHeight, rotation;
    private boolean mirror;

    public CameraSession(vendor.camera.core.listener.PreviewSize captureCallback) {
        this.captureCallback = captureCallback;
    }

    public synchronized void onPreviewFrame(byte[] data, PreviewSize size, int rotation, boolean mirror) {
        // The array is kept, not copied. The caller must not refill this buffer while a capture
        // may still read it.
        this.frame = data;
        this.frameWidth = size.width;
        this.frameHeight = size.height;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    public void capture() {
        final byte[] data;
        final int width, height, degrees;
        final boolean flip;
        // All fields are read under the lock so that data, size, rotation and mirroring come from
        // the same frame.
        synchronized (this) {
            data = frame;
            width = frameWidth;
            height = frameHeight;
            degrees = rotation;
            flip = mirror;
        }
        // Conversion runs on a new thread, and the callback is invoked on that thread, not the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureCallback.onCapture(data == null ? null : toBitmap(data, width, height, degrees, flip));
            }
        }).start();
    }

    /**
     * NV21 (a Y plane, then interleaved V/U at half resolution) to ARGB, full-range BT.601, turned clockwise by
     * rotation (0, 90, 180, 270) and then mirrored left to right when asked.
     */
    public static Bitmap toBitmap(byte[] nv21, int width, int height, int rotation, boolean mirror) {
        // 90 and 270 swap the sides: a 640x480 frame becomes 480x640.
        int outWidth = rotation % 180 == 0 ? width : height;
        int outHeight = rotation % 180 == 0 ? height : width;
        // nv21 must hold at least width x height x 3/2 bytes, and width and height must be even.
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int y = 0; y < height; y++) {
            // Each chroma row serves two pixel rows: rows 2 and 3 both read chroma row 1.
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                // x & ~1 picks the start of the pixel pair: V at the even offset, U right after,
                // shared by x and x+1.
                int v = (nv21[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (x & ~1) + 1] & 0xff) - 128;
                // Example: lum 128 with v 50 gives r = 128 + 70.1, rounded to 198.
                int r = clamp(lum + 1.402f * v);
                int g = clamp(lum - 0.344f * u - 0.714f * v);
                int b = clamp(lum + 1.772f * u);
                int dx, dy;
                switch (rotation) {
                    case 90:
                        // Clockwise 90: source row y becomes output column height-1-y, and source
                        // column x becomes output row x.
                        dx = height - 1 - y;
                        dy = x;
                        break;
                    case 180:
                        dx = width - 1 - x;
                        dy = height - 1 - y;
                        break;
                    case 270:
                        dx = y;
                        dy = width - 1 - x;
                        break;
                    default:
                        dx = x;
                        dy = y;
                }
                // Mirroring is applied after rotation, so it flips the upright picture.
                if (mirror) dx = outWidth - 1 - dx;
                argb[dy * outWidth + dx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    static int clamp(float value) {
        // Rounds, then limits to 0..255; e.g. 300 would otherwise spill past the 8-bit channel
        // into its neighbour.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
