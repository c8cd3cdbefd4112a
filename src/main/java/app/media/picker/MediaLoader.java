/*
 * Reads image records, plus video records when asked, from the MediaStore Files table on the
 * calling thread, and groups them by parent directory. Records with blank names or paths, ".gif"
 * names or missing files are dropped, as are videos outside one second to one hour. The list
 * starts with a selected all-photos folder holding every kept file, optionally headed by a camera
 * placeholder. An all-videos folder follows when videos exist, then one folder per directory in
 * order of first appearance. The callback runs only when some file is kept.
 */
package app.media.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFile;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader {

    /**
     * The external Files collection holds all media types, so the MEDIA_TYPE test in the selection
     * decides which rows come back.
     */
    public final static Uri contentUri = MediaStore.Files.getContentUri("external");

    @SuppressLint("InlinedApi")
    public final static String[] imageProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED
    };

    /**
     * Adds DURATION, which is read only for video rows; video rows are returned only when this
     * projection is used.
     */
    @SuppressLint("InlinedApi")
    public final static String[] videoProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION
    };

    /**
     * The entries fill the selection's ? placeholders in order: one for the image-only form and
     * two for the image-or-video form.
     */
    public static final String[] imageArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
    public static final String[] videoArgs ={String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    public Activity activity;

    public MediaLoader(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void loadFolders(boolean isShowCamera, boolean isShowVideo, @Nullable FoldersCallback callback) {

        // Return only video and image metadata.
        String selection;
        String[] selectionArgs = isShowVideo ? videoArgs : imageArgs;
        if (isShowVideo) {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        }

        // Sorting newest-modified first makes each directory's cover, and the all-photos cover,
        // its most recently modified kept file.
        Cursor cursor = activity.getContentResolver().query(contentUri, isShowVideo ? videoProjection : imageProjection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

        if (cursor != null) {
            // A null, closed or empty cursor ends the load with a toast and no callback; a
            // non-null cursor is closed first.
            if (cursor.isClosed() || cursor.getCount() <= 0) {
                cursor.close();
                Toast.makeText(activity, "当前相册没有照片，先去拍摄~", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(activity, "当前相册没有照片，先去拍摄~", Toast.LENGTH_SHORT).show();
            return;
        }
        List<MediaSelectorFolder> folders = new ArrayList<>();
        // selects collects every kept file for the all-photos folder; videos collects only the
        // kept videos.
        List<MediaSelectorFile> selects = new ArrayList<>();
        List<MediaSelectorFile> videos = new ArrayList<>();

        while (cursor.moveToNext()) {

            MediaSelectorFile file = new MediaSelectorFile();
            file.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
//   图片的名字 获取图片名字 或者获取图片的绝对路径
            file.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            file.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            if (TextUtils.isEmpty(file.name) || TextUtils.isEmpty(file.path)
                    || TextUtils.getTrimmedLength(file.name) == 0
                    || TextUtils.getTrimmedLength(file.path) == 0) {
                continue;
            }// 如果名字不合法

            if(file.name.endsWith(".gif"))continue;//去掉gif文件

            file.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
//大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                file.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
                file.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
                // 单位px 宽高
            }

            // Testing existence first keeps the parent lookups below from reaching the
            // NullPointerException that getParentDir throws for missing files.
            if (FileUtils.isExistingFile(file.path)) {
                file.folderName = FileUtils.getParentName(file.path);
                file.folderPath = FileUtils.getParentPath(file.path);  // 路径
                file.isVideo = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))==MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ;
                if(file.isVideo){
                    file.duration=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
                    // A duration of one hour or more, or under one second, skips the file
                    // entirely, leaving it out of its folder and the all-photos list: 3,600,000 ms
                    // and 999 ms are dropped, while 1,000 ms is kept. Kept videos also fall
                    // through into their folder and into selects.
                    if(file.duration>=DateUtils.HOUR_IN_MILLIS||file.duration<DateUtils.SECOND_IN_MILLIS)continue;
                    else videos.add(file);
                }

                MediaSelectorFolder folder = new MediaSelectorFolder();
                folder.path = file.folderPath; // 文件夹的路径
                // Folders match on the path set above, so this relies on MediaSelectorFolder
                // equality. The first file found gives the folder its name and cover.
                if (folders.size() > 0 && folders.contains(folder)) {
                    // indexOf repeats the equality search to find the existing folder to append
                    // to.
                    if (folders.indexOf(folder) >= 0) {
                        folders.get(folders.indexOf(folder)).files.add(file);
                    }
                } else {
                    folder.name = file.folderName;
                    folder.files.add(file);
                    folder.coverPath = file.path;      //  图片的路径
                    folders.add(folder);
                }
                selects.add(file);
            }
        }
        cursor.close();
        // When no file is kept, there is neither a callback nor a toast.
        if (selects.size() > 0) {
            if(isShowCamera){
                MediaSelectorFile file=new MediaSelectorFile();
                file.isCamera=true;
                // Placeholder entry at index 0, marked by isCamera, with no path.
                selects.add(0,file);
            }


            MediaSelectorFolder folder = new MediaSelectorFolder();
            folder.path = "全部照片";
            folder.name = "全部照片";
            // Index 1 exists whenever the camera entry was added, because selects already held at
            // least one real file before it was inserted.
            folder.coverPath = isShowCamera ? selects.get(1).path : selects.get(0).path;
            folder.files.addAll(selects);
            // Starts selected, so FolderAdapter shows its check mark on first display.
            folder.isSelected = true;
            folders.add(0, folder);
            if (videos.size() > 0) {
                MediaSelectorFolder videoFolder = new MediaSelectorFolder();


                videoFolder.path = "全部视频";
                videoFolder.name = "全部视频";
                videoFolder.coverPath = videos.get(0).path;
                videoFolder.files.addAll(videos);
                videoFolder.isAllVideos=true;
                if(folders.size()>0){
                    // The all-photos folder sits at index 0, so the all-videos folder lands at
                    // index 1, ahead of the per-directory folders.
                    folders.add(folders.indexOf(folder)+1, videoFolder);
                }


            }

            if (callback != null && folders.size() > 0) {
                callback.onFoldersLoaded(folders);
            }
        } else {

            return;
        }

    }


}
