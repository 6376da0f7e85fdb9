/*
 * A text sprite drawn under an optional global alpha set through setAlpha.
 */
package app.number;

import com.solmerex.game.TextSprite;
import com.solmerex.render.Gl2dDraw;

public class TintedSprite extends TextSprite {
   private int alpha;

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   /**
    * Alpha 255 leaves the global alpha untouched, but it is reset after every draw.
    */
   @Override
   public void draw(Gl2dDraw graphics) {
      if(this.alpha != 255) {
         graphics.setGlobalAlpha(this.alpha);
      }

      super.draw(graphics);
      graphics.resetGlobalAlpha();
   }

   protected TintedSprite() {
      super(0.0F, 0.0F, 0.0F, 0.0F, null, 0, 0, 0);
   }
}
