package dranozo;

import java.util.TimerTask;

/**
 * Runs once when the splash delay is over and hands the splash canvas over to the game.
 */
final class SplashTimeoutTask
        extends TimerTask {

    private final SplashCanvas canvas;

    SplashTimeoutTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        SplashCanvas.onTimeout(canvas);
    }
}
