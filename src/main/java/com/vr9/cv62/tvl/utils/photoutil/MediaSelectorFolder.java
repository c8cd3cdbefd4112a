package com.vr9.cv62.tvl.utils.photoutil;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the picker: a = name, b = path (the identity), c = files, d = selected,
 * e = cover path, f = the all-videos folder.
 */
public class MediaSelectorFolder {

    public String a;
    public String b;
    public List<MediaSelectorFile> c = new ArrayList<>();
    public boolean d;
    public String e;
    public boolean f;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaSelectorFolder)) return false;
        String path = ((MediaSelectorFolder) o).b;
        return b == null ? path == null : b.equals(path);
    }

    @Override
    public int hashCode() {
        return b == null ? 0 : b.hashCode();
    }
}
