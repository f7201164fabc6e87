/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * An image applied to a mesh, with its filtering, wrapping and blending.
 */
public class Texture2D extends Transformable {

    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;

    private Image2D image;
    private int levelFilter;
    private int imageFilter;
    private int wrappingS;
    private int wrappingT;
    private int blending;

    Texture2D(Image2D image) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        wrappingS = wrapS;
        wrappingT = wrapT;
    }

    public void setBlending(int func) {
        blending = func;
    }
}
