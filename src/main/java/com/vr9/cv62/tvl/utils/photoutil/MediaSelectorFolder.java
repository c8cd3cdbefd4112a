/*
 * Holds picker files grouped under one folder. equals and hashCode use only path, so two folders
 * with the same path match in lists and hash sets whatever their names, files or selection.
 */
package com.vr9.cv62.tvl.utils.photoutil;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the picker; its path is its identity.
 */
public class MediaSelectorFolder {

    public String name;
    public String path;
    public List<MediaSelectorFile> files = new ArrayList<>();
    public boolean isSelected;
    public String coverPath;
    public boolean isAllVideos;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaSelectorFolder)) return false;
        String otherPath = ((MediaSelectorFolder) o).path;
        // Two folders without a path are equal, and both hash to 0.
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
