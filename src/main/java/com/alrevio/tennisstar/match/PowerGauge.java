/*
 * A power meter whose fractional charge sweeps through 0 to 15 on each update unless stopped. The
 * integer level, derived from charge, is what callers read through getLevel and getLevelRatio.
 * draw stacks a frame, a fill whose height is proportional to charge, an indicator whose image
 * changes at full level, and, when stopped at full level, an extra text image. resetValues returns
 * it to an empty, running, upward sweep.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.assets.ImageBank;

/**
 * Vertical power meter that sweeps while stopped is false and freezes while it is true.
 */
public class PowerGauge extends TintedSprite {
	private int level; 
	private float charge;
	private int direction;
	private boolean stopped; 
	private boolean mirrored;
	private int alpha;
	
	public PowerGauge(int id,float x, float y, float z, boolean mirrored)
	{
		super(id,x,y,z,0,0,0);
		this.mirrored = mirrored;
		alpha = 255;
	}
	
	@Override
	public void resetValues()
	{
		level = 0;
		charge = 0;
		direction = 0;
		stopped = false;
		super.resetValues();
	}
	
	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	@Override
	public void update()
	{
		
		// While stopped is true, charge and level stay frozen at their last values.
		if (!stopped)
		{
			// Direction 0 climbs; any other value descends by 1 per update.
			if (direction==0)
			{
				// move up, slowing down as the charge nears the top
				charge += 1-0.9f*Math.pow(charge,3)/Math.pow(15,3);
				if (charge>15f)
				{
					charge = 0;
				}
			}
			else
			{
				// move down
				charge -= 1.0f;
				if (charge<0)
				{
					// A descending sweep wraps from below 0 back to 15.
					charge = 15;
				}
			}
			
			// Any charge above 14 counts as 15, so the top level can be reached even though charge
			// wraps past 15. Example: 14.5 gives 15, and 13.9 gives 13.
			level = charge > 14 ? 15 : (int)charge;
		}
		super.update();
	}
	
	@Override
	public void draw(Gl2dDraw gl)
	{
		gl.setGlobalAlpha(alpha);
		if (mirrored)
			gl.enableFlipX();
		
		float width = 147*0.2f;
		float height = 283*0.2f;
		// When mirrored, position.x is the right edge and the gauge extends to the left.
		float x = mirrored ? (position.x-width) : position.x;
		float y = position.y;
			
		Texture gaugeFront = ImageBank.serviceGaugeImages[0];
		gaugeFront.setDepth(position.z);
		gl.drawTextureRegion(gaugeFront, x, y, width, height, 0, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
		
		width = 129*0.2f;
		height = 211*0.2f;
		
		// Example: charge 7.5 fills half of the 42.2 height.
		float power = charge * height/15.0f;
		
		x = mirrored ? (position.x-8*0.2f-width) : position.x+8*0.2f;
		y = position.y+65*0.2f;
		
		// The fill stays bottom-aligned, so a lower charge moves its top edge down.
		y = y+height - power;
		
		Texture gaugeMeter = ImageBank.serviceGaugeImages[1];
		gaugeMeter.setDepth(position.z);
		// The last two values scale with charge like the drawn height: 128 and 128 at charge 7.5,
		// and 0 and 256 at charge 15.
		gl.drawTextureRegion(gaugeMeter, x, y, width,power, 0, 0, 256 - 256 * charge / 15.0f, 100000000.0f, 256.0f * charge / 15.0f);
		
		width = 98*0.2f;
		height = 97*0.2f;
		
		x = mirrored ? (position.x-50*0.2f-width) : position.x+50*0.2f;
		y = position.y;
			
		Texture iFast = null;
		// getLevelRatio equals 1 only when level is 15.
		if (getLevelRatio() == 1 ) 
			iFast = ImageBank.serviceGaugeImages[3];
		else
			iFast = ImageBank.serviceGaugeImages[2];
		
		iFast.setDepth(position.z);
		gl.drawTextureRegion(iFast, x, y, width, height, 0, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
		
		// The flip is cleared before the text, so only the text's position mirrors, not its image.
		gl.disableFlipX();
		if (stopped && getLevelRatio()==1)
		{
			width = 68*0.2f;
			height = 28*0.2f;
			x = mirrored ? (position.x-98*0.2f) : position.x+98*0.2f;
			y = position.y+50*0.2f;
			
			Texture infoText = null;	
			infoText = ImageBank.serviceGaugeImages[4];
			
			infoText.setDepth(position.z);
			gl.drawTextureRegion(infoText, x, y, width, height, 48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
		}
		
		gl.resetGlobalAlpha();
	}

	public void setStopped(boolean stopped)
	{
		this.stopped = stopped;	
	}
	
	public float getLevelRatio()
	{
		return level/15.0f;
	}
	
	/**
	 * charge is left unchanged, so the drawn fill ignores this value, and the next update while
	 * not stopped replaces it.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}
}
