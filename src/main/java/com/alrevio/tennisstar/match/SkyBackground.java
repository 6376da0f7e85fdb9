package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;

public class SkyBackground extends TintedSprite {
	public SkyBackground(int tag) {
		super(tag, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		setGravity(0.0f);
		setAngularSpeed(100000000.0f);
	}

	@Override
	public void draw(Gl2dDraw g) {
		// Its depth key is the highest, so the owner has rendered the whole scene by now; applyOrtho
		// comes before any later draw.
		g.applyOrtho();
	}
}
