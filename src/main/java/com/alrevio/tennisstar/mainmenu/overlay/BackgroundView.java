/*
 * Builds a layered picture inside this sprite. Each call creates a DrawUnit the size of the view,
 * lays a fixed menu image as its base and centres a second texture on it at twice that texture's
 * quad size. showItem takes the centred texture from LotteryUtil by index and nth, while
 * drawBackground uses a fixed menu text image. Every call adds another child, so repeated calls
 * stack units.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.IntRect;
import com.solmerex.render.Texture;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;

public class BackgroundView extends AnimatedSprite2 {

	public BackgroundView(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	
	public void showItem(int index, int nth){
		IntRect rect = this.getWorldRect();
		DrawUnit unit = new DrawUnit(0, 0, rect.width, rect.height);
		unit.addImage(MenuAssetLoader.menuMenuImages[3], 0, 255);
		
		Texture texture = LotteryUtil.getItem(index, nth); 
	    // A textureId of -1 means the texture is not loaded yet; loading it first lets quadWidth
	    // and quadHeight be read for the doubled size.
	    if (texture.textureId == -1) {
	      texture.loadTexture();
	    }
	    
	    unit.addImageAt(texture, rect.halfWidth, rect.halfHeight, (int)(texture.quadWidth*2.0F), (int)(texture.quadHeight*2.0F), 48, 0x00ff);
	    
	    this.addChild(unit);
	}

	public void drawBackground() {
		IntRect rect = this.getWorldRect();
		DrawUnit unit = new DrawUnit(0, 0, rect.width, rect.height);
		unit.addImage(MenuAssetLoader.menuMenuImages[3], 0, 255);
		
		Texture texture = MenuAssetLoader.menuTextImages[3]; 
	    if (texture.textureId == -1) {
	      texture.loadTexture();
	    }
	    
	    unit.addImageAt(texture, rect.halfWidth, rect.halfHeight, (int)(texture.quadWidth*2.0F), (int)(texture.quadHeight*2.0F), 48, 0x00ff);
	    
	    this.addChild(unit);
	}
}
