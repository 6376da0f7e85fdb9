/*
 * A short burst effect that lives for 21 updates, drawn as one of three textures chosen by kind2.
 * From age 4 it gains a downward y acceleration that grows with the square of age. After age 10 it
 * fades. Nothing is drawn while the game state is 6 or 7, but super.draw still runs.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.assets.ImageBank;

public class HitEffect extends TintedSprite {
	public int age;
	public int kind2;
	public int alpha;
	
	public HitEffect(int id,float x, float y, float z,int kind2)
	{
		super(id,x,y,z,1.0f, 1.0f, 1.0f);
		
		setGravity(0.0f);
		this.kind2 = kind2;
		alpha = 255;
	}
	
	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	@Override
	public void update()
	{
		// age runs from 0 through 20 on live updates; the call that finds 21 disposes.
		if (age>20)
			dispose();
		else
		{
			if (age>3)
			{
				// Example: at age 10 the added acceleration is -100/200 = -0.5.
				addAcceleration(0,-(float) age *(float)age/200f,0);
			}
			age++;
			super.update();
		}
	}
	
	@Override
	public void draw(Gl2dDraw gl)
	{
		GameStage g = (GameStage)getOwner();
		switch (g.state)
		{
		case 6:
		case 7:
			break;
			default:
		
		gl.setEffectMode(2);
		gl.setGlobalAlpha(alpha);
		
		float s;
		// The first two ages, 0 and 1, draw 1.3 times larger (0.39).
		if (age<2)
			s = 0.3f*1.3f;
		else
			s = 0.3f;
		
		if (age>10)
		{
			// Example: at age 15 alpha is halved, and at age 20 it reaches 0.
			gl.setGlobalAlpha(alpha * (20-age) / 10);
		}
		
		// A kind2 outside 0 to 2 draws no texture.
		switch (kind2)
		{
			case 0:
			{
				Texture backEffectFire3 = ImageBank.effectImages[22][0];
				backEffectFire3.setDepth(position.z);
				gl.drawTextureRegion(backEffectFire3,position.x,position.y,604*s,180*s,48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
			}
			break;
			case 1:
			{
				Texture backEffectFire4 = ImageBank.effectImages[22][1];
				backEffectFire4.setDepth(position.z);
				gl.drawTextureRegion(backEffectFire4,position.x,position.y,364*s,138*s,48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
			}
			break;	
			case 2:
			{
				Texture backEffectFireEnd1 = ImageBank.effectImages[22][4];
				backEffectFireEnd1.setDepth(position.z);
				gl.drawTextureRegion(backEffectFireEnd1,position.x,position.y,281*s,152*s,48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
			}
			break;	
		}
		
		gl.resetGlobalAlpha();

		gl.resetEffectMode();
		break;
		}
		super.draw(gl);
	}
}
