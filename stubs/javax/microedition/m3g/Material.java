/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A material's colours, as the Loader reads them.
 */
public class Material extends Object3D {

    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;

    private int ambientColor;
    private int diffuseColor;

    Material() {
    }

    /**
     * target is AMBIENT, DIFFUSE or both ORed together.
     */
    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) {
            ambientColor = argb;
        }
        if ((target & DIFFUSE) != 0) {
            diffuseColor = argb;
        }
    }
}
