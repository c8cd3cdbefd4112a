package com.vr9.cv62.tvl.utils.photoutil;

/**
 * One media store entry: a = display name, b = path, c = size, d/e = width/height in px,
 * f/g = parent folder name/path, i = camera placeholder, j = video, k = duration in ms,
 * l = date added.
 */
public class MediaSelectorFile {

    public String a;
    public String b;
    public int c;
    public int d;
    public int e;
    public String f;
    public String g;
    public boolean i;
    public boolean j;
    public long k;
    public long l;
}
