package app.media.picker;

import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import java.util.List;

/**
 * 加载图片回调
 *
 */
public interface FoldersCallback {


    /**
     * 文件夹加载成功
     */
    void onFoldersLoaded(List<MediaSelectorFolder> folders);
}
