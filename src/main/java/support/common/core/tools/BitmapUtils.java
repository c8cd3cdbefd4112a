package support.common.core.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers of the save screens.
 */
public class BitmapUtils {

    /**
     * Draws the view, as laid out now, into a new bitmap of its size.
     */
    public static Bitmap viewToBitmap(View view) {
        // createBitmap throws when width or height is 0, as it is before layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes the image that starts at offset; null when the bytes hold no image.
     */
    public static Bitmap bytesToBitmap(byte[] bytes, int offset) {
        // offset must lie inside bytes. Everything from offset to the end is decoded.
        return BitmapFactory.decodeByteArray(bytes, offset, bytes.length - offset);
    }
}
