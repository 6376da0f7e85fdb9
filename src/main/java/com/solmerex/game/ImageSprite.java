/*
 * Draws the TextButton first and then its text, with the anchor point moved inside the world rect
 * by the align bits. The font size is set for the text and restored afterwards.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;

/**
 * Draws one line of text anchored inside its rect by flag bits in align.
 */
public class ImageSprite extends TextButton {

    public ImageSprite(float worldX, float worldY, float width, float height, String text, int align, int textColor, int textSize) {
        configure(worldX, worldY, width, height, text, align, textColor, textSize);
    }

    @Override
    public void draw(Gl2dDraw canvas) {

        if(isShown()) {
            super.draw(canvas);

            int defaultTextSize = canvas.getFontSize();
            canvas.setFontSize(textSize);

            IntRect screenRect = getWorldRect();
            int x = screenRect.x;
            int y = screenRect.y;

            // horizontal alignment flags
            if ((align & 0x10) == 0x10) {
                // 0x10 moves the anchor to the horizontal centre and 8 to the right edge; e.g. x
                // 100 and width 61 with 0x10 give 130, because the halving uses integer division.
                x += (screenRect.width/2);
            }
            if ((align & 8) == 8) {
                x += screenRect.width;
            }

            // vertical alignment flags
            if ((align & 0x20) == 0x20) {
                // 0x20 centres the anchor vertically and 2 moves it to the bottom; when both bits
                // of one axis are set, both offsets are added.
                y += (screenRect.height/2);
            }
            if ((align & 2) == 2) {
                y += screenRect.height;
            }

            canvas.setColor(textColor);
            canvas.drawText(text, x, y, align);

            canvas.setFontSize(defaultTextSize);
        }
    }
}
