/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A mesh as the Loader makes it: one Appearance per submesh. The stand-in keeps no vertex data.
 */
public class Mesh extends Node {

    Appearance[] appearances;

    Mesh() {
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }
}
