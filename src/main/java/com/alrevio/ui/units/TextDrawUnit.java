/*
 * Draws a string either in a fixed box or, when created with zero size, in a box sized from the
 * measured text. Both constructors pass zero offsets and a null font to configure, and a zero-size
 * unit gets its real bounds on its first draw, after which later draws skip measuring.
 */
package com.alrevio.ui.units;

import com.solmerex.game.IntRect;
import com.solmerex.game.SlotTable;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.game.ColorData;

// 텍스트를 그리기 위한 유닛
public class TextDrawUnit extends BaseDrawUnit {

	// UI에 그릴 문자열 변수 
	private String text;
	
	// 텍스트 정렬 (가운데, 좌, 우)
	private int align, textX, textY, textWidth, textHeight;

	// 색상 및 글자크기 
	private int color, size;
	private SlotTable font;
	private ColorData decorator;
	
	public TextDrawUnit(String text, int x, int y, int align, int color, int size) {

		super.setBounds(x, y, 0, 0);

		this.configure(text, 0, 0, 0, 0, align, color, size, null);
	}

	public TextDrawUnit(String text, int x, int y, int width, int height, int align, int color, int size) {

		super.setBounds(x, y, width, height);
		
		this.configure(text, 0, 0, 0, 0, align, color, size, null);
	}
	
	public void configure(String text, int ax, int ay, int width, int height, 
							int align, int color, int size, SlotTable font) {
		
		// new String throws a NullPointerException when text is null.
		this.text = new String(text);
		this.textX = ax;
		this.textY = ay;
		this.textWidth = width;
		this.textHeight = height;
		this.align = align;
		this.color = color;
		this.size = size;
		this.font = font;
	}

	@Override
	public void dispose() {
		
		if (this.text != null) {
			
			this.text = null;
		}
		
		this.decorator = null;
		
		super.dispose();	
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl) {

		if (this.text != null) {
			
			IntRect bounds = this.getWorldRect();	
			// 크기가 없으면 텍스트 크기로 영역을 계산
			if (bounds.width == 0 && bounds.height == 0) {

				gl.setFontSize(this.size);
				
				// The anchor comes from local bounds, while the zero-size test used world bounds.
				this.textX = (int) super.getBounds().x;
				this.textY = (int) super.getBounds().y;

				this.textWidth = gl.measureWidth(this.text, 99999.0F, 99999.0F);
				this.textHeight = gl.measureHeight(this.text, this.textWidth, 99999.0F);
				
				// Same flags as ImageDrawUnit: a measured width of 60 at x=100 with 0x10 puts
				// textX at 70, and with 8 at 40.
				if ((this.align & 0x10) == 0x10) {
				
					this.textX = this.textX - (this.textWidth / 2);
				}
				
				if ((this.align & 0x20) == 0x20) {
					
					this.textY = this.textY  - (this.textHeight / 2);
				}
				
				if ((this.align & 8) == 8) {
					
					this.textX = this.textX - this.textWidth;
				}
				
				if ((this.align & 2) == 2) {
					
					this.textY = this.textY - this.textHeight;
				}
				
				// Once set, the non-zero size keeps this branch from running again.
				super.setBounds(this.textX, this.textY, this.textWidth, this.textHeight);
			}
			
			if (this.decorator != null) {

				this.decorator.apply(gl);
			}

			// Read again because the bounds may have just changed.
			IntRect temp = this.getWorldRect();

			gl.setColor(this.color);
			gl.setFontSize(this.size);
			gl.drawString(    this.text, 
								    temp.x, 
								    temp.y, 
								    this.align, 
								    temp.width, 
								    temp.height, 
								    0, 
									0, 
									this.font);
			
			if (this.decorator != null) {

				this.decorator.revert(gl);
			}
		}
		
		// Children draw even when text is null, such as after dispose.
		super.draw(gl);
	}
}
