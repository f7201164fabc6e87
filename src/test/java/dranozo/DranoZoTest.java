/*
 * Drives the whole MIDlet end to end in MicroEmulator's headless host. Each test boots through
 * Host.boot, which leaves the splash current, and most then press key 5 to reach the
 * GameController. They act with key presses and pointer taps on the host's DisplayAccess and sleep
 * so that GameLoop's own thread plays frames. Assets is static state shared by every test, so
 * progress is judged by comparing Assets.frameCount before and after a sleep. exitGame taps exit
 * after each test so the next boot finds no game running.
 */
package dranozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Node;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs a player does on the phone: DranoZo started in MicroEmulator's host, driven with its
 * keys and taps while GameLoop runs the frames.
 */
public class DranoZoTest {

    /**
     * The MIDlet booted by the current test; exitGame compares it with the host's current MIDlet
     * to know whether it still has to be ended.
     */
    private DranoZo midlet;

    @After
    public void exitGame() throws Exception {
        // A test that already tapped exit has left another MIDlet current, so the exit tap is not
        // sent a second time.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            Host.game(midlet).onClick(2);
        }
        // The pause lets the loop thread and the host settle before the next test boots a new
        // MIDlet.
        Thread.sleep(250);
    }

    private GameController startGame() throws Exception {
        midlet = Host.boot();
        // Key 5 on the splash starts the game at once instead of waiting for the timer.
        Host.display().keyPressed(Canvas.KEY_NUM5);
        // waitFor polls for up to 3 s (300 × 10 ms) and then returns whatever is current, so the
        // cast fails if the game never appeared.
        return (GameController) Host.waitFor(GameController.class);
    }

    /**
     * Reads one pixel and masks off the alpha byte, so the checks compare only the 0xRRGGBB
     * colour.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTheSplashImageCentred() throws Exception {
        midlet = Host.boot();
        SplashCanvas splash = (SplashCanvas) Host.display().getCurrent();
        Image frame = Image.createImage(splash.getWidth(), splash.getHeight());

        // paint is called straight into an off-screen image, so the exact pixels can be read
        // without the display thread.
        splash.paint(frame.getGraphics());

        assertEquals(0x204B7F, pixel(frame, splash.getWidth() / 2, splash.getHeight() / 2));
        assertEquals(0xFFFFFF, pixel(frame, 0, 0));
    }

    @Test
    public void splashWithoutItsImageIsBlack() throws Exception {
        midlet = Host.boot();
        // The arguments are the display, the game, the image and the delay in ms; this splash gets
        // no game and no image.
        SplashCanvas splash = new SplashCanvas(Display.getDisplay(midlet), null, null, 1000);
        Image frame = Image.createImage(splash.getWidth(), splash.getHeight());

        splash.paint(frame.getGraphics());

        assertEquals(0x000000, pixel(frame, 0, 0));
    }

    @Test
    public void keyOnSplashStartsTheGameOnce() throws Exception {
        // An exception thrown on the loop or timer thread would not fail the test by itself, so
        // the default handler keeps it for the assertNull below.
        final Throwable[] failure = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                failure[0] = e;
            }
        });
        try {
            GameController game = startGame();
            int frames = Assets.frameCount;
            // Past the splash timer's 1 s: it must not start the loop a second time.
            Thread.sleep(1300);

            assertSame(game, Host.display().getCurrent());
            assertTrue(Assets.frameCount > frames);
            assertNull(failure[0]);
        } finally {
            // The JVM's previous handler is restored so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void splashTimerStartsTheGameAfterOneSecond() throws Exception {
        midlet = Host.boot();
        // At 700 ms the 1 s timer has not fired yet, so the splash must still be current.
        Thread.sleep(700);
        assertTrue(Host.display().getCurrent() instanceof SplashCanvas);

        assertTrue(Host.waitFor(GameController.class) instanceof GameController);
    }

    @Test
    public void splashWaitsTheTimeoutItIsGiven() throws Exception {
        midlet = Host.boot();
        Display display = Display.getDisplay(midlet);
        // This splash replaces the booted one with a 200 ms delay; 600 ms is well short of the
        // booted splash's 1 s, so finding the game shows the given delay was used.
        display.setCurrent(new SplashCanvas(display, Host.game(midlet), null, 200));
        Thread.sleep(600);

        assertTrue(Host.display().getCurrent() instanceof GameController);
    }

    @Test
    public void framesDriftTheShipUntilGameOver() throws Exception {
        ShipScene ship = Host.ship(startGame());
        int frames = Assets.frameCount;
        float shipZ = ship.getShipPosition()[2];
        Thread.sleep(500);

        assertTrue(Assets.frameCount > frames);
        // With no key held the ship's z falls, so it drifts toward negative z on its own.
        assertTrue(ship.getShipPosition()[2] < shipZ);

        Assets.gameOver = true;
        // The 150 ms let a frame already under way finish before the count is taken.
        Thread.sleep(150);
        frames = Assets.frameCount;
        Thread.sleep(300);
        assertEquals(frames, Assets.frameCount);
    }

    @Test
    public void leftKeyTurnsTheShipToItsLimitAndDriftsLeft() throws Exception {
        GameController game = startGame();
        ShipScene ship = Host.ship(game);

        // 1.5 s of held LEFT spans far more than the 12 frames GameTest needs to reach the limit,
        // so the heading must sit exactly at 30.
        Host.display().keyPressed(game.getKeyCode(Canvas.LEFT));
        Thread.sleep(1500);
        Host.display().keyReleased(game.getKeyCode(Canvas.LEFT));

        assertEquals(30.0f, ((Float) Host.get(ship, "heading")).floatValue(), 0.0f);
        assertTrue(ship.getShipPosition()[0] < 0.0f);
    }

    @Test
    public void upKeyMovesTheLaneToItsTop() throws Exception {
        GameController game = startGame();

        Host.display().keyPressed(game.getKeyCode(Canvas.UP));
        Thread.sleep(1500);
        Host.display().keyReleased(game.getKeyCode(Canvas.UP));

        assertEquals(10, Assets.laneOffset);
    }

    @Test
    public void fireKeyShootsTheSplash() throws Exception {
        GameController game = startGame();
        Thread.sleep(1200); // the ship slides in during the first frames
        Host.display().keyPressed(game.getKeyCode(Canvas.FIRE));
        Thread.sleep(250);
        Host.display().keyReleased(game.getKeyCode(Canvas.FIRE));

        assertTrue(((Node) Host.get(Host.ship(game), "splashMesh")).isRenderingEnabled());
    }

    @Test
    public void tapOnTheFireButtonShootsTheSplash() throws Exception {
        GameController game = startGame();
        Thread.sleep(1200);
        // The fire button takes the left half of the bottom 42 pixels, so this tap lands inside
        // it.
        Host.display().pointerPressed(10, game.getHeight() - 10);
        Thread.sleep(250);

        assertTrue(((Node) Host.get(Host.ship(game), "splashMesh")).isRenderingEnabled());
    }

    @Test
    public void tapOnTheExitButtonEndsTheMidlet() throws Exception {
        GameController game = startGame();

        // This tap lands inside the exit button in the right half of the bottom strip.
        Host.display().pointerPressed(game.getWidth() - 10, game.getHeight() - 10);
        Thread.sleep(250);
        int frames = Assets.frameCount;
        Thread.sleep(300);

        assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
        // No frames after the exit shows that destroyApp stopped the loop.
        assertEquals(frames, Assets.frameCount);
    }

    @Test
    public void noFramesWhileTheGameIsHidden() throws Exception {
        GameController game = startGame();

        // Hiding the canvas calls hideNotify, which pauses the loop; setting it current again
        // calls showNotify, which resumes it.
        Display.getDisplay(midlet).setCurrent(new Form("elsewhere"));
        Thread.sleep(250);
        int frames = Assets.frameCount;
        Thread.sleep(300);
        assertEquals(frames, Assets.frameCount);

        Display.getDisplay(midlet).setCurrent(game);
        Thread.sleep(300);
        assertTrue(Assets.frameCount > frames);
    }
}
