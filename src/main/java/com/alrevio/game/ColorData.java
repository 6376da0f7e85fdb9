/*
 * Holds an optional texture, RGB tint and tint effect that apply pushes onto a Gl2dDraw and revert
 * undoes afterwards. A value of -1 in spriteId or effectId, or false in tinted, turns that part
 * off. reset turns all three off, and setEffect is the only setter that turns one on.
 */
package com.alrevio.game;

public class ColorData
{
    private int spriteId;
    private boolean tinted;
    private float red;
    private float green;
    private float blue;
    private int effectId;

    public ColorData()
    {
        super();

        reset();
    }

    public void reset()
    {
        spriteId = -1;
        tinted = false;
        effectId = -1;

        Logger.log("@@@", "ColorData init()");
    }

    public void setEffect(int effectId)
    {
        this.effectId = effectId;
    }

    public void apply(com.solmerex.render.Gl2dDraw drawArch)
    {
        if (spriteId != -1) drawArch.setPendingTexture(spriteId, null);
        if (tinted) drawArch.setTintRgb(red, green, blue);
        if (effectId != -1) drawArch.setTintColor(effectId);
    }

    public void revert(com.solmerex.render.Gl2dDraw drawArch)
    {
        if (spriteId != -1) drawArch.clearPendingTexture();
        if (tinted || effectId != -1) drawArch.resetTint();
    }
}
