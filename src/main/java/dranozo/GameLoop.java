/*
 * Runs a fixed-rate thread that, unless paused, updates the controller's state, draws and presents
 * a frame, then sleeps for whatever is left of Assets.framePeriodMs. The flags are volatile so
 * that the static control methods, called from other threads, take effect at the next iteration. A
 * paused loop keeps waking once per period without doing work, and stopLoop ends the loop after
 * the current iteration.
 */
package dranozo;

final class GameLoop
extends Thread {
    private volatile boolean paused;
    private volatile boolean stopped;
    private final GameController controller;

    private GameLoop(GameController controller, byte unused) {
        this.controller = controller;
        this.paused = false;
        this.stopped = false;
    }

    public final void run() {
        while (!this.stopped) {
            long currentTime = System.currentTimeMillis();
            try {
                if (!this.paused) {
                    GameController.updateState(this.controller);
                    GameController.drawFrame(this.controller);
                    this.controller.presentFrame();
                }
                // Example: with a 50 ms period and 30 ms of work it sleeps 20 ms; an overrun is
                // clamped to zero because Thread.sleep rejects a negative time.
                long delay = Assets.framePeriodMs - (System.currentTimeMillis() - currentTime);
                if (delay < 0L) {
                    delay = 0L;
                }
                Thread.sleep(delay);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    GameLoop(GameController controller) {
        this(controller, (byte) 0);
    }

    static void startLoop(GameLoop loop) {
        loop.paused = false;
        // Thread.start may run only once, so a second startLoop on the same loop throws.
        loop.start();
    }

    static void pauseLoop(GameLoop loop) {
        loop.paused = true;
    }

    static void resumeLoop(GameLoop loop) {
        loop.paused = false;
    }

    static void stopLoop(GameLoop loop) {
        loop.stopped = true;
    }
}
