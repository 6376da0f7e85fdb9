/*
 * Draws a current and a total value as sprite digits on either side of an icon. They are placed at
 * the horizontal centre of the node's world rectangle, at its y plus height. The values, digit
 * sprites and icon are set from outside. The synchronized draw reads them together with a
 * percentage that scales both the digits and the icon.
 */
package com.alrevio.game;

import com.solmerex.render.Texture;

public class GaugeBar extends com.solmerex.game.SceneNode
{
    private Texture icon;
    private int total;
    private int current;
    private com.solmerex.render.Texture digitSprites[];
    private int scalePercent;

    public GaugeBar(int x, int y, int width, int height)
    {
        super(x, y, width, height);

        // 100 draws the digits and icon at their own size; setScale changes this percentage.
        scalePercent = 100;
    }

    @Override
    public void dispose()
    {
        digitSprites = null;
        icon = null;

        super.dispose();
    }

    public void setCurrent(int value)
    {
        current = value;
    }

    public void setTotal(int value)
    {
        total = value;
    }

    public void setTotalAndCurrent(int total, int current)
    {
        this.total = total;
        this.current = current;
    }

    public void setSprites(Texture digitSprites[], Texture icon)
    {
        this.digitSprites = digitSprites;
        this.icon = icon;
    }

    public void setScale(int value)
    {
        scalePercent = value;
    }

    @Override
    public synchronized void draw(final com.solmerex.render.Gl2dDraw drawArch)
    {
        com.solmerex.game.IntRect ownerRect = getWorldRect();
        long totalValue = total;
        long currentValue = current;

        // Current value left of the icon, total value right of it
        com.alrevio.game.NumberDrawer.drawAlignedDigits(drawArch, currentValue, digitSprites, ownerRect.x + ownerRect.halfWidth - 10, ownerRect.y + ownerRect.height, 10, scalePercent, 0);

        // setSprites must have run first, or icon is null here. The texture is loaded on the first
        // draw that finds it without an id.
        if (icon.textureId == -1) icon.loadTexture();
        // With scalePercent 150 and a 40 by 20 quad, the icon is drawn 60 by 30; the casts drop
        // any fraction.
        int icon_width = (int) (icon.quadWidth * scalePercent / 100.0f);
        int icon_height = (int) (icon.quadHeight * scalePercent / 100.0f);

        drawArch.drawTextureRegion(icon, ownerRect.x + ownerRect.halfWidth, ownerRect.y + ownerRect.height, icon_width, icon_height, 18, 0.0f, 0.0f, 9999.0f, 9999.0f);

        com.alrevio.game.NumberDrawer.drawAlignedDigits(drawArch, totalValue, digitSprites, ownerRect.x + ownerRect.halfWidth + 10, ownerRect.y + ownerRect.height, 6, scalePercent, 0);

        super.draw(drawArch);
    }
}
