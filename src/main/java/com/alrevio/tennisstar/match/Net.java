package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;

public class Net extends TintedSprite
{
	
	protected Net()
	{
		super(0,0,0,0,0,0,0);
		
	}
	
	@Override
	public void onHit(Gl2dDraw gl)
	{
		applyEffects(gl);

		gl.setBaseColor(0x666666);
		gl.setBlendMode(8);
		// 30 units wide, centred on x, spanning position.y-500 to position.y.
		gl.drawQuadZ(position.x - 15.0f, position.y - 500.0f, 30.0f, 500.0f, position.z);
		gl.resetBlendMode();
		
		restoreState(gl);
		
		super.onHit(gl);
	}
}
