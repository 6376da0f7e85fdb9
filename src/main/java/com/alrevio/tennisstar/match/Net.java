/*
 * Draws a gray 30-by-500 rectangle centred on x, rising from y to y-500 at depth z.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;

public class Net extends TintedSprite
{
	
	protected Net()
	{
		super(0,0,0,0,0,0,0);
		
	}
	
	@Override
	public void draw(Gl2dDraw gl)
	{
		applyEffects(gl);

		gl.setColor(0x666666);
		gl.setBlendMode(8);
		gl.fillRectZ(position.x - 15.0f, position.y - 500.0f, 30.0f, 500.0f, position.z);
		gl.resetBlendMode();
		
		restoreState(gl);
		
		super.draw(gl);
	}
}
