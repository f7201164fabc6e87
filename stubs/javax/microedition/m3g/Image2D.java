/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * An image as the Loader reads it; the stand-in keeps its size, not its pixels.
 */
public class Image2D extends Object3D {

    int width;
    int height;

    Image2D() {
    }
}
