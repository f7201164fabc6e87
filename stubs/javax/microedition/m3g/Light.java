/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

/**
 * A light node.
 */
public class Light extends Node {

    private float intensity = 1.0f;

    public Light() {
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
