/*
 * Checks the game rules frame by frame without GameLoop. Each test builds a fresh GameController
 * with a null MIDlet, reaches SeaScene and ShipScene through Host's reflection, and calls
 * GameController.updateState itself. Actions are held through MicroEmulator's GameCanvasKeyAccess
 * so that getKeyStates reports them. Assets is static and shared, so newGame clears gameOver and
 * won, and tests set counters and flags such as bonusCount, rockHeight or leftAttack directly to
 * jump to a state. Drawing tests call drawFrame and count colours in the canvas's off-screen
 * buffer; phone prepares the emulated device once for the class.
 */
package dranozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;

/**
 * The rules the jobs rest on, played frame by frame through GameController.updateState with the
 * keys held on the game canvas, as GameLoop plays them.
 */
public class GameTest {

    private GameController game;
    private SeaScene scene;
    private ShipScene ship;

    @BeforeClass
    public static void phone() throws Exception {
        // Host.device boots and exits the MIDlet once, so lcdui has a device before any canvas is
        // built here.
        Host.device();
    }

    @Before
    public void newGame() {
        Assets.gameOver = false;
        Assets.won = false;
        // The controller has no MIDlet, so no test here may send onClick(2), which calls
        // destroyApp on it.
        game = new GameController(null);
        scene = (SeaScene) Host.get(game, "scene");
        ship = (ShipScene) Host.get(scene, "ship");
    }

    /**
     * Plays the frames with the given game actions (Canvas.LEFT, FIRE...) held during each.
     */
    private void play(int frames, int... actions) {
        // Every action is recorded as pressed before the first frame, so each of the frames sees
        // it held.
        GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(game);
        for (int action : actions) {
            keys.recordKeyPressed(game, action);
        }
        for (int i = 0; i < frames; i++) {
            // Releasing before the final update leaves no key down once play returns, so the next
            // call starts from a clean key state.
            if (i == frames - 1) {
                for (int action : actions) {
                    keys.recordKeyReleased(game, action);
                }
            }
            GameController.updateState(game);
        }
    }

