/*
 * A flat shape that moves back and forth along x: once it passes 0 moving left, or 416 moving
 * right, it turns around and picks a new random speed from 3 to 7. Each update turns direction and
 * speed into an x velocity and moves the optional sprite to match. draw lays a half-transparent
 * black quad of size.x by size.z at y -1 under it, then draws the sprite with depth testing.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.RandomUtil;

public class Drifter extends TintedSprite {
	
	public float speed;
	public int direction;
	public Sprite sprite;
	
	@Override
	public void dispose()
	{
		if ( sprite != null )
		{
			sprite.release();
			sprite = null;
		}
		super.dispose();
	}

	protected Drifter()
	{
		super(0,0,0,0,0,0,0);
	}
	
	@Override
	public void update()
	{
		// Direction 0 means negative x velocity, and direction 1 means positive.
		if ( direction == 0 && position.x < 0.0f )
		{
			setDirection(1);
			setSpeed(RandomUtil.randomFloat(3.0f,7.0f));
		}
		else if ( direction == 1 && position.x > 416.0f )
		{
			setDirection(0);
			setSpeed(RandomUtil.randomFloat(3.0f,7.0f));
		}
		
		setVelocity(direction == 0 ? -speed : speed,0,0);
		if ( sprite != null )
		{
			// The sprite takes y negated, as the other sprites here do.
			sprite.setPosition(position.x,-position.y,position.z);
			sprite.advanceFrame();
		}
		
		super.update();
	}
	
	@Override
	public void draw(Gl2dDraw gl)
	{
		applyEffects(gl);

		gl.setColor(0);
		gl.setGlobalAlpha(128);

		float dx = size.x;
		float dz = size.z;
		gl.drawQuadEffected(position.x - dx / 2.0f,-1.0f,position.z - dz / 2.0f,
				position.x + dx / 2.0f,-1.0f,position.z - dz / 2.0f,
				position.x - dx / 2.0f,-1.0f,position.z + dz / 2.0f,
				position.x + dx / 2.0f,-1.0f,position.z + dz / 2.0f);

		gl.resetGlobalAlpha();
		
		// Depth testing is on only while the sprite is drawn.
		gl.setDepthTest(true);
		if ( sprite != null )
			sprite.draw(gl);
		gl.setDepthTest(false);
		
		restoreState(gl);
		
		super.draw(gl);
	}
	
	public void setSpeed(float speed)
	{
		this.speed = speed;
	}
	
	public void setDirection(int direction)
	{
		this.direction = direction;
	}
	
	@Override
	public GameStage getGame()
	{
		return (GameStage)getOwner();
	}

}
