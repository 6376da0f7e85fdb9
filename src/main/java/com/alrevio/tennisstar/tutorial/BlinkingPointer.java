/*
 * Tutorial pointer sprite that alternates between two ImageBank interface textures, drawn scaled
 * at its world position.
 */
package com.alrevio.tennisstar.tutorial;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;

// 깜박이는 포인터
public class BlinkingPointer extends AnimatedSprite2 
{
	public BlinkingPointer(float x, float y)
	{
		super(x, y, 1.0f, 1.0f);
		setColor(0, 30, 0, 0, 0, 0, 255);
	}
	
	@Override
	public synchronized void drawContent(Gl2dDraw gl2d)
	{
		int index = 0;
		// Frame 0 for counts 0–7 and frame 1 for 8–15, repeating every 16; count 21 gives 21 % 16
		// = 5, frame 0.
		if((getUpdateCount() % 16) < 8)
		{
			index = 0;
		}
		else
		{
			index = 1;
		}
		// 애니메이션
		gl2d.drawTextureScaled(ImageBank.interfaceImages[7][index], getWorldX(), getWorldY(), 48, 1.5f);
		super.drawContent(gl2d);
	}
}
