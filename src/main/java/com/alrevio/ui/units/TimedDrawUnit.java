/*
 * Draws a number from digit textures, picking a NumberDrawer routine by mode; mode 4 instead draws
 * startTime minus ElapsedTimer's shared total, so the shown value falls as that total grows.
 * Nothing of its own is drawn while imgRange is null. The unit has zero size, so only its position
 * and the origin, columns and rows values passed through shape the output.
 */
package com.alrevio.ui.units;

import com.solmerex.game.IntRect;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.game.ColorData;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.game.NumberDrawer;

// 숫자 및 시간 표기용 유닛
public class TimedDrawUnit extends BaseDrawUnit {

	// 표시할 값 (시간 또는 숫자)
	private long startTime;
	
	// 타이머 모드
	// 여기서 2는 숫자 + 텍스쳐 조합이고,
	// 3 = 숫자 + 텍스쳐 (후행 텍스쳐) 
	// 4 = 시분초 타임
	private int mode;

	/**
	 * Only mode 7 reads it, as the second value given to drawFraction; the constructor sets 0.
	 */
	private int param;

	// 각종 이미지
	private Texture anchorImg, timeFormatA;
	private Texture[] imgRange;
	
	private ColorData decorator;
	
	private int originX, originY, alpha3, columns, rows, frameCount, singleIndex;
	
	public TimedDrawUnit(int mode, long time, Texture[] imgRange, 
						 Texture img, Texture img2, int singleIndex, 
						 int x, int y,
						 int originX, int originY, int columns, int rows, int frameCount) {

		this.setup(mode, time, 0, imgRange, img, img2, singleIndex, 
				x, y, 0, 0, originX, originY, columns, rows, frameCount);
	}
	
	public void setup(int mode, long time, int param, Texture[] imgRange, 
			  		  Texture img, Texture img2, int singleIndex, 
			          int x, int y, int width, int height, 
			          int originX, int originY, int columns, int rows, int frameCount) {
	
		super.setBounds(x, y, width, height);
		
		this.mode = mode;
		this.startTime = time;
		this.param = param;
		this.imgRange = imgRange;
		this.anchorImg = img;
		this.timeFormatA = img2;
		this.originX = originX;
		// alpha3 is always full here, and draw applies it on every call.
		this.alpha3 = 0xFF;
		this.originY = originY;
		this.columns = columns;
		this.rows = rows;
		this.frameCount = frameCount;
		this.singleIndex = singleIndex;
	}

	/**
	 * Every mode draws from this value.
	 */
	public void setStartTime(long time) {
		
		this.startTime = time;
	}
	
	@Override
	public void dispose() {

		imgRange = null;
		anchorImg = null;
		timeFormatA = null;
		decorator = null;
		
		super.dispose();
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl) {

		IntRect bounds = this.getWorldRect();

		if (imgRange != null) {

			if (this.decorator != null) {

				this.decorator.apply(gl);
			}

			gl.setGlobalAlpha(alpha3);
			// Modes outside 1 to 8 draw nothing but still set and reset alpha.
			switch (mode) {
			case 1:
				NumberDrawer.drawAlignedDigits(gl, startTime, imgRange, bounds.x, bounds.y, originX, originY, columns);
				break;
			case 2:
				// Modes 2 through 5 draw nothing when anchorImg is null.
				if (anchorImg != null) {

					NumberDrawer.drawWithSuffix(gl, startTime, imgRange, anchorImg,
												bounds.x, bounds.y, originX, originY, columns, rows);
				}
				break;
			case 3:
				if (anchorImg != null) {

					NumberDrawer.drawWithTrailingSuffix(gl, startTime, imgRange, anchorImg,
														bounds.x, bounds.y, originX, originY, columns, rows);
				}
				break;
			case 4:
				if (anchorImg != null) {

					// A startTime of 60000 with 15000 elapsed shows 45000; once elapsed passes
					// startTime the value goes negative and is passed on as is.
					final long drawTime = startTime - ElapsedTimer.getElapsed();
					NumberDrawer.drawTime(gl, drawTime, imgRange, anchorImg, 
												bounds.x, bounds.y, originX, originY, columns, rows);
				}
				break;
			case 5:
				if (anchorImg != null) {

					NumberDrawer.drawGrouped(gl, startTime, imgRange, anchorImg, 
												bounds.x, bounds.y, originX, originY, columns, rows);
				}
				break;
			case 6:

				// Falls back by which suffix textures exist: both use drawWithTwoSuffixes, only
				// anchorImg draws as mode 5, only timeFormatA draws as mode 3 with that texture,
				// and neither draws nothing.
				if (anchorImg != null && timeFormatA != null) {

					NumberDrawer.drawWithTwoSuffixes(gl, startTime, imgRange, anchorImg, timeFormatA, 
													 bounds.x, bounds.y, originX, originY, columns, rows, frameCount);
				}
				else if (anchorImg != null && timeFormatA == null) {

					NumberDrawer.drawGrouped(gl, startTime, imgRange, anchorImg, 
												bounds.x, bounds.y, originX, originY, columns, rows);
				}
				else if (anchorImg == null && timeFormatA != null) {

					NumberDrawer.drawWithTrailingSuffix(gl, startTime, imgRange, timeFormatA, 
														bounds.x, bounds.y, originX, originY, columns, rows);
				}
				break;
			case 7:

				// Mode 7 passes anchorImg without checking it for null.
				NumberDrawer.drawFraction(gl, startTime, param, imgRange, anchorImg, 
												bounds.x, bounds.y, originX, originY, columns, rows);
				
				break;
			case 8:

				// Mode 8 uses singleIndex and no suffix texture.
				NumberDrawer.drawPadded(gl, startTime, imgRange, singleIndex, 
										bounds.x, bounds.y, originX, originY, columns);
				break;
			}
			
			gl.resetGlobalAlpha();
			
			if (this.decorator != null) {

				this.decorator.revert(gl);
			}
		}
		
		super.draw(gl);
	}
}
