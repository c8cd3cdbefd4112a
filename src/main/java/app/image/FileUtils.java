package app.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.BillingState;

/**
 * Image, message and purchase helpers of the photo screens.
 */
public class FileUtils {

    public static void showToast(Activity activity, String message) {
        // Posted to the UI thread, so worker threads may call it.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Tells the user why the action can't go on (e.g. a permission was refused).
     */
    public static void showMessage(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    public static int dp2px(Resources resources, int dp) {
        return core.app.base.ui.util.ScreenUtils.dpToPx(resources, dp);
    }

    /**
     * The JPEG bytes of the bitmap, as sent to the restoration service.
     */
    public static byte[] convertBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 keeps the upload smaller than PNG; any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Decodes the Base64 image of the service's "image" answer.
     */
    public static Bitmap loadBitmap(String base64) {
        // Malformed Base64 throws IllegalArgumentException. Bytes that are no image make
        // decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isVip() {
        return BillingState.isPaid();
    }

    /**
     * The PNG bytes of the bitmap (the saved pictures are PNG files).
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value; 100 matters only to lossy formats.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The memory the bitmap takes, in bytes; 0 when there is no bitmap.
     */
    public static int measureBitmap(Bitmap bitmap) {
        if (bitmap == null) return 0;
        // Counts the whole allocation, which can exceed width x height x bytes per pixel when a
        // bitmap has been reused.
        int size = bitmap.getAllocationByteCount();
        Log.d("FileUtils", "measureBitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + size + " bytes");
        return size;
    }

    /**
     * The device's Pictures folder; the share posters go to its "shard" folder.
     */
    public static String getBasePath() {
        // Both the pre-Android-10 album save and the share folder write under this path.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * Writes the bitmap as a PNG into the device's pictures: through the MediaStore from Android 10
     * on, before that into the Pictures folder.
     */
    public static void saveImageToAlbum(Bitmap bitmap, String fileName, Activity activity) throws IOException {
        // Before Android 10 the MediaStore has no RELATIVE_PATH, so the file is written directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            writePng(bitmap, new File(getBasePath(), fileName), activity);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = activity.getContentResolver();
        // The row is inserted first; if writing fails below, it is deleted again.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) throw new IOException("the media store took no row for " + fileName);
        // try-with-resources closes the stream before the catch runs, so a failure on close also
        // removes the row.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // compress reports failure by returning false; it becomes an IOException so the catch
            // cleans up.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + uri);
            }
        } catch (IOException e) {
            // No empty picture is left in the album.
            resolver.delete(uri, null, null);
            throw e;
        }
    }

    /**
     * Writes the bitmap as a PNG to getBasePath()/shard/fileName.
     */
    public static void saveToShareFolder(Bitmap bitmap, String fileName, Activity activity) throws IOException {
        writePng(bitmap, new File(getBasePath() + "/shard/", fileName), activity);
    }

    private static void writePng(Bitmap bitmap, File file, Activity activity) throws IOException {
        File folder = file.getParentFile();
        // An existing folder is accepted; only a failed mkdirs stops the save. A file of the same
        // name is overwritten.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("could not make " + folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("could not write " + file);
        }
        // Lets the gallery list the new picture.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }

    /**
     * Sends the pictures at these paths to WeChat's "send to friend" screen.
     */
    public static void shareToWechat(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Each path becomes a content URI of the app's FileProvider; a path outside its
            // configured roots throws.
            uris.add(shareUri(activity, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Explicit component, so no chooser appears. If that app or screen is absent, startShare
        // shows a message.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startShare(activity, intent, "微信");
    }

    /**
     * Sends the picture at path to WeChat's Moments screen.
     */
    public static void shareToWechatMoments(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.putExtra(Intent.EXTRA_STREAM, shareUri(activity, new File(path)));
        startShare(activity, intent, "微信");
    }

    /**
     * Sends the bitmap, with the text if there is one, to QQ's target screen. The picture is the
     * share-folder file saved under the bitmap's name (bitmap + ".png"); it is written only if
     * missing.
     */
    public static void shareToQQ(Activity activity, ComponentName target, String text, Bitmap bitmap) {
        File file = new File(getBasePath() + "/shard/", bitmap + ".png");
        // An existing file is sent as it is, even if the bitmap's pixels have changed since it was
        // written.
        if (!file.exists()) {
            try {
                saveToShareFolder(bitmap, file.getName(), activity);
            } catch (IOException e) {
                e.printStackTrace();
                // Without the file no share intent is sent.
                showToast(activity, "分享失败");
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(target);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri(activity, file));
        // text must not be null. An empty text sends the picture alone.
        if (!text.equals("")) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        startShare(activity, intent, "QQ");
    }

    private static Uri shareUri(Activity activity, File file) {
        // The authority is the package name plus ".fileprovider"; the provider must be registered
        // under exactly that name.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private static void startShare(Activity activity, Intent intent, String appName) {
        intent.setType("image/*");
        // Without this grant the target app can't open the FileProvider URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "请先安装" + appName);
        }
    }
}
