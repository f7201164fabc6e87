package dranozo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas the game is played on. GameLoop calls updateState, drawFrame and
 * presentFrame once a frame; the two touch buttons report taps through onClick.
 */
public final class GameController
        extends GameCanvas
        implements ClickListener {

    private DranoZo midlet;
    private SeaScene scene;
    private TouchButton fireButton;
    private TouchButton exitButton;
    private GameLoop loop;
    // Set by a tap on the fire button and used up by the next updateState.
    private boolean fireTapped = false;

    public GameController(DranoZo owner) {
        // Key events are suppressed: the held keys are read with getKeyStates.
        super(true);
        midlet = owner;
        setFullScreenMode(true);

        scene = new SeaScene(getWidth(), getHeight());
        fireButton = new TouchButton("/fire.png", 1, this, this);
        exitButton = new TouchButton("/exit.png", 2, this, this);
        loop = new GameLoop(this);
    }

    public final void start() {
        GameLoop.startLoop(loop);
    }

    public final void shutdown() {
        GameLoop.stopLoop(loop);
    }

    protected final void hideNotify() {
        GameLoop.pauseLoop(loop);
    }

    protected final void showNotify() {
        GameLoop.resumeLoop(loop);
    }

    /**
     * Once the game is over or won, nothing moves any more.
     */
    static void updateState(GameController controller) {
        if (Assets.gameOver || Assets.won) {
            return;
        }

        int keys = controller.getKeyStates();
        controller.scene.setInput((keys & LEFT_PRESSED) != 0, (keys & RIGHT_PRESSED) != 0,
                (keys & UP_PRESSED) != 0, (keys & DOWN_PRESSED) != 0);

        if ((keys & FIRE_PRESSED) != 0 || controller.fireTapped) {
            controller.scene.fire();
        }
        controller.fireTapped = false;

        controller.scene.update();
        // This flies the splash and the cannonball already fired.
        controller.scene.updateSplashAndCannon();
    }

    static void drawFrame(GameController controller) {
        Graphics g = controller.getGraphics();

        controller.scene.render(g);
        controller.fireButton.draw(g);
        controller.exitButton.draw(g);
    }

    final void presentFrame() {
        flushGraphics();
    }

    protected final void pointerPressed(int x, int y) {
        fireButton.handlePointer(x, y);
        exitButton.handlePointer(x, y);
    }

    public final void onClick(int buttonId) {
        if (buttonId == 1) {
            fireTapped = true;
        } else if (buttonId == 2) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
