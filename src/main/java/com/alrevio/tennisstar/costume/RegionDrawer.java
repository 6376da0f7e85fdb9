/*
 * Callback that draws one source region into a destination rectangle.
 */
package com.alrevio.tennisstar.costume;

public interface RegionDrawer {
    void drawRegion(int _srcLeft, int _srcTop, int _dstLeft, int _dstTop, int _dstWidth, int _dstHeight);
}
