/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * The world's background: a colour (black by default) and an optional image.
 */
public class Background extends Object3D {

    public static final int REPEAT = 33;

    private Image2D image;
    private int imageModeX;
    private int imageModeY;

    public Background() {
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        imageModeX = modeX;
        imageModeY = modeY;
    }
}
