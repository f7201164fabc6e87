/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A scene graph node: at most one parent, rendering enabled by default.
 */
public abstract class Node extends Transformable {

    Node parent;
    private boolean renderingEnabled = true;

    void duplicated() {
        super.duplicated();
        parent = null;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }
}
