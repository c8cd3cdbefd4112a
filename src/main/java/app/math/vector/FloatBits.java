package app.math.vector;

/**
 * Float bit helpers for Vector3's equals and hashCode.
 */
public class FloatBits {

    /**
     * Raw IEEE 754 bits with every NaN collapsed to one value, as libGDX's
     * NumberUtils.floatToIntBits does.
     */
    public static int toIntBits(float value) {
        return Float.floatToIntBits(value);
    }
}
