/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * Base of every scene object: a user ID, find and duplicate. duplicate() is a field-by-field copy,
 * so components the copy refers to (Appearance, Texture2D, Image2D) stay shared; subclasses deepen
 * the copy where the original's own state must not be shared.
 */
public abstract class Object3D implements Cloneable {

    int userID;

    public final Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.duplicated();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Called on a fresh copy made by duplicate().
     */
    void duplicated() {
    }

    public Object3D find(int id) {
        return userID == id ? this : null;
    }
}
