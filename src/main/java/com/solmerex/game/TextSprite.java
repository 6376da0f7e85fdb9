package com.solmerex.game;

import android.graphics.Rect;

import com.solmerex.render.Gl2dDraw;

/**
 * Wrapped text clipped to its rect. Text taller than the rect is shifted up so its last lines stay
 * visible.
 */
public class TextSprite extends TextButton {

    SlotTable font;

    public TextSprite(float worldX, float worldY, float width, float height, String text, int align, int textColor, int textSize) {
        configure(worldX, worldY, width, height, text, align, textColor, textSize);
    }

    @Override
    public void dispose() {

        if(font != null) {
            font.clear();
            font = null;
        }

        super.dispose();
    }

    @Override
    public void draw(Gl2dDraw canvas) {

        if(isShown()) {
            super.draw(canvas);

            int defaultTextSize = canvas.getFontSize();
            // The font size is taken from textSize here; the previous size is restored at the end.
            canvas.setFontSize(textSize);

            IntRect screenRect = getWorldRect();
            int x = screenRect.x;
            int y = screenRect.y;
            int w = screenRect.width;
            int h = screenRect.height;


            // 9999999 acts as an unlimited height, so the full wrapped height is measured. The
            // scroll range is the overflow, e.g. 140 tall text in a 100 tall rect gives 40; setMaxValue
            // makes it 0 when the text fits.
            setMaxValue(((font == null)? canvas.measureHeight(text, w, 9999999.0F, 0, 0) : canvas.measureHeight(text, w, 9999999.0F, 0, 0, font))-h);

            // The clip rect is saved and restored, so clipping does not leak into later draws.
            Rect rectOld = canvas.getRect();
            canvas.clipTo(x, y, w, h);
            canvas.setColor(textColor);
            canvas.drawString(text, x, y-(int)getMaxValue(), align, w, h+(int)getMaxValue(), 0, 0, font);
            canvas.setRectBounds(rectOld);

            canvas.setFontSize(defaultTextSize);
        }
    }
}
