/*
 * Builds and animates an M3G world around the player's ship. ShipScene supplies the ship, its
 * camera and four flanking ships, and this class adds a light, a repeating sky background, three
 * rows of four sea tiles, a wide water plane and four enemy meshes. Each update advances the ship,
 * keeps the water and the tiles under it, and moves sea rows and enemies ahead once the ship has
 * passed them toward negative Z. When an enemy is passed, update also swaps the sky and one
 * enemy's texture. render draws the world and then overlays status text, while input and firing go
 * straight to ShipScene.
 */
package dranozo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.World;

public class SeaScene {

    private int screenWidth;
    private int screenHeight;
    private Graphics3D renderer;
    private World world;
    private ShipScene ship;
    private Mesh waterMesh;
    private Mesh seaMesh;
    private Group seaTileRowA = new Group();
    private Group seaTileRowB = new Group();
    private Group seaTileRowC = new Group();
    private Mesh enemyShip1;
    private Mesh enemyShip2;
    private Mesh enemyShip3;
    private Mesh enemyShip4;
    /**
     * Z that each sea row is expected to sit at, starting at 0, -20 and -40 and dropping by 60
     * whenever update moves that row ahead of the ship.
     */
    private int rowZA;
    private int rowZB;
    private int rowZC;
    private Background background;

    public SeaScene(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        renderer = Graphics3D.getInstance();
        world = new World();

        ship = new ShipScene(width, height);

        world.addChild(ship.getSceneRoot());
        world.setActiveCamera(ship.getCamera());

        Light light = new Light();
        light.setIntensity(1.5f);

        // A Light shines along its local -Z axis; turning it -65 degrees about X tilts that beam
        // mostly downward onto the sea and slightly forward.
        light.setOrientation(-65f, 1, 0, 0);

        world.addChild(light);

        background = new Background();
        Image2D bgImage = Assets.loadImage2D("/sky22.png");

        if (bgImage != null) {
            background.setImage(bgImage);
            background.setImageMode(Background.REPEAT, Background.REPEAT);
        }

        world.setBackground(background);

        seaMesh = Assets.loadMesh("/s1.m3g", 1);

        Appearance seaAppearance = seaMesh.getAppearance(0);

        // Alpha blending lets transparent parts of the sea tiles show what lies beneath them, and
        // with culling off the tiles stay visible from either side.
        CompositingMode cm = new CompositingMode();
        cm.setBlending(CompositingMode.ALPHA);
        seaAppearance.setCompositingMode(cm);

        PolygonMode pm = new PolygonMode();
        pm.setPerspectiveCorrectionEnable(true);
        pm.setCulling(PolygonMode.CULL_NONE);

        seaAppearance.setPolygonMode(pm);

        seaMesh.setScale(10.0f, 10.0f, 2.0f);

        Mesh farRightMesh = (Mesh) seaMesh.duplicate();
        Mesh nearLeftMesh = (Mesh) seaMesh.duplicate();
        Mesh nearRightMesh = (Mesh) seaMesh.duplicate();

        // The offsets are applied after duplicating so that each copy gets its own, and the four
        // tiles form a 2 by 2 block at X and Z of plus or minus 5 around the row's origin.
        seaMesh.translate(-5.0f, 0.0f, -5.0f);
        farRightMesh.translate(5.0f, 0.0f, -5.0f);
        nearLeftMesh.translate(-5.0f, 0.0f, 5.0f);
        nearRightMesh.translate(5.0f, 0.0f, 5.0f);

        seaTileRowA.addChild(seaMesh);
        seaTileRowA.addChild(farRightMesh);
        seaTileRowA.addChild(nearLeftMesh);
        seaTileRowA.addChild(nearRightMesh);

        world.addChild(seaTileRowA);

        // The copies are taken after row A is filled, so each holds all four tiles; the rows end
        // up at Z 0, -20 and -40, matching the rowZ values set at the end.
        seaTileRowB = (Group) seaTileRowA.duplicate();
        seaTileRowC = (Group) seaTileRowA.duplicate();

        seaTileRowB.translate(0.0f, 0.0f, -20.0f);
        world.addChild(seaTileRowB);

        seaTileRowC.translate(0.0f, 0.0f, -40.0f);
        world.addChild(seaTileRowC);

        waterMesh = Assets.loadMesh("/cube.m3g", 1);
        waterMesh.setScale(100.0f, 100.0f, 2.0f);

        Assets.setMaterialColor(waterMesh, 0x204B7F, 0);

        world.addChild(waterMesh);

        enemyShip1 = Assets.loadMesh("/M22.m3g", 1);

        enemyShip1.setScale(10.0f, 5.0f, 10.0f);
        enemyShip1.preRotate(60.0f, 0.0f, 1.0f, 0.0f);
        enemyShip1.setTranslation(20.0f, 0.0f, -20.0f);

        world.addChild(enemyShip1);

        // A duplicate keeps enemyShip1's orientation, so this preRotate turns it half a turn about
        // Y relative to enemyShip1.
        enemyShip2 = (Mesh) enemyShip1.duplicate();

        enemyShip2.setScale(10.0f, 5.0f, 10.0f);
        enemyShip2.preRotate(180.0f, 0.0f, 1.0f, 0.0f);
        enemyShip2.setTranslation(-20.0f, 0.0f, -40.0f);

        world.addChild(enemyShip2);

        // enemyShip3 starts from enemyShip2's orientation and is the only enemy whose texture
        // update changes.
        enemyShip3 = (Mesh) enemyShip2.duplicate();
        enemyShip3.setTranslation(20.0f, 0.0f, -60.0f);
        Assets.setTexture(enemyShip3, "/sn1.png", 0);

        world.addChild(enemyShip3);

        // Enemies sit 20 units apart in Z, from -20 to -80, and alternate between X +20 and -20;
        // the 80-unit span matches the jump update gives a passed enemy.
        enemyShip4 = (Mesh) enemyShip1.duplicate();
        enemyShip4.setTranslation(-20.0f, 0.0f, -80.0f);

        world.addChild(enemyShip4);

        world.addChild(ship.getLeftShip());
        world.addChild(ship.getLeftFarShip());
        world.addChild(ship.getRightShip());
        world.addChild(ship.getRightFarShip());

        rowZA = 0;
        rowZB = -20;
        rowZC = -40;
    }