    private boolean playUntil(int maxFrames, BooleanSupplier done, int... actions) {
        // The loop checks done before every frame, so it plays at most maxFrames frames and none
        // at all if done already holds; the final check reports success, not exhaustion.
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            play(1, actions);
        }
        return done.getAsBoolean();
    }

    /**
     * Reads the translation of the named private Transformable field of owner.
     */
    private static float[] at(Object owner, String name) {
        float[] xyz = new float[3];
        ((Transformable) Host.get(owner, name)).getTranslation(xyz);
        return xyz;
    }

    private static float[] orientation(Object node) {
        // Copies the 4×4 matrix of the node's private orientation Transform.
        float[] matrix = new float[16];
        ((Transform) Host.get(node, "orientation")).get(matrix);
        return matrix;
    }

    /**
     * A respawned far ship keeps only the turn of the steps it took since; takes those back.
     */
    private void assertFarShipTurnedBack(Transformable farShip, float[] start, float stepTurn) {
        // farRotateSteps counts the per-step turns since the respawn; rotating back by stepTurn ×
        // steps about y must give the start matrix to within 1e-4.
        int steps = ((Integer) Host.get(ship, "farRotateSteps")).intValue();
        farShip.preRotate(-stepTurn * steps, 0.0f, 1.0f, 0.0f);
        assertArrayEquals(start, orientation(farShip), 1e-4f);
    }

    private float heading() {
        return ((Float) Host.get(ship, "heading")).floatValue();
    }

    private boolean rockReaches(float z) {
        // Plays up to 200 frames until the rock's z reaches z; callers ignore the result.
        return playUntil(200, () -> at(ship, "rockMesh")[2] >= z);
    }

    private Image frame() {
        GameController.drawFrame(game);
        // drawFrame paints into GameCanvas's own buffer, which Host.get finds by walking up to the
        // superclass field.
        return (Image) Host.get(game, "offscreenBuffer");
    }

    private static int count(Image image, int color, int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        int found = 0;
        for (int i = 0; i < rgb.length; i++) {
            found += (rgb[i] & 0xFFFFFF) == color ? 1 : 0;
        }
        return found;
    }

    @Test
    public void headingStopsAtThirtyDegreesAndTheDriftFollowsIt() {
        // Twelve frames of RIGHT reach the limit; one more frame leaves the heading at -30.
        play(12, Canvas.RIGHT);
        assertEquals(-30.0f, heading(), 0.0f);

        float[] before = ship.getShipPosition();
        play(1, Canvas.RIGHT);
        float[] after = ship.getShipPosition();

        assertEquals(-30.0f, heading(), 0.0f);
        // The drift is 0.05 per frame along the heading: x grows by 0.05·sin30° = 0.025 and z
        // falls by 0.05·cos30° ≈ 0.0433.
        assertEquals(0.05 * Math.sin(Math.toRadians(30)), after[0] - before[0], 1e-4);
        assertEquals(-0.05 * Math.cos(Math.toRadians(30)), after[2] - before[2], 1e-4);
    }

    @Test
    public void laneStaysWithinZeroToTenAndTheFlameWithinZeroToEight() {
        play(12, Canvas.UP);
        assertEquals(10, Assets.laneOffset);
        play(12, Canvas.DOWN);
        assertEquals(0, Assets.laneOffset);

        // With 30 scores the next frames build phase two; the flame group then moves with UP and
        // DOWN but stays within heights 0 and 8.
        Assets.bonusCount = 30;
        play(32);
        play(20, Canvas.UP);
        assertEquals(8.0f, at(ship, "flameGroup")[1], 0.0f);
        play(20, Canvas.DOWN);
        assertEquals(0.0f, at(ship, "flameGroup")[1], 0.0f);
    }

    @Test
    public void splashOnTheRocksLaneSinksItAndRespawnsIt() {
        play(12, Canvas.UP); // lane 10 matches the first rock's depth of -7
        // The rock comes in to z -19 before the shot is fired.
        rockReaches(-19.0f);
        play(1, Canvas.FIRE);

        // After the hit the rock is respawned beyond z -24.5 with a new depth between -9 and -7,
        // and the game goes on.
        assertTrue(playUntil(20, () -> Assets.bonusCount == 1));
        float[] rock = at(ship, "rockMesh");
        assertTrue(rock[2] < -24.5f);
        assertTrue(rock[1] <= -7.0f && rock[1] >= -9.0f);
        assertFalse(Assets.gameOver);
    }

    @Test
    public void rockNeedsTheLaneOfItsDepthAndTheRightDistanceAndEndsTheGameUpClose() {
        // Depth -8 is hit from lane 0, but not while the rock is still 25 units away.
        Host.set(ship, "rockHeight", Float.valueOf(-8.0f));
        play(32);
        play(1, Canvas.FIRE);
        // A shot fired while the rock is still far away gives no score within 25 frames.
        assertFalse(playUntil(25, () -> Assets.bonusCount == 1));
        rockReaches(-19.0f);
        play(1, Canvas.FIRE);
        assertTrue(playUntil(20, () -> Assets.bonusCount == 1));

        // Depth -7 is not hit from lane 0.
        Assets.rightAttack = false;
        Assets.leftAttack = false;
        Host.set(ship, "rockHeight", Float.valueOf(-7.0f));
        rockReaches(-19.0f);
        play(1, Canvas.FIRE);
        assertFalse(playUntil(20, () -> Assets.bonusCount == 2));

        // The unsunk rock ends the game once the gap between ship and rock falls to between 5.7
        // and 6.
        assertTrue(playUntil(200, () -> Assets.gameOver));
        float distance = at(ship, "shipGroup")[2] - at(ship, "rockMesh")[2];
        assertTrue(distance < 6.0f && distance >= 5.7f);
    }

    @Test
    public void cannonballScoresOnTheLeftFleetWhenTurnedPastTheFarShip() {
        Transformable farShip = (Transformable) Host.get(ship, "leftFarShip");
        float[] start = orientation(farShip);
        Assets.leftAttack = true; // attack from the left
        // 31 frames pass before turning; seven LEFT frames then turn the ship past the left far
        // ship before it fires.
        play(31);
        play(7, Canvas.LEFT);
        play(1, Canvas.FIRE);

        assertTrue(playUntil(15, () -> Assets.bonusCount == 1));
        assertFarShipTurnedBack(farShip, start, 1.0f);
    }

    @Test
    public void nearShipNeedsTwelveDegreesFarShipEighteenAndTheCaptainEndsTheGame() {
        Transformable farShip = (Transformable) Host.get(ship, "rightFarShip");
        float[] start = orientation(farShip);
        Assets.rightAttack = true; // attack from the right
        play(31);
        play(5, Canvas.RIGHT);
        play(1, Canvas.FIRE);
        // Hitting the near ship sets nearShipHit but adds nothing to bonusCount.
        assertTrue(playUntil(15, () -> Assets.nearShipHit));
        assertEquals(0, Assets.bonusCount);

        play(90); // the far ship goes on past step 89, its last turning one
        play(2, Canvas.RIGHT);
        play(1, Canvas.FIRE);
        assertTrue(playUntil(15, () -> Assets.bonusCount == 1));
        // The right fleet's far ship turns by -1 per step, the opposite way to the left fleet's.
        assertFarShipTurnedBack(farShip, start, -1.0f);

        Assets.rightAttack = false;
        Assets.leftAttack = true;
        // Once the attack comes from the left, the game ends when the captain's front ship reaches
        // z between -2 and -1.
        assertTrue(playUntil(300, () -> Assets.gameOver));
        float captainZ = at(ship, "frontShip")[2];
        assertTrue(captainZ > -2.0f && captainZ < -1.0f);
    }

    @Test
    public void passedSeaRowsAndEnemiesMoveAheadOfTheShip() {
        Texture2D texture = ((Mesh) Host.get(scene, "enemyShip3")).getAppearance(0).getTexture(0);
        Object enemyImage = Host.get(texture, "image");
        Object sky = Host.get(Host.get(scene, "background"), "image");

        // Row A moves once the ship is just past 9 units beyond z -20; it jumps from 0 to -60,
        // ahead of rows B at -20 and C at -40.
        while (at(scene, "seaTileRowA")[2] == 0.0f) {
            scene.update();
        }
        float aheadOfShip = ship.getShipPosition()[2] - 9.0f;
        assertTrue(aheadOfShip < -20.0f && aheadOfShip > -20.1f);
        assertEquals(-60.0f, at(scene, "seaTileRowA")[2], 0.0f);
        assertEquals(-20.0f, at(scene, "seaTileRowB")[2], 0.0f);
        assertEquals(-40.0f, at(scene, "seaTileRowC")[2], 0.0f);

        // Enemy ship 1 moves from -20 to 80 units ahead of the ship, and both the enemy texture's
        // image and the sky image are replaced.
        while (at(scene, "enemyShip1")[2] == -20.0f) {
            scene.update();
        }
        assertEquals(ship.getShipPosition()[2] - 80.0f, at(scene, "enemyShip1")[2], 0.06f);
        assertNotSame(enemyImage, Host.get(texture, "image"));
        assertNotSame(sky, Host.get(Host.get(scene, "background"), "image"));
    }

    @Test
    public void thirtyScoresBuildPhaseTwoAndAFlameHitOnTheBatsWins() {
        Assets.bonusCount = 30;
        // Thirty scores set stage to 30, build the phase-two meshes and reset bonusCount to 0.
        play(31);
        assertEquals(30, Assets.stage);
        assertNotNull(Host.get(ship, "batMeshFour"));
        assertNotNull(Host.get(ship, "dMeshThree"));
        assertEquals(0, Assets.bonusCount);

        play(1);
        play(4, Canvas.UP); // the flame at height 2
        Assets.bonusCount = 2;

        // FIRE is held every frame until the flame hits the bats, which wins without ending the
        // game.
        assertTrue(playUntil(150, () -> Assets.won, Canvas.FIRE));
        assertFalse(Assets.gameOver);
    }

    @Test
    public void phaseTwoStartsAtThirtyThreeHitsWinAndBatsEndTheGameUpClose() {
        // The phase change comes exactly at 30 scores: 29 leaves firstPhase set.
        Assets.bonusCount = 29;
        play(1);
        assertTrue(Assets.firstPhase);
        Assets.bonusCount = 30;
        play(1);
        assertFalse(Assets.firstPhase);
        assertEquals(0, Assets.bonusCount);

        // In phase two 2 hits do not win and 3 do.
        Assets.bonusCount = 2;
        play(1);
        assertFalse(Assets.won);
        Assets.bonusCount = 3;
        play(1);
        assertTrue(Assets.won);
        int frames = Assets.frameCount;
        // Once won, updateState returns before anything moves, so frameCount stays the same.
        play(3);
        assertEquals(frames, Assets.frameCount);

        Assets.won = false;
        Assets.bonusCount = 0;
        assertTrue(playUntil(300, () -> Assets.gameOver));
        // Left unbeaten, the bats end the game once batGroup is within 5 units of the ship.
        assertTrue(at(ship, "batGroup")[2] > at(ship, "shipGroup")[2] - 5.0f);
    }

    @Test
    public void gameOverIsDrawnInRedWithBothButtons() {
        int width = game.getWidth();
        int height = game.getHeight();
        Assets.gameOver = true;
        Assets.frameCount = 20;

        Image frame = frame();

        // Red text sits in the 20-pixel band at half height, and a pixel near the bottom of each
        // button's half shows both buttons are still drawn.
        assertTrue(count(frame, 0xFF0000, 0, height / 2, width, 20) > 0);
        assertEquals(1, count(frame, 0xC03030, width / 4, height - 5, 1, 1));
        assertEquals(1, count(frame, 0xC0C0C0, width * 3 / 4, height - 5, 1, 1));
    }

    @Test
    public void wonOutranksGameOverAndTheTimingHintBlinks() {
        int width = game.getWidth();
        int height = game.getHeight();
        Assets.won = true;
        Assets.gameOver = true;
        Assets.frameCount = 20;

        Image frame = frame();
        // With both flags set the band holds green and no red, with white text just above it.
        assertTrue(count(frame, 0x00FF00, 0, height / 2, width, 20) > 0);
        assertTrue(count(frame, 0xFFFFFF, 0, height / 2 - 25, width, 20) > 0);
        assertEquals(0, count(frame, 0xFF0000, 0, height / 2, width, 20));

        Assets.won = false;
        Assets.gameOver = false;
        Assets.frameCount = 2;
        // The red hint in the lower left shows at frame 2, is hidden at frame 3 and shows again at
        // frame 25 in stage 5.
        assertTrue(count(frame(), 0xFF0000, 0, height - 50, width / 2, 20) > 0);
        Assets.frameCount = 3;
        assertEquals(0, count(frame(), 0xFF0000, 0, height - 50, width / 2, 20));
        Assets.frameCount = 25;
        Assets.stage = 5;
        assertTrue(count(frame(), 0xFF0000, 0, height - 50, width / 2, 20) > 0);
    }

    @Test
    public void buttonReactsOnlyToTapsStrictlyInsideAndNotWhileDisabled() {
        final int[] clicks = {0};
        TouchButton button = new TouchButton("/fire.png", 1, game, id -> clicks[0]++);
        int top = game.getHeight() - 42;
        int right = game.getWidth() / 2;

        // The button spans x 0 to width/2 and y from height - 42; taps on the left edge, the top
        // edge or the right edge give no click, while (1, top + 1) does.
        button.handlePointer(0, top + 20);
        button.handlePointer(20, top);
        button.handlePointer(right, top + 20);
        assertEquals(0, clicks[0]);
        button.handlePointer(1, top + 1);
        assertEquals(1, clicks[0]);

        // A disabled button ignores taps but is still drawn.
        button.setEnabled(false);
        button.handlePointer(20, top + 20);
        Image image = Image.createImage(game.getWidth(), game.getHeight());
        button.draw(image.getGraphics());
        assertEquals(1, clicks[0]);
        assertEquals(1, count(image, 0xFFFFFF, right / 2, game.getHeight() - 5, 1, 1));
    }

    @Test
    public void loadersGiveNullForAMissingResourceAndTheTextureKeepsItsImage() {
        // Both loaders give null for a missing resource instead of throwing.
        assertNull(Assets.loadImage("/missing.png"));
        assertNull(Assets.loadImage2D("/missing.png"));

        Mesh mesh = Assets.loadMesh("/M22.m3g", 1);
        Texture2D texture = mesh.getAppearance(0).getTexture(0);
        Object image = Host.get(texture, "image");
        // setTexture with a missing file keeps the old image; a file that exists replaces it.
        Assets.setTexture(mesh, "/missing.png", 0);
        assertSame(image, Host.get(texture, "image"));
        Assets.setTexture(mesh, "/sn1.png", 0);
        assertNotSame(image, Host.get(texture, "image"));
    }
}
