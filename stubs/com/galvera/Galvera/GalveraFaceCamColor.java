// Stand-in for the Galvera SDK's face-cam border colour (RGBA, 0..1).
package com.galvera.Galvera;

public final class GalveraFaceCamColor {
    public float r, g, b, a;

    public GalveraFaceCamColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