    public void render(Graphics g) {
        try {
            // The 3D pass goes first so that the 2D text below is drawn over the rendered world on
            // the same Graphics.
            renderer.bindTarget(g);
            renderer.render(world);
            renderer.releaseTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));

        // A win message takes priority over game over, and the second line sits 25 pixels above
        // the first.
        if (Assets.won) {
            g.setColor(0x00ff00);

            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("- YOU WON ! -", screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.TOP);

            g.setColor(0xffffff);
            g.drawString("- End of free version -", screenWidth / 2, screenHeight / 2 - 25,
                    Graphics.HCENTER | Graphics.TOP);
        } else if (Assets.gameOver) {
            g.setColor(0xff0000);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));

            g.drawString("GAME OVER", screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.TOP);
        }

        // Timing shows on 3 of every 5 frames, and only during the first 20 frames or while stage
        // is between 1 and 29. Example: frameCount 12 with stage 0 draws it (12 % 5 = 2),
        // frameCount 13 returns (13 % 5 = 3), and frameCount 25 with stage 0 returns.
        if ((Assets.frameCount >= 20
                && (Assets.stage <= 0 || Assets.stage >= 30))
                || Assets.frameCount % 5 >= 3) {
            return;
        }

        g.setColor(0xff0000);
        g.drawString("Timing", screenWidth / 2 - 60, screenHeight - 50, Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xffd021);
    }

    public void fire() {
        ship.fire();
    }

    public void updateSplashAndCannon() {
        ship.updateSplashAndCannon();
    }

    /**
     * Keeps the current sky image when the new one fails to load.
     */
    private void setBackgroundImage(String path) {
        Image2D bgImage = Assets.loadImage2D(path);

        if (bgImage != null) {
            background.setImage(bgImage);
            background.setImageMode(Background.REPEAT, Background.REPEAT);
        }
    }

    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        ship.setInput(left, right, up, down);
    }

    public void update() {
        Assets.frameCount++;

        // The ship moves first so that everything below is placed against this frame's ship
        // position.
        ship.update();

        float[] shipPos = ship.getShipPosition();
        // A point 9 units ahead of the ship along -Z; the water plane is centred there and the sea
        // rows are compared against it.
        float aheadZ = shipPos[2] - 9.0f;

        float[] rowAPos = new float[3];
        seaTileRowA.getTranslation(rowAPos);

        float[] rowBPos = new float[3];
        seaTileRowB.getTranslation(rowBPos);

        float[] rowCPos = new float[3];
        seaTileRowC.getTranslation(rowCPos);

        // The rows follow the ship sideways and are held at Y 0, so only their Z is managed by the
        // recycling below.
        rowAPos[0] = shipPos[0];
        rowBPos[0] = shipPos[0];
        rowCPos[0] = shipPos[0];

        seaTileRowA.setTranslation(rowAPos[0], 0.0f, rowAPos[2]);
        seaTileRowB.setTranslation(rowBPos[0], 0.0f, rowBPos[2]);
        seaTileRowC.setTranslation(rowCPos[0], 0.0f, rowCPos[2]);

        // 60 is three rows of 20, so a moved row lands just beyond the farthest one. Example: row
        // A starts at Z 0, and once aheadZ drops below -20 it jumps to -60, past row C at -40, and
        // rowZA becomes -60. The else-if moves at most one row per frame, and the equality check
        // skips a row whose actual Z no longer matches its tracked value.
        float rowStep = 60.0f;

        // Move a sea tile row ahead of the ship once the ship has passed it
        if (aheadZ < rowZA - 20 && rowAPos[2] == rowZA) {
            seaTileRowA.translate(0.0f, 0.0f, -rowStep);
            rowZA -= (int) rowStep;
        } else if (aheadZ < rowZB - 20 && rowBPos[2] == rowZB) {
            seaTileRowB.translate(0.0f, 0.0f, -rowStep);
            rowZB -= (int) rowStep;
        } else if (aheadZ < rowZC - 20 && rowCPos[2] == rowZC) {
            seaTileRowC.translate(0.0f, 0.0f, -rowStep);
            rowZC -= (int) rowStep;
        }

        // The water plane stays 5.8 units below the ship and centred on aheadZ, so it moves with
        // the ship instead of being recycled.
        waterMesh.setTranslation(shipPos[0], shipPos[1] - 5.8f, aheadZ);

        // Only the sea tiles are switched; the water plane and the ships stay drawn.
        if (Assets.hideScene) {
            seaMesh.setRenderingEnable(false);
            seaTileRowA.setRenderingEnable(false);
            seaTileRowB.setRenderingEnable(false);
            seaTileRowC.setRenderingEnable(false);
        } else {
            seaMesh.setRenderingEnable(true);
            seaTileRowA.setRenderingEnable(true);
            seaTileRowB.setRenderingEnable(true);
            seaTileRowC.setRenderingEnable(true);
        }

        float[] enemyPos1 = new float[3];
        enemyShip1.getTranslation(enemyPos1);

        float[] enemyPos2 = new float[3];
        enemyShip2.getTranslation(enemyPos2);

        float[] enemyPos3 = new float[3];
        enemyShip3.getTranslation(enemyPos3);

        float[] enemyPos4 = new float[3];
        enemyShip4.getTranslation(enemyPos4);

        // An enemy whose Z is greater than the ship's has been passed and is sent further ahead:
        // enemyShip1 is placed 80 units ahead of the ship, while the others move 80 units from
        // where they are.
        if (enemyPos1[2] > shipPos[2]) {
            enemyShip1.setTranslation(enemyPos1[0], enemyPos1[1], shipPos[2] - 80.0f);

            // Every enemy is re-enabled at the end of update, so this check holds when an enemy is
            // passed. Each pass swaps enemyShip3's texture and the sky, and passing enemyShip4
            // restores the images set in the constructor.
            if (Assets.isVisible(enemyShip1)) {
                Assets.setTexture(enemyShip3, "/sn2.png", 0);
                setBackgroundImage("/n6.png");
            }

            // Disabling here only skips the sideways tracking below for this frame, since
            // rendering is switched back on before update returns.
            enemyShip1.setRenderingEnable(false);
        }

        if (enemyPos2[2] > shipPos[2]) {
            enemyShip2.translate(0.0f, 0.0f, -80.0f);

            if (Assets.isVisible(enemyShip2)) {
                Assets.setTexture(enemyShip3, "/sn3.png", 0);
                setBackgroundImage("/sk11.png");
            }

            enemyShip2.setRenderingEnable(false);
        }

        if (enemyPos3[2] > shipPos[2]) {
            enemyShip3.translate(0.0f, 0.0f, -80.0f);

            if (Assets.isVisible(enemyShip3)) {
                Assets.setTexture(enemyShip3, "/m3.png", 0);
                setBackgroundImage("/sk44.png");
            }

            enemyShip3.setRenderingEnable(false);
        }

        if (enemyPos4[2] > shipPos[2]) {
            enemyShip4.translate(0.0f, 0.0f, -80.0f);

            if (Assets.isVisible(enemyShip4)) {
                Assets.setTexture(enemyShip3, "/sn1.png", 0);
                setBackgroundImage("/sky22.png");
            }

            enemyShip4.setRenderingEnable(false);
        }

        // Enemies in view track the ship's X at 20 units to either side, keeping their lanes as
        // the ship steers.
        if (Assets.isVisible(enemyShip1)) {
            enemyShip1.setTranslation(shipPos[0] + 20.0f, enemyPos1[1], enemyPos1[2]);
        }

        if (Assets.isVisible(enemyShip2)) {
            enemyShip2.setTranslation(shipPos[0] - 20.0f, enemyPos2[1], enemyPos2[2]);
        }

        if (Assets.isVisible(enemyShip3)) {
            enemyShip3.setTranslation(shipPos[0] + 20.0f, enemyPos3[1], enemyPos3[2]);
        }

        if (Assets.isVisible(enemyShip4)) {
            enemyShip4.setTranslation(shipPos[0] - 20.0f, enemyPos4[1], enemyPos4[2]);
        }

        enemyShip1.setRenderingEnable(true);
        enemyShip2.setRenderingEnable(true);
        enemyShip3.setRenderingEnable(true);
        enemyShip4.setRenderingEnable(true);

        // While stage holds one of these values, the matching flanking ship is detached and
        // re-attached every frame; removeChild comes first because a node may have only one
        // parent.
        if (Assets.stage == 3) {
            world.removeChild(ship.getLeftShip());
            world.addChild(ship.getLeftShip());
        }

        if (Assets.stage == 5) {
            world.removeChild(ship.getLeftFarShip());
            world.addChild(ship.getLeftFarShip());
        }

        if (Assets.stage == 9) {
            world.removeChild(ship.getRightShip());
            world.addChild(ship.getRightShip());
        }

        if (Assets.stage == 11) {
            world.removeChild(ship.getRightFarShip());
            world.addChild(ship.getRightFarShip());
        }
    }
}
