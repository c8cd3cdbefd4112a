/*
 * Plays the media store for the picker tests. install opens an in-memory SQLite table with the
 * media files columns and registers this provider for the "media" authority, so every query sent
 * to that authority is answered from the table. picture writes a small JPEG to disk, and row adds
 * a table row for a file; tests call both after install and before anything loads. All shared
 * state is the static db, which the tests close after each run.
 */
package com.vr9.cv62.tvl.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The device's media store for the photo tests: a provider on "media" over an in-memory table. */
public class PhotoStore extends ContentProvider {

    /**
     * The static helpers and the provider instance that Robolectric creates share this field; it
     * stays null until install runs.
     */
    static SQLiteDatabase db;

    static void install() {
        // create(null) gives a database that exists only in memory and is gone once closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER, height INTEGER, _size INTEGER,"
                + " media_type INTEGER, _display_name TEXT, date_added INTEGER, date_modified INTEGER, duration INTEGER)");
        Robolectric.setupContentProvider(PhotoStore.class, "media");
    }

    /** A faded sepia picture (low contrast, brown cast) written as a JPEG file. */
    static File picture(String folder, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // t runs from 0 to 255 across the 40 columns. At x = 0 the pixel is (100, 80, 60),
                // at x = 39 it is (160, 130, 90), and every row of a column is the same.
                int t = x * 255 / 39;
                bitmap.setPixel(x, y, 0xff000000 | (100 + t * 60 / 255) << 16 | (80 + t * 50 / 255) << 8 | (60 + t * 30 / 255));
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** A media store row for the file (it need not exist); later rows are newer. */
    static void row(File file, long size, int mediaType) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("width", 40);
        v.put("height", 30);
        v.put("_size", size);
        v.put("media_type", mediaType);
        v.put("_display_name", file.getName());
        // The row count before the insert becomes both dates. The first row gets 0, the next 1,
        // and so on, which is what makes later rows newer.
        long n = count();
        v.put("date_added", n);
        v.put("date_modified", n);
        db.insert("files", null, v);
    }

    static void row(File file) {
        // This is the usual row: the image media type and the file's actual length. A file not yet
        // written has length 0.
        row(file, file.length(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    static long count() {
        return android.database.DatabaseUtils.queryNumEntries(db, "files");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Every uri maps to the one table; projection, selection, arguments and sort order are
        // passed through as given.
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
