/*
 * Draws a long value through NumberLayout as a scene node, picking the layout by mode on each
 * draw. Every NumberLayout call receives originX as its align flags and originY as its scale
 * percentage, and mode 7 uses count as the exponent. The constructor passes count 0 and zero width
 * and height to configure. After dispose, draw skips the number and only runs the base draw.
 */
package app.number;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;

public class NumberSprite extends SceneNode {
   private Texture[] digitSprites;
   private Texture separatorSprite;
   private Texture altSprite;
   private long value;
   private int originX;
   private int originY;
   private int opacity;
   private int spacing;
   /**
    * The count of 0 set by the constructor makes mode 7 draw a plain integer.
    */
   private int count;
   private int mode;
   private TimeValue timer;
   private final String label = "BaseNumber";

   public NumberSprite(long value, Texture[] sprites, Texture sep, Texture alt, int x, int y, int originX, int originY, int spacing) {
      this.configure(value, 0, sprites, sep, alt, x, y, 0, 0, originX, originY, spacing);
   }

   /**
    * Resets the node in place: mode returns to 1 and opacity to 255, so earlier setMode and
    * setOpacity calls are lost.
    */
   public void configure(long value, int count, Texture[] digitSprites, Texture sep, Texture alt, int x, int y, int width, int height, int originX, int originY, int spacing) {
      this.setBounds(x, y, width, height);
      this.value = value;
      this.count = count;
      this.digitSprites = digitSprites;
      this.separatorSprite = sep;
      this.altSprite = alt;
      this.originX = originX;
      this.opacity = 255;
      this.originY = originY;
      this.mode = 1;
      this.spacing = spacing;
   }

   @Override
   public void dispose() {
      this.digitSprites = null;
      this.separatorSprite = null;
      this.altSprite = null;
      this.timer = null;
      super.dispose();
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setOpacity(int opacity) {
      this.opacity = opacity;
   }

   @Override
   public synchronized void draw(Gl2dDraw graphics) {
      IntRect rect = this.getWorldRect();
      // Opacity covers only the number: resetGlobalAlpha runs before super.draw.
      if(this.digitSprites != null) {
         graphics.setGlobalAlpha(this.opacity);
         // Modes 2, 3 and 5 draw nothing without separatorSprite; a mode outside 1 to 7 draws no
         // number yet still sets and resets the alpha.
         switch(this.mode) {
         case 1:
            NumberLayout.drawNumberAligned(graphics, this.value, this.digitSprites, rect.x, rect.y, this.originX, this.originY);
            break;
         case 2:
            if(this.separatorSprite != null) {
               NumberLayout.drawWithSuffix(graphics, this.value, this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            }
            break;
         case 3:
            if(this.separatorSprite != null) {
               NumberLayout.drawWithPrefix(graphics, this.value, this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            }
            break;
         case 4:
            if(this.separatorSprite != null && this.timer != null) {
               // Mode 4 shows value minus the timer value as minutes and seconds, and draws nothing
               // while timer is unset.
               NumberLayout.drawTime(graphics, this.value - this.timer.getValue(), this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            }
            break;
         case 5:
            if(this.separatorSprite != null) {
               NumberLayout.drawSpacedNumber(graphics, this.value, this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            }
            break;
         case 6:
            // Both textures give an icon plus the grouped number, only the separator gives the
            // grouped number, only altSprite becomes a prefix, and neither draws nothing.
            if(this.separatorSprite != null && this.altSprite != null) {
               NumberLayout.drawWithExtra(graphics, this.value, this.digitSprites, this.separatorSprite, this.altSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            } else if(this.separatorSprite != null && this.altSprite == null) {
               NumberLayout.drawSpacedNumber(graphics, this.value, this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            } else if(this.separatorSprite == null && this.altSprite != null) {
               NumberLayout.drawWithPrefix(graphics, this.value, this.digitSprites, this.altSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
            }
            break;
         case 7:
            // separatorSprite serves as the decimal point; if it is null, drawScaledNumber draws
            // nothing.
            NumberLayout.drawScaledNumber(graphics, this.value, this.count, this.digitSprites, this.separatorSprite, rect.x, rect.y, this.originX, this.originY, this.spacing);
         }

         graphics.resetGlobalAlpha();
      }

      super.draw(graphics);
   }
}
