/*
 * Robolectric tests for the photo picker. Rows put into the PhotoStore provider are read by
 * MediaLoader into folders, and AllPhotoActivity shows them in a grid and a folder popup. Each
 * test writes JPEG files and media rows first, then builds the loader or the activity, so the rows
 * must exist before anything loads. Insert order sets the dates, so later rows count as newer. The
 * first test checks which rows survive and how folders and covers come out; the second checks the
 * grid's spacer and how picking a folder in the popup swaps the list.
 */
package com.vr9.cv62.tvl.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;

import com.vr9.cv62.tvl.AllPhotoActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.GridLayoutManager;
import app.media.picker.FolderAdapter;
import app.media.picker.MediaLoader;
import app.ui.adapter.PhotoGridAdapter;

/** The album side of restoring a photo: what MediaLoader takes from the media store, the folders and the grid. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /**
     * Each test gets a fresh in-memory table and a freshly registered provider, and both storage
     * permissions are granted before any activity or loader is built.
     */
    @Before
    public void setUp() {
        PhotoStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The table lives in the static PhotoStore.db, so it is closed after every test and setUp
        // opens the next one.
        PhotoStore.db.close();
    }

    @Test
    public void loaderKeepsRealPicturesGroupedByFolder() throws Exception {
        // Seven rows go in: three ordinary JPEGs (a, c, b), a JPEG named .gif, a zero-size row, a
        // row whose file is never written, and a row marked as video. Insert order gives the
        // dates, so b is the newest and a the oldest.
        File a = PhotoStore.picture("DCIM/Camera", "a.jpg");
        PhotoStore.row(a);
        File gif = PhotoStore.picture("DCIM/Camera", "anim.gif");
        PhotoStore.row(gif);
        // The file is a real picture, but its row records a size of 0.
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "empty.jpg"), 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // gone.jpg sits in the Camera directory, but the file is never written to disk.
        PhotoStore.row(new File(a.getParentFile(), "gone.jpg"), 500, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The file is written as a JPEG but filed under the video media type.
        PhotoStore.row(PhotoStore.picture("Movies", "clip.jpg"), 500, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        File c = PhotoStore.picture("Pictures/Scans", "c.jpg");
        PhotoStore.row(c);
        File b = PhotoStore.picture("DCIM/Camera", "b.jpg");
        PhotoStore.row(b);

        // get() without setup() runs none of the activity's lifecycle; here the activity only
        // serves as MediaLoader's context.
        AllPhotoActivity activity = Robolectric.buildActivity(AllPhotoActivity.class).get();
        List<List<MediaSelectorFolder>> loaded = new ArrayList<>();
        // The result arrives through the callback, and collecting it in a list shows whether the
        // callback ran and how often.
        new MediaLoader(activity).loadFolders(true, false, loaded::add);
        List<MediaSelectorFolder> folders = loaded.get(0);
        // There is one folder for all photos plus Camera and Scans, so the Movies directory, whose
        // only row is the video, yields no folder.
        assertEquals(3, folders.size());
        MediaSelectorFolder all = folders.get(0);
        assertEquals("全部照片", all.name);
        assertTrue(all.isSelected);
        // The camera placeholder first, then newest first.
        assertTrue(all.files.get(0).isCamera);
        // The four entries are the placeholder plus three photos, so four of the seven rows are
        // dropped; Camera keeps two of its rows and Scans keeps one.
        assertEquals(4, all.files.size());
        // b was inserted last, so its date_added is 6, the highest, and it becomes the cover of
        // both the all-photos folder and the Camera folder.
        assertEquals(b.getAbsolutePath(), all.coverPath);
        assertEquals("Camera", folders.get(1).name);
        assertEquals(2, folders.get(1).files.size());
        assertEquals(b.getAbsolutePath(), folders.get(1).coverPath);
        assertEquals("Scans", folders.get(2).name);
        assertEquals(c.getAbsolutePath(), folders.get(2).files.get(0).path);
        assertFalse(folders.get(1).isSelected || folders.get(2).isSelected);

        // The rows are wiped directly in the table because PhotoStore.delete returns 0 without
        // touching it. With nothing left, the callback is never called and a toast is shown
        // instead.
        PhotoStore.db.delete("files", null, null);
        loaded.clear();
        new MediaLoader(activity).loadFolders(true, false, loaded::add);
        assertTrue(loaded.isEmpty());
        assertEquals("当前相册没有照片，先去拍摄~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderPopupSwitchesFolderAndTheSpacerStaysAtNine() throws Exception {
        PhotoStore.row(PhotoStore.picture("Pictures/Scans", "s.jpg"));
        // This gives 13 photos: one in Scans, written first and so the oldest, and p0 to p11 in
        // Camera, with p11 the newest.
        for (int i = 0; i < 12; i++) PhotoStore.row(PhotoStore.picture("DCIM/Camera", "p" + i + ".jpg"));
        AllPhotoActivity activity = Robolectric.buildActivity(AllPhotoActivity.class).setup().get();
        // Folder 0 from its second entry (after the camera placeholder): 13 photos and the spacer.
        assertEquals(14, activity.photoItems.size());
        // Index 9 is the spacer, the item with an empty name. Nine photos come before it, and the
        // tenth photo follows it.
        assertEquals("", activity.photoItems.get(9).getName());
        assertEquals(PhotoGridAdapter.TYPE_SPACER, activity.adapter.getItemViewType(9));
        GridLayoutManager grid = (GridLayoutManager) activity.rc_all_photo.getLayoutManager();
        // The spacer takes 3 spans, while the photo after it takes 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(9));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(10));

        // Tapping the title opens the folder popup. Idling 400 ms of looper time runs any delayed
        // work before the window is checked.
        activity.findViewById(R.id.tv_get_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.folderPopup.getPopupWindow().isShowing());
        FolderAdapter folders = activity.folderPopup.folderAdapter;
        assertEquals(3, folders.getItemCount());
        // A row holder is created and bound by hand for position 1 instead of laying out the
        // popup's list; rc_all_photo serves only as the parent view.
        FolderAdapter.FolderViewHolder row = folders.createViewHolder(activity.rc_all_photo, 0);
        folders.bindViewHolder(row, 1);
        assertEquals("Camera", row.titleView.getText().toString());
        assertEquals("12张", row.countView.getText().toString());
        // Clicking the bound row picks Camera. The activity is expected to retitle itself, move
        // the selection flag, reload the grid and dismiss the popup.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals("Camera", activity.tv_get_title.getText().toString());
        assertTrue(activity.folders.get(1).isSelected);
        assertFalse(activity.folders.get(0).isSelected || activity.folders.get(2).isSelected);
        // Another folder lists from its first file; its 10th photo still comes after the spacer.
        assertEquals(13, activity.adapter.getItemCount());
        assertEquals(PhotoGridAdapter.TYPE_SPACER, activity.adapter.getItemViewType(9));
        // Camera lists newest first: p11 at index 0 down to p3 at index 8, then the spacer at 9,
        // so index 10 holds p2.
        assertTrue(activity.photoItems.get(10).getName().endsWith("p2.jpg"));
        assertFalse(activity.folderPopup.getPopupWindow().isShowing());
    }
}
