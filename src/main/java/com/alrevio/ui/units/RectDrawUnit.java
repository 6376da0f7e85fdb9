/*
 * Draws a filled or outlined rectangle at its world rect with a color index and alpha, then its
 * children.
 */
package com.alrevio.ui.units;

import com.solmerex.game.IntRect;
import com.solmerex.render.Gl2dDraw;

// 사각형을 그리기 위한 클래스 
public class RectDrawUnit extends BaseDrawUnit {

	// 사각형 속성 (색상, 알파, 채우기 여부)
	private int colorIndex, alphaLevel, filled;
	
	public RectDrawUnit(int x, int y, int width, int height, int colorIndex, int alphaLevel, int filled) {

		super.setBounds(x, y, width, height);
		
		this.filled = filled;
		this.colorIndex = colorIndex;
		this.alphaLevel = alphaLevel;
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl) {

		IntRect rect = this.getWorldRect();
			
	    gl.setColor(this.colorIndex);
	    gl.setGlobalAlpha(this.alphaLevel);

		// Only 1 fills; any other value draws the outline alone.
		if (this.filled == 1) {
			
		    gl.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
		else {

			gl.drawFrame(rect.x, rect.y, rect.width, rect.height);
		}

	    // Alpha is reset after drawing; the color set above is left in place.
	    gl.resetGlobalAlpha();

	    super.draw(gl);
	}
}
