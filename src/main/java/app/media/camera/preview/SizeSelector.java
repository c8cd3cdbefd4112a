package app.media.camera.preview;

import java.util.List;

import app.camera.control.SizeCriterion;

/**
 * Picks the preview size: among the candidates whose short/long side ratio is closest to the wanted ratio, the one
 * the criterion names (Min/Max: smallest/largest area; Larger/Lower: the smallest at least / the largest at most the
 * target area, or else the largest / smallest).
 */
public class SizeSelector
{
    public final SizeCriterion criterion;

    public SizeSelector(SizeCriterion criterion) {
        this.criterion = criterion;
    }

    public PreviewSize select(List<PreviewSize> candidates, float aspectRatio, int targetWidth, int targetHeight) {
        // Empty candidates leave this at MAX_VALUE, and select then returns null.
        float closest = Float.MAX_VALUE;
        for (PreviewSize size : candidates) {
            closest = Math.min(closest, Math.abs(ratio(size) - aspectRatio));
        }
        // A long product, so large targets can't overflow int.
        long target = (long) targetWidth * targetHeight;
        PreviewSize min = null, max = null, larger = null, lower = null;
        for (PreviewSize size : candidates) {
            // Sizes within 0.01 of the best ratio distance count as equally close; only those take
            // part.
            if (Math.abs(ratio(size) - aspectRatio) > closest + 0.01f) continue;
            long area = area(size);
            if (min == null || area < area(min)) min = size;
            if (max == null || area > area(max)) max = size;
            if (area >= target && (larger == null || area < area(larger))) larger = size;
            if (area <= target && (lower == null || area > area(lower))) lower = size;
        }
        // Any other criterion (Max) gets the largest area.
        switch (criterion) {
            case Min:
                return min;
            case Larger:
                return larger != null ? larger : max;
            case Lower:
                return lower != null ? lower : min;
            default:
                return max;
        }
    }

    /**
     * Short over long side, so landscape and portrait sizes compare alike. aspectRatio must be
     * given the same way, at most 1.
     */
    static float ratio(PreviewSize size) {
        return (float) Math.min(size.width, size.height) / Math.max(size.width, size.height);
    }

    static long area(PreviewSize size) {
        return (long) size.width * size.height;
    }
}
