/*
 * Robolectric tests for saving a restored photo from OldPhotoActivity and for what SaveActivity
 * does next. The Album provider takes the media store's place: it keeps each inserted row and
 * routes that row's image stream to a cache file. setUp clears Album and the static StorageConfig
 * byte fields before every test. start puts a generated photo into OldPhotoActivity.imageBase64
 * before building the screen, and click and await drive the main looper. The tests check the album
 * row and file, the bytes handed on through StorageConfig, the next screen, and the watermark
 * paths. Native graphics mode lets the tests draw, encode and compare real pixels.
 */
package com.vr9.cv62.tvl.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.OldPhotoActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.image.FileUtils;
import app.image.StorageConfig;
import app.util.click.ClickUtil;

/** OldPhotoActivity saves the restored photo and opens SaveActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPhotoSaveTest {

    /** The device's media store as far as an album save needs it: rows, and a file for each. */
    public static class Album extends ContentProvider {
        /**
         * The list is static, so it outlives a single test; setUp clears it. Row numbers are
         * 1-based: the first insert is row 1.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        /** A full device: the store takes no row. */
        static boolean full;

        /**
         * Row n's image bytes end up here, so the first save lands in album-1.png.
         */
        static File file(int row) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + row + ".png");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        /**
         * When full is set, the insert returns null and keeps no row. Otherwise the values are
         * kept and the returned uri is the input uri with the row number appended.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (full) return null;
            rows.add(values);
            int row = rows.size();
            // Robolectric can't hand out a file descriptor here, so the row's stream is served directly.
            Uri item = ContentUris.withAppendedId(uri, row);
            // FileOutputStream truncates the file, so a second write to the same row replaces the
            // first.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file(row));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }
    }

    @Before
    public void setUp() {
        Album.rows.clear();
        Album.full = false;
        // The provider is registered under MediaStore.AUTHORITY so album inserts reach Album. The
        // StorageConfig bytes are reset because a previous test may have left them set.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        StorageConfig.dataBytes = null;
        StorageConfig.extraBytes = null;
    }

    /** A 60x40 photo, red on the left half and blue on the right, as the service's Base64 answer. */
    static String photo() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x from 30 to 60, the right half; the left half, 0 to 30, stays red.
        canvas.drawRect(30, 0, 60, 40, blue);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static OldPhotoActivity start() {
        // The photo goes in through the static field, which must be set before the activity is
        // built; the intent carries no extras.
        OldPhotoActivity.imageBase64 = photo();
        OldPhotoActivity activity = Robolectric.buildActivity(OldPhotoActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.vr9.cv62.tvl", OldPhotoActivity.class.getName())).setup().get();
        // idle() runs the work posted during setup before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(View view) {
        // ClickUtil.lastClickTime is zeroed first, so no earlier click's time is on record when
        // this click is handled.
        ClickUtil.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, giving other threads about 10 s of real time. Each
        // round idles the main looper so results posted back get handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that never turned true fails with "timed
        // out".
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void saveWritesFlRootToAlbumAndOpensSaveActivity() throws Exception {
        OldPhotoActivity activity = start();
        // The frame takes the photo's 60:40 ratio, and its laid-out size, about 1.5 to 1, is what
        // the saved picture must match.
        assertEquals("60:40", ((androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) activity.flRoot.getLayoutParams()).dimensionRatio);
        int width = activity.flRoot.getWidth();
        int height = activity.flRoot.getHeight();
        assertEquals(1.5, (double) width / height, 0.05);

        // the finished save takes the layer away, so it is looked at before the looper runs
        activity.findViewById(R.id.rtl_save).performClick();
        assertTrue(OldPhotoActivity.loadingLayer.isShow());
        await(() -> "成功保存至相册".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, Album.rows.size());
        ContentValues row = Album.rows.get(0);
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The display name is expected to equal the value stored under mattingSaveFileName.
        assertEquals(PreferenceUtil.getString("mattingSaveFileName", ""), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        byte[] png = Files.readAllBytes(Album.file(1).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved image has the frame's pixel size rather than the 60x40 source. The points at a
        // quarter and three quarters of the width check that the red and blue halves kept their
        // places.
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(width / 4, height / 2));
        assertEquals(Color.BLUE, saved.getPixel(width * 3 / 4, height / 2));
        // The same picture is also left in StorageConfig.dataBytes for SaveActivity.
        assertTrue(saved.sameAs(BitmapFactory.decodeByteArray(StorageConfig.dataBytes, 0, StorageConfig.dataBytes.length)));

        // The save starts SaveActivity for a result with request code 1048 and finishes
        // OldPhotoActivity.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaveActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1048, next.requestCode);
        assertTrue(activity.isFinishing());

        // SaveActivity, built from the captured intent, shows the same picture. With no watermark,
        // tv_save is shown and cl_cancel_water is hidden.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) save.iv_photo.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(saved));
        assertEquals(View.VISIBLE, save.tv_save.getVisibility());
        assertEquals(View.INVISIBLE, save.cl_cancel_water.getVisibility());
    }

    @Test
    public void failedAlbumWriteClosesLoadingAndSaysSo() throws Exception {
        // full is set before start, so the very first insert already returns null.
        Album.full = true;
        OldPhotoActivity activity = start();
        click(activity.findViewById(R.id.rtl_save));
        await(() -> "存入相册失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading layer is taken down and the screen stays open.
        assertFalse(OldPhotoActivity.loadingLayer.isShow());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removeWatermarkHidesItAndCloseFinishes() {
        OldPhotoActivity activity = start();
        // The watermark views are forced visible and hasWater is set, as if the photo carried a
        // watermark.
        activity.tv_water.setVisibility(View.VISIBLE);
        activity.rtl_remove_water.setVisibility(View.VISIBLE);
        PreferenceUtil.put("hasWater", true);

        // Removing the watermark hides the text, hides the button, clears hasWater and shows a
        // toast.
        click(activity.rtl_remove_water);
        assertEquals(View.GONE, activity.tv_water.getVisibility());
        assertEquals(View.INVISIBLE, activity.rtl_remove_water.getVisibility());
        assertFalse(PreferenceUtil.getBoolean("hasWater", true));
        assertEquals("去水印成功", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.iv_close));
        assertTrue(activity.isFinishing());
    }

    /**
     * With the watermark on, the save hands SaveActivity a second picture without it; cl_cancel_water
     * writes that one, not the shown one, to the share folder.
     */
    @Test
    public void saveWithoutWatermark() throws Exception {
        OldPhotoActivity activity = start();
        activity.tv_water.setVisibility(View.VISIBLE);
        PreferenceUtil.put("hasWater", true);
        // 100 ms of looper time lets the now-visible watermark get laid out; a zero width would
        // mean it has no size to draw at.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.tv_water.getWidth() > 0);
        click(activity.findViewById(R.id.rtl_save));
        // This waits until SaveActivity is started; peek leaves the intent in place for the later
        // get.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The watermark stays on screen, while a second copy lands in extraBytes; the two copies
        // must decode to different pictures.
        assertEquals(View.VISIBLE, activity.tv_water.getVisibility());
        assertNotNull(StorageConfig.extraBytes);
        Bitmap clean = BitmapFactory.decodeByteArray(StorageConfig.extraBytes, 0, StorageConfig.extraBytes.length);
        Bitmap marked = BitmapFactory.decodeByteArray(StorageConfig.dataBytes, 0, StorageConfig.dataBytes.length);
        assertFalse(clean.sameAs(marked));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // With a clean copy present, SaveActivity shows cl_cancel_water instead of tv_save.
        assertEquals(View.VISIBLE, save.cl_cancel_water.getVisibility());
        assertEquals(View.INVISIBLE, save.tv_save.getVisibility());

        // Writing the clean copy re-enables scrolling, hides the photo, sets the done text and
        // hides the button again.
        click(save.cl_cancel_water);
        await(() -> "去水印图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(save.sv_save.scrollEnabled);
        assertEquals(View.GONE, save.iv_photo.getVisibility());
        assertEquals("无水印超清版已保存至手机", save.tv_save.getText().toString());
        assertEquals(View.INVISIBLE, save.cl_cancel_water.getVisibility());
        // The file under basePath/shard named by savedFileName must decode to the clean picture,
        // not the marked one.
        byte[] png = Files.readAllBytes(new File(FileUtils.getBasePath() + "/shard/" + save.savedFileName).toPath());
        Bitmap written = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(written.sameAs(clean));
    }
}
