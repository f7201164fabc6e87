/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * Keeps the translation T, orientation R, scale S and general matrix M apart. T is kept as plain
 * float sums, so positions read back exactly as they were added up.
 */
public abstract class Transformable extends Object3D {

    private float[] translation = new float[3];
    private float[] scale = {1.0f, 1.0f, 1.0f};
    private Transform orientation = new Transform();
    private Transform matrix = new Transform();

    void duplicated() {
        translation = (float[]) translation.clone();
        scale = (float[]) scale.clone();
        orientation = new Transform(orientation);
        matrix = new Transform(matrix);
    }

    public void translate(float tx, float ty, float tz) {
        translation[0] += tx;
        translation[1] += ty;
        translation[2] += tz;
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    /**
     * R becomes the given rotation times R.
     */
    public void preRotate(float angle, float ax, float ay, float az) {
        Transform rotation = new Transform();
        rotation.postRotate(angle, ax, ay, az);
        rotation.postMultiply(orientation);
        orientation = rotation;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        orientation.postRotate(angle, ax, ay, az);
    }

    public void setTransform(Transform transform) {
        matrix = new Transform(transform);
    }

    public void getTransform(Transform transform) {
        transform.set(matrix);
    }
}
