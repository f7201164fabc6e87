/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A camera node with a perspective projection.
 */
public class Camera extends Node {

    private final float[] perspective = new float[4];

    public Camera() {
    }

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective[0] = fovy;
        perspective[1] = aspectRatio;
        perspective[2] = near;
        perspective[3] = far;
    }
}
