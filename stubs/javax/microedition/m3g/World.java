/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * The root of a scene, with its active camera and background.
 */
public class World extends Group {

    private Camera activeCamera;
    private Background background;

    public World() {
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }
}
