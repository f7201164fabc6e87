package dranozo;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DranoZo in MicroEmulator's headless host, inside the test's process, the way the phone
 * starts it, and reads the game's private state for the tests' checks.
 */
final class Host {

    private static boolean deviceReady = false;

    private Host() {
    }

    /**
     * The host calls DranoZo() and startApp(); the splash is current when this returns.
     */
    static DranoZo boot() throws Exception {
        Assets.gameOver = false;
        Assets.won = false;
        Headless.main(new String[] {"--appclassloader", "system", "dranozo.DranoZo"});
        DranoZo midlet = (DranoZo) MIDletBridge.getCurrentMIDlet();
        waitFor(SplashCanvas.class);
        return midlet;
    }

    /**
     * Sets up the phone device that lcdui needs, once, and leaves no game running.
     */
    static void device() throws Exception {
        if (!deviceReady) {
            DranoZo midlet = boot();
            waitFor(GameController.class);
            game(midlet).onClick(2);
            Thread.sleep(300);
            deviceReady = true;
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 300 && !type.isInstance(display().getCurrent()); i++) {
            Thread.sleep(10);
        }
        return display().getCurrent();
    }

    static GameController game(DranoZo midlet) {
        return (GameController) get(midlet, "controller");
    }

    static ShipScene ship(GameController game) {
        return (ShipScene) get(get(game, "scene"), "ship");
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class type, String name) throws NoSuchFieldException {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null) {
                throw e;
            }
            return field(type.getSuperclass(), name);
        }
    }
}
