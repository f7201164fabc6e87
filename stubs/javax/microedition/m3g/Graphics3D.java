/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * The renderer's plain stand-in: it keeps the bound target and, on render, clears it to the
 * default background colour (black). It draws nothing of the world.
 */
public class Graphics3D {

    private static Graphics3D instance;

    private Object target;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = target;
    }

    public void render(World world) {
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target;
            g.setColor(0x000000);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
    }

    public void releaseTarget() {
        target = null;
    }
}
