/*
 * Shows a full-screen splash image, or black when the image is null, until a key or pointer press
 * or a one-shot timer leads to showGame. showGame cancels the timer, makes the controller the
 * current displayable and starts it.
 */
package dranozo;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas
        extends GameCanvas {

    private Display display;
    private GameController controller;
    private Image splashImage;
    private int delayMs;
    private Timer timer;

    public SplashCanvas(Display parentDisplay, GameController owner, Image image,
            int timeoutMs) {
        // Passing false keeps key events flowing to keyPressed.
        super(false);
        display = parentDisplay;
        controller = owner;
        splashImage = image;
        delayMs = timeoutMs;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        if (splashImage != null) {
            g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * A new timer is scheduled every time this canvas becomes visible, and cancelled when it is
     * hidden.
     */
    public final void showNotify() {
        startTimer();
    }

    public final void hideNotify() {
        timer.cancel();
    }

    private void startTimer() {
        try {
            timer = new Timer();
            // Any failure while scheduling is ignored, which leaves the splash up until a press.
            timer.schedule(new SplashTimeoutTask(this), delayMs);
        } catch (Exception e) {
        }
    }

    public final void keyPressed(int keyCode) {
        showGame();
    }

    public final void pointerPressed(int x, int y) {
        showGame();
    }

    private void showGame() {
        repaint();

        // Cancelling stops a pending timeout from calling showGame a second time after a press;
        // Timer.cancel is harmless when repeated, as happens again in hideNotify once the
        // controller takes the display.
        timer.cancel();
        repaint();

        display.setCurrent(controller);
        controller.start();
    }

    /**
     * Static entry for code outside the class, such as a timer task, to trigger the same switch as
     * a press.
     */
    static void onTimeout(SplashCanvas canvas) {
        canvas.showGame();
    }
}
