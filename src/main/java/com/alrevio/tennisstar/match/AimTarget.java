/*
 * A ground marker for a ball, drawn as a target sprite plus a ring line whose scale follows ratio.
 * Each update computes ratio from the z gap between the marker and the ball (sign flipped by the
 * active player's side), scaled by power. The marker removes itself when the ball is gone or ratio
 * turns negative; otherwise it sets hit from whether the player must move farther per frame than
 * getMoveRadius allows. getHitGrade and draw both read hit and ratio from the last update.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class AimTarget extends TintedSprite {
	private float ratio;
	private Sprite lineSprite;
	private Sprite targetSprite;
	private Ball ball;
	private boolean hit;
	private float power;
	private int alpha;
	
	public AimTarget(int id, float x, float y, float z,Ball owner)
	{
		// The stored z is one unit lower than the argument, and the size is fixed at 100 on every
		// axis.
		super(id,x,y,z-1.0f,100.0f,100.0f,100.0f);
		setShapeType(2);
		lineSprite = new Sprite(ModelAssets.interfaceModels[0],null,null);
		lineSprite.applyToNode("target_line",ImageBank.interfaceImages[0][0],null);
		
		targetSprite = new Sprite(ModelAssets.interfaceModels[1],ImageBank.interfaceImages[0],null);
		targetSprite.applyToNode("target",ImageBank.interfaceImages[0][1],null);
		this.ball = owner;
		hit = false;
		power = 0.0f;
		alpha=255;
	}
	
	public int getHitGrade()
	{
		// Grade 2 is the default and is always returned while hit is true. Bounds are exclusive:
		// ratio 1.0 gives 0, ratio 0.7 gives 1, and ratio 1.7 gives 2.
		int ret = 2;
		if (!hit)
		{
			if (ratio<1.3f&&ratio>0.7f)
			{
				ret = 0;
			}
			else if (ratio<1.7f&&ratio>0.5f)
			{
				ret = 1;
			}
		}
		return ret;
	}
	
	public float getRatio()
	{
		return ratio;
	}
	
	public boolean isHit()
	{
		return hit;
	}
	
	public void setPower(float power)
	{
		this.power = power;
	}
	
	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	@Override
	public void update()
	{
		GameStage g = (GameStage)getOwner();
		Player player = g.findActivePlayer();
		
		
		// Checked before any use of ball.position below.
		if ( ball == null )
		{
			dispose();
		}
		else if (ball.disposed || ball.position==null || g.indexOf(ball)==-1)
		{
			dispose();
		}
		else
		{
			if (player.side==0)
			{
				// With position.z 100, ball z 50 and power 0: 1 + (100-25-50)*0.006 = 1.15. With
				// power 1 the factor is 0.015, giving 1.375, so more power widens the spread
				// around 1.
				ratio = 1.0f+(position.z-25-ball.position.z)*(power*0.009f+0.006f);
				
			}
			else
			{
				// The mirror of the side-0 formula: the ball's z minus the marker's z, with +25 in
				// place of -25.
				ratio = 1.0f+(ball.position.z-position.z+25)*(power*0.009f+0.006f);
			}
			
			// A negative ratio removes the target after calling g.addFloatingText 60 units above it.
			if (ratio < 0)
			{
				g.addFloatingText(2,position.x,position.y-60.0f,position.z-1.0f);
				dispose();
			}
			else
			{
				// In states 11 to 13, hit keeps its value from the previous update.
				switch (player.state2)
				{
					case 11:
					case 12:
					case 13:
						break;
					default:
						// the target is missed when the player can't reach the ball's path in time
						int travel_time = ball.predictor.indexOfBall(ball,position.x,position.y,position.z+1.0f);
						if ( travel_time >= 0 ) {
							// Example: 30 units to go and index 9 need 3 per frame, so hit is
							// false only when getMoveRadius() is at least 3.
							float ball_velocity_plane = MathUtil.abs(MathUtil.distance(player.position.x,player.position.z,
									player.targetPosX,player.targetPosZ)) / (travel_time+1);
							if ( ball_velocity_plane <= player.getMoveRadius()) {
								hit = false;
							}
							else {
								hit = true;
							}
						}	
						else {
							hit = true;
						}

						break;
				};
			
				// super.update runs only on this path, never after dispose in this method.
				super.update();
			}
		}
		
	}
	
	@Override
	public void draw(Gl2dDraw gl)
	{
		applyEffects(gl);
		
		
		float x = position.x;
		float y = position.y;
		float z = position.z;
		float sizeX = size.x;
		float sizeY = size.y;
		float sizeZ = size.z;
		
		
		if (targetSprite!=null)
		{
			gl.setGlobalAlpha(alpha);
			// Image 2 is used when hit is set, or when ratio is below 1 and also grades 2, which
			// means ratio is at most 0.5.
			if (hit || (ratio<1.0f&&getHitGrade()==2))
				targetSprite.applyToNode("target", ImageBank.interfaceImages[0][2],null);
			else
				targetSprite.applyToNode("target",ImageBank.interfaceImages[0][1],null);
			// 0.390625 is 100/256, the same scale the line sprite gets at ratio 1.
			targetSprite.setScale(0.390625f,0.390625f,1.0f);
			targetSprite.setPosition(x,-y,z);
			// Both sprites face 180 degrees only while ball.stateTimer is 0.
			if (ball.stateTimer==0)
			{
				targetSprite.setRotationY(180.0f);
			}
			else
			{
				targetSprite.setRotationY(0.0f);
			}
			targetSprite.draw(gl);
		}
		
		if (lineSprite!=null)
		{
			// The line is drawn at 70/255 of the marker alpha; at full alpha that is 70.
			gl.setGlobalAlpha(alpha * 70 / 255);
			gl.setBlendMode(8);
			// Example: ratio 1.15 gives 115/256 ≈ 0.449.
			float s = ratio * 100.0f / 256.0f;
			lineSprite.setScale(s, s, 1.0f);
			lineSprite.setPosition(x,-y,z);
			if (ball.stateTimer==0)
			{
				lineSprite.setRotationY(180.0f);
			}
			else
			{
				lineSprite.setRotationY(0.0f);
			}
			lineSprite.draw(gl);
			gl.resetBlendMode();
		}
		gl.clearPendingTexture();
		gl.resetGlobalAlpha();
		
		
		gl.setDepthTest(false);
		
		restoreState(gl);
		
		super.draw(gl);
	}
	
	@Override
	public void dispose()
	{
		// References are set to null after release so that a second dispose skips them.
		if (lineSprite!=null)
		{
			lineSprite.release();
			lineSprite = null;
		}
		if (targetSprite!=null)
		{
			targetSprite.release();
			targetSprite = null;
		}
		ball = null;
		super.dispose();
	}
}
