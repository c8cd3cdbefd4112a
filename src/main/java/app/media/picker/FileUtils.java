/*
 * Thin checks over java.io.File that test whether a path names an existing regular file and
 * resolve that file's parent directory.
 */
package app.media.picker;

import androidx.annotation.NonNull;

import java.io.File;

public class FileUtils {

    public static boolean isExistingFile(@NonNull String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Throws NullPointerException, rather than returning null, for a missing path or a directory;
     * getParentName and getParentPath inherit this, so callers test isExistingFile first.
     */
    public static File getParentDir(@NonNull String path) {

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.getParentFile();
        } else {

            throw new NullPointerException("file must exists or isFile");
        }


    }

    public static String getParentName(@NonNull String path) {
        return getParentDir(path).getName();



    }

    public static String getParentPath(@NonNull String path) {
        return getParentDir(path).getAbsolutePath();
    }


}
