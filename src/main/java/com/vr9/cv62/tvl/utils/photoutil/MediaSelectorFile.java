package com.vr9.cv62.tvl.utils.photoutil;

/**
 * One media store entry; width and height are in px, duration in ms.
 */
public class MediaSelectorFile {

    public String name;
    public String path;
    /**
     * An int, so values above 2,147,483,647 do not fit.
     */
    public int size;
    public int width;
    public int height;
    public String folderName;
    public String folderPath;
    public boolean isCamera;
    public boolean isVideo;
    public long duration;
    public long dateAdded;
}
