/*
 * Builds and drives a clickable menu tile for a numbered shot type. setupShot sizes the tile from
 * the width and height tables when it has no size, and derives a category and level unless both
 * are given. It then replaces the DrawUnit tagged 1 and draws a background frame from
 * lookupImageIndex. After that it draws either a ball image or, for the types isAboveCourt
 * rejects, a timed number effect or a text label. The scale fields set in updateScale feed the
 * drawing steps that follow it. While paused, update flips the background between the level frame
 * and the level 5 frame.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.IntRect;
import com.alrevio.game.AnimationSprite;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;

public class BallSprite extends AnimationSprite implements SelectListener
{
	private final int kind = 1;
	
	/**
	 * Receiver of onSelect results; set by setQuitListener and cleared in dispose.
	 */
	private QuitListener callback;
	
	/**
	 * Current shot type; it selects the tile size, the frame, the ball image and which draw path
	 * setupShot takes.
	 */
	private int shotType;
	/**
	 * category and level pick the background frame in lookupImageIndex; level 6 also affects
	 * forwardsSelection.
	 */
	private int category;
	private int level;
	/**
	 * Index of the background frame shown now; advanceImage toggles it and drawShadow applies it.
	 */
	private int imageIndex2;
	private int ballIndex;
	/**
	 * Ratios of the world size to the table size for this shot type, written by updateScale;
	 * scale2 is the smaller of the two.
	 */
	private float scale2;
	private float scaleX2;
	private float scaleY2;
	
	/**
	 * Entry handles returned by the DrawUnit; they start at 0, and drawShadow and drawHighlight do
	 * nothing while theirs is 0.
	 */
	private int shadowId;
	private int highlightId;
	private int textId;
	
	/**
	 * When true, update alternates the background frame; setPaused(false) restores it.
	 */
	private boolean paused;
	
	
	/**
	 * Starts at (10, 10) with a 96 by 96 size taken from the getter methods.
	 */
	public BallSprite()
	{
		super.setBounds(getInitialWidth(), getInitialHeight(), getDefaultWidth(), getDefaultHeight());
	}
	
	
	/**
	 * Zero size makes setupShot size the tile from getWidthFor and getHeightFor.
	 */
	public BallSprite(int left, int top)
	{
		super.setBounds(left, top, 0, 0);
	}
	
	
	public BallSprite(int left, int top, int width, int height)
	{
		super.setBounds(left, top, width, height);
	}
	
	
	@Override
	public void dispose()
	{
		callback = null;
		super.dispose();
	}
	
	
	/**
	 * Passes 0 for category and level so pickFrameForShotType chooses the frame, and 0 as the
	 * time.
	 */
	public void hitShot(int shotType)
	{
		setupShot(shotType, 0, 0, 0);
	}
	
	
	public void hitShotAt(int shotType, long currentTime)
	{
		setupShot(shotType, 0, 0, currentTime);
	}
	
	
	public void setupShot(int shotType, int category, int level, long currentTime)
	{
		// Only a tile whose width and height are both 0 takes its size from the tables, e.g. shot
		// type 1 becomes 300 by 150; a tile with one nonzero side keeps its size.
		IntRect rect = getWorldRect();
		if ((rect.width == 0) && (rect.height == 0))
		{
			rect.width = getWidthFor(shotType);
			rect.height = getHeightFor(shotType);
			super.setBounds(getBounds().x, getBounds().y, rect.width, rect.height);
		}

		this.shotType = shotType;
		// A 0 in either argument discards both and derives them from the shot type, e.g. shot type
		// 22 gives category 10, level 6.
		if ((category == 0) || (level == 0))
			pickFrameForShotType();
		else
		{
			this.category = category;
			this.level = level;
		}
		// Disposes the previous tile unit so each call draws onto a new DrawUnit tagged 1, which
		// drawTextStyled, drawShadow and drawHighlight look up later.
		if(getChildByTag(1) != null)
			getChildByTag(1).dispose();
		
		DrawUnit unit = new DrawUnit(0, 0, rect.width, rect.height);
		addChild(unit);
		unit.setTag(1);
		unit.setSelectListener(this);
		if (forwardsSelection())
			unit.setMode(1, 1.1f);
		
		drawBackground(unit);
		// Must run before the ball, effect and label steps, which read scaleX2 and scaleY2; the
		// background step above does not use them.
		updateScale();
		// Of the types isAboveCourt rejects, 29, 36 and 49 get timed number effects and the rest
		// go to drawLabel.
		if (isAboveCourt())
			drawBall(unit);
		else
			if (this.shotType == 29)
				drawHitEffect(unit, currentTime);
			else if (this.shotType == 36)
				drawSideEffect(unit, currentTime);
			else if (this.shotType == 49)
				drawFinalEffect(unit, currentTime);
			else
				drawLabel();
	}
	
	
	/**
	 * Uses the width table for both sides, so shot type 1 gives 300 by 300 and a type missing from
	 * the table gives 0 by 0.
	 */
	public void setSquareBounds(int left, int top)
	{
		super.setBounds(left, top, getWidthFor(shotType), getWidthFor(shotType));
	}
	
	
	/**
	 * False only when level is 6 and the shot type is not 22, 24 or 26; pickFrameForShotType
	 * assigns level 6 only to those three, so its own choices never turn selection off.
	 */
	public boolean forwardsSelection()
	{
		return level != 6 || shotType == 22 || shotType == 24 || shotType == 26;
	}
	

	/**
	 * Only stores the listener that onSelect calls.
	 */
	public void setQuitListener(QuitListener ballGrade)
	{
		callback = ballGrade;
	}
	
	
	/**
	 * Example: shot type 7 yields category 10, level 3, whose frame index is 36. Types without a
	 * case, such as 2 or 31, leave category and level as they were.
	 */
	public void pickFrameForShotType()
	{
		switch (shotType)
		{
			case 1:
			case 44:
			{
				category = 11;
				level = 7;
				break;
			}
			
			case 3:
			case 5:
			case 17:
			case 18:
			case 38:
			case 42:
			{
				category = 10;
				level = 1;
				break;
			}
			
			case 4:
			case 8:
			case 15:
			case 16:
			case 37:
			case 39:
			case 40:
			case 47:
			case 50:
			{
				category = 10;
				level = 2;
				break;
			}
			
			case 6:
			case 12:
			case 20:
			case 21:
			case 41:
			{
				category = 10;
				level = 4;
				break;
			}
			
			case 7:
			case 9:
			case 13:
			case 14:
			case 27:
			case 28:
			case 30:
			case 32:
			case 33:
			case 34:
			case 35:
			case 45:
			case 51:
			case 52:
			{
				category = 10;
				level = 3;
				break;
			}
			
			case 10:
			case 48:
			{
				category = 11;
				level = 4;
				break;
			}
			
			case 11:
			case 23:
			case 25:
			{
				category = 11;
				level = 2;
				break;
			}
			
			case 19:
			case 43:
			case 46:
			{
				category = 10;
				level = 7;
				break;
			}
			
			case 22:
			{
				category = 10;
				level = 6;
				break;
			}
			
			case 24:
			case 26:
			{
				category = 11;
				level = 6;
				break;
			}
			
			case 29:
			case 36:
			case 49:
			{
				category = 11;
				level = 3;
				break;
			}
		}
	}
	
	
	/**
	 * Category 11 has one row of frame indices and categories 10 and 12 share another, each
	 * covering levels 1 to 7; any other pair gives -1. Level 5 is the alternate frame used by
	 * advanceImage, e.g. category 11 level 2 toggles between 17 and 26.
	 */
	public int lookupImageIndex(int shotKind, int level)
	{
		int imageIndex = -1;
		
		if (shotKind == 11)
		{
			switch (level)
			{
				case 1	:	imageIndex = 16; break;
				case 2	:	imageIndex = 17; break;
				case 3	:	imageIndex = 35; break;
				case 4	:	imageIndex = 37; break;
				case 5	:	imageIndex = 26; break;
				case 6	:	imageIndex = 24; break;
				case 7	:	imageIndex = 50; break;
			}
		}
		else if (shotKind == 10 || shotKind == 12)
		{
			switch (level)
			{
				case 1	:	imageIndex = 22; break;
				case 2	:	imageIndex = 23; break;
				case 3	:	imageIndex = 36; break;
				case 4	:	imageIndex = 38; break;
				case 5	:	imageIndex = 27; break;
				case 6	:	imageIndex = 25; break;
				case 7	:	imageIndex = 51; break;
			}
		}
		
		return imageIndex;
	}
	

	/**
	 * Keeps imageIndex2 in step with the current category and level; it is called before drawing
	 * and on unpause.
	 */
	private void updateImageIndex()
	{
		Logger.log("", "1209 : setBackImageIndex() " + category + ", " + level);
		imageIndex2 = lookupImageIndex(category, level);
	}
	
	
	/**
	 * When the pair has no frame, no background is added and shadowId keeps its previous value.
	 */
	public void drawBackground(DrawUnit unit)
	{
		updateImageIndex();
		if (imageIndex2 != -1)
			shadowId = unit.addImage(MenuAssetLoader.menuButtonImages[imageIndex2], 0, 1 * 255 / 1);
	}
	
	
	/**
	 * False for 2, 23 to 26, 29, 36 to 38, 48 and 49; every other value, unknown ones included,
	 * counts as true and goes to drawBall.
	 */
	public boolean isAboveCourt()
	{
		boolean aboveCourt;
		
		switch (shotType)
		{
			case 2 :
			case 23 :
			case 24 :
			case 25 :
			case 26 :
			case 29 :
			case 36 :
			case 37 :
			case 38 :
			case 48 :
			case 49 :
				aboveCourt = false;
				
				break;
			default :
				aboveCourt = true;
				
				break;
		}
		
		return aboveCourt;
	}
	
	
	/**
	 * Unlisted types, including every type that isAboveCourt sends elsewhere, return -1, and
	 * drawBall then adds nothing. Types 5, 21 and 22 share image 10, and 28 and 35 share 19.
	 */
	public int mapBallType(int shotType)
	{
		int ballIndex;
		
		switch (shotType)
		{
			case 1 : { ballIndex = 0; break; }
			case 3 : { ballIndex = 14; break; }
			case 4 : { ballIndex = 6; break; }
			
			case 5 :
			case 21 :
			case 22 :
			{
				ballIndex = 10;
				break;
			}
			
			case 6 : { ballIndex = 2; break; }
			case 7 : { ballIndex = 7; break; }
			case 8 : { ballIndex = 3; break; }
			case 9 : { ballIndex = 18; break; }
			case 10 : { ballIndex = 8; break; }
			case 11 : { ballIndex = 4; break; }
			case 12 : { ballIndex = 1; break; }
			case 13 : { ballIndex = 20; break; }
			case 14 : { ballIndex = 15; break; }
			case 15 : { ballIndex = 33; break; }
			case 16 : { ballIndex = 34; break; }
			case 17 : { ballIndex = 5; break; }
			case 18 : { ballIndex = 9; break; }
			case 19 : { ballIndex = 28; break; }
			case 20 : { ballIndex = 29; break; }
			case 27 : { ballIndex = 32; break; }
			
			case 28 :
			case 35 :
			{
				ballIndex = 19;
				break;
			}
			
			case 30 : { ballIndex = 39; break; }
			case 32 : { ballIndex = 40; break; }
			case 33 : { ballIndex = 41; break; }
			case 34 : { ballIndex = 42; break; }
			case 39 : { ballIndex = 12; break; }
			case 40 : { ballIndex = 13; break; }
			case 41 : { ballIndex = 21; break; }
			case 42 : { ballIndex = 47; break; }
			case 43 : { ballIndex = 48; break; }
			case 44 : { ballIndex = 49; break; }
			case 45 : { ballIndex = 52; break; }
			case 46 : { ballIndex = 53; break; }
			case 47 : { ballIndex = 54; break; }
			case 50 : { ballIndex = 55; break; }
			case 51 : { ballIndex = 56; break; }
			case 52 : { ballIndex = 57; break; }
			
			default :
			{
				ballIndex = -1;
				break;
			}
		}
		
		return ballIndex;
	}
	
	
	/**
	 * Records highlightId so drawHighlight can swap this image later.
	 */
	public void drawBall(DrawUnit unit)
	{
		IntRect rect = getWorldRect();
		ballIndex = mapBallType(shotType);
		if (ballIndex != -1)
		{
			// A textureId of -1 means the image is not loaded yet, so it is loaded on first use.
			if (MenuAssetLoader.menuButtonImages[ballIndex].textureId == -1)
				MenuAssetLoader.menuButtonImages[ballIndex].loadTexture();
			
			// The image's quadWidth and quadHeight, scaled by the sprite's scale, give the draw offset.
			int offsetX = (int)(MenuAssetLoader.menuButtonImages[ballIndex].quadWidth * scaleX2);
			int offsetY = (int)(MenuAssetLoader.menuButtonImages[ballIndex].quadHeight * scaleY2);
			
			highlightId = unit.addImageAt(MenuAssetLoader.menuButtonImages[ballIndex], rect.width, rect.height, offsetX, offsetY, 10, 1 * 255 / 1);
		}
	}
	
	
	/**
	 * Example: a 150 by 150 tile for shot type 1, whose table size is 300 by 150, gives scaleX2
	 * 0.5, scaleY2 1.0 and scale2 0.5. A zero side leaves its scale at 0.
	 */
	private void updateScale()
	{
		IntRect rect = getWorldRect();
		
		float scaleX = 0, scaleY = 0;
		if (rect.width != 0)
			scaleX = (float)rect.width / getWidthFor(shotType);
	    if (rect.height != 0)
	        scaleY = (float)rect.height / getHeightFor(shotType);
	    
	    scaleX2 = scaleX;
	    scaleY2 = scaleY;
	    scale2 = (scaleX2 < scaleY2) ? scaleX2 : scaleY2;
	}
	
	
	/**
	 * Centres the text at half the world width and height, always with font 48 in white.
	 */
	public void drawText(String text, int color, int height)
	{
		IntRect rect = getWorldRect();
		drawTextStyled(text, rect.halfWidth, rect.halfHeight, 48, 0xffffff, height);
	}
	
	
	/**
	 * Needs the tag-1 unit from setupShot; with null text or no unit nothing is drawn and textId
	 * is unchanged.
	 */
	public void drawTextStyled(String text, int left, int top, int fontId, int txtColor, int height)
	{
		if (text != null)
		{
			DrawUnit unit = (DrawUnit)getChildByTag(1);
			if(unit != null)
				textId = unit.addText(text, left, top, fontId, txtColor, height);
		}
	}
	
	
	/**
	 * Height is 30 scaled by scaleY2, e.g. 30 at scale 1.0 or 15 at 0.5; shot type 48 uses 50
	 * instead. Types without a case, such as 2, leave text null, so nothing is drawn.
	 */
	public void drawLabel()
	{
		String text = null;
		int height = (int)(30.0f * scaleY2);
		switch (shotType)
		{
	        case 23 :
	        case 24 :
	        {
	        	text = MenuTextLoader.getText(1, 1);
	        	break;
	        }
	        
	        case 25 :
	        case 26 :
	        {
	        	text = MenuTextLoader.getText(1, 2);
	        	break;
	        }
	        
	        case 37 :
	        {
	        	text = "ALL";
	        	break;
	        }
	        
	        case 38 :
	        {
	        	text = "MINE";
	        	break;
	        }
	        
	        case 48 :
	        {
	        	text = MenuTextLoader.getText(9, 1);
				height = (int)(50.0f * scaleY2);
				break;
	        }
	    }
		
	   drawText(text, 0xffffff, height);
	}
	
	
	/**
	 * Number height is 90 times scaleY2, placed at the tile centre raised by 5.
	 */
	public void drawHitEffect(DrawUnit unit, long currentTime)
	{
		IntRect rect = getWorldRect();
		int height = (int)(90.0f * scaleY2);
		unit.addTimedImage(6, currentTime, MenuAssetLoader.whiteNumberImages, MenuAssetLoader.whiteNumberImages[10], MenuAssetLoader.whiteNumberImages[12], 0, rect.halfWidth, rect.halfHeight - 5, 48, height, 0, 0, 0);
	}
	
	
	/**
	 * The coin sits at x 10 and the number is centred in the space to its right: a 300-wide tile
	 * puts it at 110 + 180 / 2 = 200.
	 */
	public void drawSideEffect(DrawUnit unit, long currentTime)
	{
		IntRect rect = getWorldRect();
		unit.addImageAt(MenuAssetLoader.menuCoinImages[2], 10, rect.halfHeight, 92, 95, 36, 1 * 255 / 1);
		int height = (int)(80.0f * scaleY2);
		unit.addTimedImage(5, currentTime, MenuAssetLoader.whiteNumberImages, MenuAssetLoader.whiteNumberImages[10], null, 0, 110 + (rect.width - 120) / 2, rect.halfHeight, 48, height, 0, 0, 0);
	}
	
	
	/**
	 * Same layout as drawSideEffect with a smaller coin and brown-bordered digits at x 93, 150
	 * times scaleY2 high, all raised by 5.
	 */
	public void drawFinalEffect(DrawUnit unit, long currentTime)
	{
		IntRect rect = getWorldRect();
		unit.addImageAt(MenuAssetLoader.menuCoinImages[2], 10, rect.halfHeight - 5, 73, 76, 36, 1 * 255 / 1);
		int height = (int)(150.0f * scaleY2);
		unit.addTimedImage(5, currentTime, MenuAssetLoader.brownBorderNumberImages, MenuAssetLoader.brownBorderNumberImages[10], null,0, 93, rect.halfHeight - 5, 36, height, 0, 0, 0);
	}
	

	/**
	 * Update counts 1, 11, 21 and so on trigger the swap, which runs before the base update.
	 */
	@Override
	public synchronized int update()
	{
		// 일시정지 중에는 10프레임마다 이미지를 번갈아 보여준다.
		if (paused && (getUpdateCount() % 10 == 1))
			advanceImage();
		
		return super.update();
	}
	
	
	/**
	 * Unpausing restores the frame for the current category and level, undoing any alternate frame
	 * left by advanceImage.
	 */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
		
		if (!this.paused)
		{
			updateImageIndex();
			drawShadow(imageIndex2);
		}
	}
	
	
	public boolean isPaused()
	{
		return paused;
	}
	
	
	/**
	 * Toggles between the level frame and the level 5 frame: with category 10 and level 3 the
	 * shown index goes 36, 27, 36.
	 */
	public void advanceImage()
	{
		int imageIndex = lookupImageIndex(category, level);
		if (imageIndex == imageIndex2)
			imageIndex2 = lookupImageIndex(category, 5);
		else
			imageIndex2 = imageIndex;
		
		drawShadow(imageIndex2);
	}
	
	
	/**
	 * Swaps the background entry that drawBackground added to the tag-1 unit; nothing happens
	 * while shadowId is 0 or the unit is absent.
	 */
	public void drawShadow(int imageIndex)
	{
		if (shadowId != 0)
		{
			DrawUnit unit = (DrawUnit)getChildByTag(1);
			if(unit != null)
				unit.setImageOf(shadowId, MenuAssetLoader.menuButtonImages[imageIndex]);
		}
	}
	
	
	/**
	 * Same as drawShadow, but for the ball entry added by drawBall.
	 */
	public void drawHighlight(int imageIndex)
	{
		if (highlightId != 0)
		{
			DrawUnit unit = (DrawUnit)getChildByTag(1);
			if (unit != null)
				unit.setImageOf(highlightId, MenuAssetLoader.menuButtonImages[imageIndex]);
		}
	}
	
	
	/**
	 * 300 for the wide shot types, 150 for the other listed ones, and 0 for any type not listed,
	 * such as 31.
	 */
	public int getWidthFor(int shotKind)
	{
		int width = 0;
		
		switch (shotKind)
		{
			case 1 :
			case 2 :
			case 10 :
			case 11 :
			case 23 :
			case 24 :
			case 25 :
			case 26 :
			case 29 :
			case 36 :
			case 44 :
			case 48 :
			case 49 :
			{
				width = 300;
				break;
			}
			
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 19 :
			case 20 :
			case 21 :
			case 22 :
			case 27 :
			case 28 :
			case 30 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
			case 37 :
			case 38 :
			case 39 :
			case 40 :
			case 41 :
			case 42 :
			case 43 :
			case 45 :
			case 46 :
			case 47 :
			case 50 :
			case 51 :
			case 52 :
			{
				width = 150;
				break;
			}
		}
		
		return width;
	}
	
	
	/**
	 * 150 for every type from 1 to 52 except 31, and 0 otherwise.
	 */
	public int getHeightFor(int shotKind)
	{
		int height = 0;
		
		switch (shotKind)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 19 :
			case 20 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
			case 26 :
			case 27 :
			case 28 :
			case 29 :
			case 30 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
			case 36 :
			case 37 :
			case 38 :
			case 39 :
			case 40 :
			case 41 :
			case 42 :
			case 43 :
			case 44 :
			case 45 :
			case 46 :
			case 47 :
			case 48 :
			case 49 :
			case 50 :
			case 51 :
			case 52 :
			{
				height = 150;
				break;
			}
		}
		
		return height;
	}
	
	
	public int getInitialWidth()
	{
		return 10;
	}
	
	
	public int getInitialHeight()
	{
		return 10;
	}
	
	
	public int getDefaultWidth()
	{
		return 96;
	}
	
	
	public int getDefaultHeight()
	{
		return 96;
	}
	
	
	@Override
	public void onSelect(DrawUnit unit)
	{
		// Selection is forwarded only when forwardsSelection holds and a listener has been set through setQuitListener.
		if(forwardsSelection())
		{
			if(callback != null)
				callback.onResult(this);
		}
	}
}
