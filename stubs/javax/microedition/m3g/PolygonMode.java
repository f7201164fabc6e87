/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * Polygon culling and perspective correction.
 */
public class PolygonMode extends Object3D {

    public static final int CULL_NONE = 162;

    private int culling = 160;
    private boolean perspectiveCorrection;

    public PolygonMode() {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }

    public void setCulling(int mode) {
        culling = mode;
    }
}
