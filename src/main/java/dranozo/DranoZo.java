/*
 * Starts the game: the constructor loads the splash image and creates the GameController and a
 * SplashCanvas, which hands the display to the controller after 1000 ms or on a key or pointer
 * press. startApp shows the splash, and destroyApp shuts the controller down.
 */
package dranozo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DranoZo extends MIDlet {

    // Reference to the MIDlet DISPLAY object
    private Display display;
    // Reference to the game controller object
    private GameController controller;
    // Reference to the splash screen
    private SplashCanvas splash;

    public DranoZo() {
        this.display = Display.getDisplay(this);

        Image splashImage = Assets.loadImage("/ocean.png");
        this.controller = new GameController(this);
        int timeout = 1000;
        this.splash = new SplashCanvas(this.display, this.controller, splashImage, timeout);
    }

    public void startApp() {
        display.setCurrent(splash);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean uncond) {
        controller.shutdown();
        splash = null;
        controller = null;
        display = null;
    }
}
