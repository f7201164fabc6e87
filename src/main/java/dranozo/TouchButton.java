/*
 * Draws an icon over a strip along the bottom of a canvas and reports presses inside the strip to
 * a listener. Each button is half the canvas wide and 42 pixels tall; id 2 takes the right half
 * and any other id the left. A disabled button neither draws nor reacts, and setPosition moves its
 * origin without changing its size.
 */
package dranozo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchButton {

    private final int buttonId;
    private boolean enabled = true;
    private ClickListener listener;
    private Image icon;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;

    public TouchButton(String iconPath, int buttonId, Canvas canvas, ClickListener listener) {
        this.buttonId = buttonId;
        this.listener = listener;

        icon = Assets.loadImage(iconPath);
        width = canvas.getWidth() / 2;
        height = 42;
        // Example: on a 240 by 320 canvas both buttons are 120 wide at y 278, with id 2 at x 120.
        x = buttonId == 2 ? width : 0;
        y = canvas.getHeight() - height;
    }

    public final void draw(Graphics g) {
        if (!enabled) {
            return;
        }

        g.drawImage(icon, x + width / 2, y + height / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void handlePointer(int pointerX, int pointerY) {
        if (!enabled) {
            return;
        }

        // The comparisons are strict, so presses on the edges are ignored.
        boolean inside = pointerX > x && pointerX < x + width && pointerY > y && pointerY < y + height;

        if (inside) {
            listener.onClick(buttonId);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }
}
