/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * How rendered pixels are blended into the target.
 */
public class CompositingMode extends Object3D {

    public static final int ALPHA = 64;

    private int blending = 68;

    public CompositingMode() {
    }

    public void setBlending(int mode) {
        blending = mode;
    }
}
