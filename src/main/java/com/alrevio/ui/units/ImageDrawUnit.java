/*
 * Draws one texture into its bounds, placed by alignment flags, then draws its children. Alpha,
 * flips, rotation and the decorator are applied just around the texture call and reset afterwards,
 * so they do not carry over to later drawing.
 */
package com.alrevio.ui.units;

import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.game.ColorData;

// 이미지 또는 텍스쳐 영역을 단순히 그리기만 하는 클래스
public class ImageDrawUnit extends BaseDrawUnit {

	// 그릴 텍스처 (이미지 또는 텍스쳐)
	private Texture image;
	
	// 좌우/상하 반전 및 회전
	private boolean mirrored, flipped;
	private float rotation;
	
	// 별도의 폭이나 높이 크롭이 필요할 경우 사용
	private int clipX, clipWidth, clipHeight;
	private int startIndex;

	// 글로벌 알파 
	private int alpha2;
	private ColorData decorator;
	
	public ImageDrawUnit(Texture image, float x, float y, float width, float height, int decoration, int alpha) {
		this.setup(image, x, y, width, height, decoration, alpha);
	}
	
	/**
	 * x and y name an anchor the flags move the box from: with x=100 and width 40, 0x10 gives left
	 * 80, 8 gives 60, and both together give 40.
	 */
	public void setup(Texture image, float x, float y, float width, float height, int decoration, int alpha) {

		float left = x;
		float top = y;

		// 가로 가운데 정렬
		if ((decoration & 0x10) == 0x10) {

			left = left - (width / 2);
		}
		
		// 세로 가운데 정렬
		if ((decoration & 0x20) == 0x20) {
			
			top = top - (height / 2);
		}
		
		// 오른쪽 정렬
		if ((decoration & 8) == 8) {
			
			left = left - width;
		}
		
		// 아래쪽 정렬
		if ((decoration & 2) == 2) {
			
			top = top - height;
		}

		super.setBounds(left, top, width, height);
		
		this.image = image;
		this.alpha2 = alpha;
		this.startIndex = 0;
		this.clipX = 0;
		this.clipWidth = 9999;
		this.clipHeight = 9999;
	}
	
	@Override
	public void setImage(Texture image) {
		
		if (this.image != null) {

			this.image = null;
		}
		
		this.image = image;
	}
	
	public void setDecorator(ColorData decorator) {
		
		this.decorator = decorator;
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl) {
		
		FloatRect bounds = this.getWorldBounds();
		if (this.image != null) {

			// Alpha of 0xFF or more skips setGlobalAlpha, yet resetGlobalAlpha still runs.
			if (this.alpha2 < 0xFF) {

				gl.setGlobalAlpha(this.alpha2);
			}
			
			if (this.mirrored) {
				
				gl.enableFlipX();
			}
			
			if (this.flipped) {
				
				gl.enableFlipY();
			}
			
			if (this.rotation != 0) {
				
				gl.setRotateZ(this.rotation);
			}
			
			if (this.decorator != null) {
				
				this.decorator.apply(gl);
			}

			gl.drawTextureRegion(image, bounds.x, bounds.y, bounds.width, bounds.height, 0, startIndex, clipX, clipWidth, clipHeight);
			
			// These resets run every time an image is drawn, whether or not the matching setting
			// was applied.
			gl.resetRotateZ();
			gl.disableFlipX();
			gl.disableFlipY();
			gl.resetGlobalAlpha();

			if (this.decorator != null) {
				
				this.decorator.revert(gl);
			}
		}
		
		// Children are drawn even when there is no image.
		super.draw(gl);
	}
}
