// Stand-in for the Galvera SDK's face-cam preview corners.
package com.galvera.Galvera;

public enum GalveraFaceCamPreviewOrigin {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
