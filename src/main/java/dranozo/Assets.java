/*
 * Holds game-wide state in public static fields that other classes read and write directly, such
 * as the win and game-over flags, the frame and stage counters and the frame period the game loop
 * sleeps toward. It also has helpers that load images and M3G content from resources and change a
 * mesh's material colour or texture. The image loaders catch failures and return null instead of
 * throwing, so callers decide how to cope with a missing asset.
 */
package dranozo;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public final class Assets {

    public static boolean gameOver = false;
    public static boolean won = false;
    public static int frameCount = 0;
    public static int stage = 0;
    public static int bonusCount = 0;
    public static boolean hideScene = false;
    public static int shotCount;
    public static boolean firstPhase;
    public static boolean secondPhase;
    public static boolean nearShipHit = false;
    public static boolean rightAttack;
    public static boolean leftAttack = false;
    public static Random random;
    public static int laneOffset;
    /**
     * Target length of one frame in milliseconds, from which GameLoop subtracts each frame's work
     * time; a long field starts at zero, so until it is assigned the loop does not sleep.
     */
    public static long framePeriodMs;

    /**
     * Logs and returns null when the resource can't be read or decoded; SplashCanvas paints black
     * in that case.
     */
    public static Image loadImage(String resourcePath) {
        Image image = null;

        try {
            image = Image.createImage(resourcePath);
        } catch (Exception e) {
            System.out.println("Failed creating image from " + resourcePath);
        }

        return image;
    }

    public static Image2D loadImage2D(String resourcePath) {
        Image2D image2D = null;

        try {
            // Takes the first root object the loader returns; a load error or a root that is not
            // an Image2D is swallowed and yields null.
            image2D = (Image2D) Loader.load(resourcePath)[0];
        } catch (Exception e) {
        }

        return image2D;
    }

    public static Mesh loadMesh(String resourcePath, int prototypeId) {
        Object3D[] objects = null;

        try {
            objects = Loader.load(resourcePath);
        } catch (Exception e) {
            System.out.println("Failed loading mesh from " + resourcePath);
        }

        World world = (World) objects[0];
        Mesh mesh = (Mesh) world.find(prototypeId);
        // Detaching is needed because an M3G node may have only one parent, and callers add the
        // mesh to another world.
        world.removeChild(mesh);

        // Every mesh loaded here starts with a quarter turn about X, and later preRotate calls in
        // SeaScene compose with it.
        mesh.preRotate(-90.0f, 1.0f, 0.0f, 0.0f);

        return mesh;
    }

    public static Sprite3D createSprite(String resourcePath) {
        Image2D image2D = loadImage2D(resourcePath);

        Appearance appearance = new Appearance();

        CompositingMode cm = new CompositingMode();
        cm.setBlending(CompositingMode.ALPHA);
        appearance.setCompositingMode(cm);

        Sprite3D sprite = new Sprite3D(true, image2D, appearance);
        sprite.setScale(1.0f, 1.0f, 1.0f);

        return sprite;
    }

    public static void setMaterialColor(Mesh mesh, int color, int index) {
        Appearance appearance = mesh.getAppearance(0);
        Material material = appearance.getMaterial();

        material.setColor(Material.AMBIENT | Material.DIFFUSE, color);

        appearance.setMaterial(material);
    }

    public static boolean isVisible(Node node) {
        if (node.isRenderingEnabled()) {
            return true;
        }

        return false;
    }

    public static void setTexture(Mesh mesh, String resourcePath, int index) {
        Appearance appearance = mesh.getAppearance(0);
        Image2D image2D = loadImage2D(resourcePath);

        Texture2D texture = appearance.getTexture(0);

        // If the image fails to load, the texture keeps its previous image and settings.
        if (image2D != null) {
            texture.setImage(image2D);
            texture.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
            texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
            texture.setBlending(Texture2D.FUNC_REPLACE);
        }

        appearance.setTexture(0, texture);
    }
}
