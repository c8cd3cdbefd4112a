/*
 * A mutable three-component float vector whose arithmetic methods overwrite the receiver through
 * set and return it, so calls chain without allocating new vectors. Matrix multiplication reads a
 * libGDX Matrix4's column-major value array and ends with a perspective divide. Equality and
 * hashing both work on float bit patterns, so vectors that compare equal also hash alike.
 */
package app.math.vector;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;

public class Vector3 implements Serializable {
    public static final long serialVersionUID = 3840054589595372522L;
    /**
     * Shared instance; every mutator changes its receiver in place, so calling one on this alters
     * the value all users read.
     */
    public static final Vector3 Z = new Vector3(0, 0, 1);
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.set(x, y, z);
    }

    public static float len(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3 add(Vector3 vector) {
        return this.add(vector.x, vector.y, vector.z);
    }

    public Vector3 add(float x, float y, float z) {
        return this.set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3 crs(Vector3 vector) {
        // Components go into locals first because each line still needs the receiver's original x,
        // y and z; for example (1,0,0) crossed with (0,1,0) gives (0,0,1).
        float crossX = this.y * vector.z - this.z * vector.y;
        float crossY = this.z * vector.x - this.x * vector.z;
        float crossZ = this.x * vector.y - this.y * vector.x;
        return this.set(crossX, crossY, crossZ);
    }

    public Vector3 crs(float x, float y, float z) {
        float crossX = this.y * z - this.z * y;
        float crossY = this.z * x - this.x * z;
        float crossZ = this.x * y - this.y * x;
        return this.set(crossX, crossY, crossZ);
    }

    public Vector3 mul(Matrix4 matrix) {
        float[] values = matrix.val;
        // Entries 12 to 14 are the translation column, so a matrix whose val[12] is 5 moves
        // (1,2,3) to (6,2,3) when the w row yields 1.
        float mulX = this.x * values[0] + this.y * values[4] + this.z * values[8] + values[12];
        float mulY = this.x * values[1] + this.y * values[5] + this.z * values[9] + values[13];
        float mulZ = this.x * values[2] + this.y * values[6] + this.z * values[10] + values[14];
        // If the w row sums to zero this reciprocal is infinite and the components become infinite
        // or NaN.
        float invW = 1f / (this.x * values[3] + this.y * values[7] + this.z * values[11] + values[15]);
        return this.set(mulX * invW, mulY * invW, mulZ * invW);
    }

    public Vector3 nor() {
        float len2 = this.len2();
        // A zero vector is returned unchanged, which avoids dividing by zero, and a unit vector
        // skips the square root; (3,0,4) has len2 25 and is scaled by 1/5 to (0.6,0,0.8).
        return len2 == 0 || len2 == 1 ? this : this.scale(1 / (float) Math.sqrt(len2));
    }

    public Vector3 scale(float scalar) {
        return this.set(this.x * scalar, this.y * scalar, this.z * scalar);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 vector) {
        return this.set(vector.x, vector.y, vector.z);
    }

    public Vector3 sub(Vector3 vector) {
        return this.sub(vector.x, vector.y, vector.z);
    }

    public Vector3 sub(float x, float y, float z) {
        return this.set(this.x - x, this.y - y, this.z - z);
    }

    public float dot(Vector3 vector) {
        return this.x * vector.x + this.y * vector.y + this.z * vector.z;
    }

    public float len2() {
        return this.x * this.x + this.y * this.y + this.z * this.z;
    }

    public boolean equals(Object object) {
        if(this == object) {
            return true;
        } else if(object == null) {
            return false;
        } else if(Vector3.class != object.getClass()) {
            return false;
        } else {
            Vector3 vector = (Vector3) object;
            // Comparing bit patterns rather than using == makes NaN components match each other
            // and keeps the result consistent with hashCode.
            return NumberUtils.floatToIntBits(this.x) != NumberUtils.floatToIntBits(vector.x) ? false : (NumberUtils.floatToIntBits(this.y) != NumberUtils.floatToIntBits(vector.y) ? false : NumberUtils.floatToIntBits(this.z) == NumberUtils.floatToIntBits(vector.z));
        }
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + NumberUtils.floatToIntBits(this.x);
        result = prime * result + NumberUtils.floatToIntBits(this.y);
        result = prime * result + NumberUtils.floatToIntBits(this.z);
        return result;
    }

    public String toString() {
        return "(" + this.x + "," + this.y + "," + this.z + ")";
    }
}
