/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A 4x4 float matrix, kept row-major: the translation sits at indices 3, 7 and 11.
 */
public class Transform {

    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    Transform(Transform other) {
        set(other);
    }

    void set(Transform other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        postMultiply(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    /**
     * Multiplies from the right by a rotation of angle degrees about the normalised axis.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0.0f) {
            return;
        }
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0.0f) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        float x = ax / length;
        float y = ay / length;
        float z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        float t = 1.0f - c;
        postMultiply(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    void postMultiply(Transform other) {
        postMultiply(other.m);
    }

    void postMultiply(float[] right) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * right[k * 4 + col];
                }
                result[row * 4 + col] = sum;
            }
        }
        System.arraycopy(result, 0, m, 0, 16);
    }

    /**
     * Multiplies each 4-vector (x, y, z, w) in the array by this matrix, in place.
     */
    public void transform(float[] vectors) {
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float[] result = new float[4];
            for (int row = 0; row < 4; row++) {
                for (int k = 0; k < 4; k++) {
                    result[row] += m[row * 4 + k] * vectors[v + k];
                }
            }
            System.arraycopy(result, 0, vectors, v, 4);
        }
    }
}
