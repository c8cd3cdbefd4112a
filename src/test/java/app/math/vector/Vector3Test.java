/*
 * Tests for the app's own Vector3, a mutable vector of three floats whose arithmetic methods
 * change the instance and return it, so calls can be chained. They check chained arithmetic, dot
 * and cross products, normalisation, and transforms by libGDX matrices, including a divide by w.
 * They also check equals and hashCode, which treat -0 and NaN by their bits.
 */
package app.math.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

import org.junit.Test;

public class Vector3Test {

    /**
     * Compares each component within 1e-5 to absorb float rounding.
     */
    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.x, 1e-5f);
        assertEquals(y, v.y, 1e-5f);
        assertEquals(z, v.z, 1e-5f);
    }

    @Test
    public void arithmeticChainsOnTheSameVector() {
        Vector3 v = new Vector3(1, 2, 3);
        // (1,2,3) + (1,1,1) = (2,3,4); minus 0.5 gives (1.5,2.5,3.5); times 2 gives (3,5,7), all
        // on v itself.
        assertSame(v, v.add(new Vector3(1, 1, 1)).sub(0.5f, 0.5f, 0.5f).scale(2));
        assertVector(3, 5, 7, v);
        assertEquals(32f, new Vector3(1, 2, 3).dot(new Vector3(4, 5, 6)), 0f);
        assertVector(-3, 6, -3, new Vector3(1, 2, 3).crs(new Vector3(4, 5, 6)));
        assertVector(0, 0, 1, new Vector3(1, 0, 0).crs(0, 1, 0));
        assertEquals(5f, Vector3.len(3, 4, 0), 0f);
        assertVector(0.6f, 0, 0.8f, new Vector3(3, 0, 4).nor());
        // Normalising the zero vector leaves it at zero instead of producing NaN.
        assertVector(0, 0, 0, new Vector3().nor());
        assertEquals(9f, new Vector3(1, 2, 2).len2(), 0f);
    }

    @Test
    public void mulByMatrix() {
        // Translate, then rotate 90 degrees about Z, as libGDX composes them.
        Matrix4 m = new Matrix4().translate(10, 0, 0).rotate(new Quaternion(new com.badlogic.gdx.math.Vector3(0, 0, 1), 90));
        // (1,0,0) rotated 90° about Z becomes (0,1,0), and the translation then adds 10 to x,
        // giving (10,1,0).
        assertVector(10, 1, 0, new Vector3(1, 0, 0).mul(m));
        assertVector(2, 4, 6, new Vector3(1, 2, 3).mul(new Matrix4().scale(2, 2, 2)));
        // A projective matrix divides by w.
        Matrix4 p = new Matrix4();
        // Setting M33 to 2 makes w equal 2 for every point, so each coordinate ends up halved.
        p.val[Matrix4.M33] = 2;
        assertVector(0.5f, 1, 1.5f, new Vector3(1, 2, 3).mul(p));
    }

    @Test
    public void equalsAndHashCodeCompareBits() {
        assertEquals(new Vector3(1, 2, 3), new Vector3(1, 2, 3));
        assertEquals(new Vector3(1, 2, 3).hashCode(), new Vector3(1, 2, 3).hashCode());
        assertNotEquals(new Vector3(1, 2, 3), new Vector3(1, 2, 4));
        // +0 and −0 are == yet unequal here, while two NaNs are equal, so equals goes by bit
        // patterns and not by float comparison.
        assertNotEquals(new Vector3(0f, 0, 0), new Vector3(-0f, 0, 0));
        assertEquals(new Vector3(Float.NaN, 0, 0), new Vector3(0f / 0f, 0, 0));
        // The zero vector's hash is fixed at a set value, so any change to the hash formula shows
        // up here.
        assertEquals(29791, new Vector3().hashCode());
        assertNotEquals(new Vector3(), null);
        assertNotEquals(new Vector3(), "(0.0,0.0,0.0)");
        assertEquals("(0.0,0.0,0.0)", new Vector3().toString());
    }
}
