/*
 * Shows one call image chosen by an int type, centred on this node, and plays the matching
 * announcement. When the node is attached to a GameStage, onParentSet picks the texture and size
 * and adds an image child. update plays the sound at update count 1, and after more than 50
 * updates finish disposes the node and reports the type to the listener set by setListener. draw
 * wraps the children in the stored alpha.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.FloatRect;
import com.solmerex.game.ImageSprite2;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;

// 점수판을 그리는 객체 ex) 아웃, 폴트, IN OUT표시 등
public class PointCallSprite extends SceneNode {
	// 표시할 객체의 종류
	private int type3;
	
	/**
	 * Cleared after the first notification, so finish reports at most once.
	 */
	private CompletionListener callback;
	
	// 점수판 관련 속성
	private int[] pointState;
	private int[] auxState;
	
	private int variant;
	private float scale;
	private int alpha;
	
	private final int priority = 1;
	
	// type: 표시할 객체의 종류
	public PointCallSprite(int type, float startX, float startY, float width, float height,
			int[] pointState, int[] auxState, int variant, float scale) {
		
		super(startX, startY, width, height);
		// Both arrays are copied element by element into new arrays, so the caller's later writes
		// to its own arrays are not seen here.
		this.pointState = new int[pointState.length];
		this.auxState = new int[auxState.length];
		this.type3 = type;
		for(int i = 0; i < pointState.length; ++i) {
			this.pointState[i] = pointState[i];
		}
		
		for(int i = 0; i < auxState.length; ++i) {
			this.auxState[i] = auxState[i];
		}
		
		this.variant = variant;
		this.scale = scale;
		// Starts fully opaque; setAlpha changes the value handed to the renderer in draw.
		alpha = 255;
	}
	
	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	public int initialize()
	{
		return type3;
	}
	
	@Override
	public void onParentSet(SceneNode child) {
		
		ImageSprite2 sprite;
		Texture images;
		float tw = 0;
		// Height 131 is the default kept by types 6 and 9, which set only the width.
		float th = 131;
		
		// 텍스쳐 정보를 얻는다.
		GameStage game = (GameStage)child;
		// The argument is cast to GameStage, so this node must be attached to one; its bounds
		// decide between portrait and landscape sizing.
		FloatRect gameBound = game.getBounds();
		switch(type3) {
		case 2:
			images = ImageBank.interfaceImages[5][4];
			
			tw = 441;
			th = 129;
			break;
		case 3:
			images = ImageBank.interfaceImages[5][4];
			
			tw = 441;
			th = 129;
			break;
		case 4:
			images = ImageBank.interfaceImages[5][5];
			
			tw = 219;
			th = 118;
			break;
		case 6:
			images = ImageBank.interfaceImages[5][3];
			
			tw = 440;
			break;
		case 7:
			images = ImageBank.interfaceImages[5][2];
			
			tw = 831;
			
			// When the stage is portrait (width < height), the size is scaled by 0.85, e.g. 831 becomes 706.35 and 131
			// becomes 111.35.
			if(gameBound.width < gameBound.height)
			{
				tw *= 0.85f;
				th = 131 * 0.85f;
				
			}
			break;
		case 9:
			images = ImageBank.interfaceImages[5][7];
			
			tw = 291;
			break;
		case 11:
			images = ImageBank.interfaceImages[5][0];

			tw = 658;
			th = 130;
			break;
		case 12:
			images = ImageBank.interfaceImages[5][1];

			tw = 714;
			th = 130;
			break;
		case 13:
			images = ImageBank.interfaceImages[5][8];
			// In landscape (width > height) a larger scale is used: 806*1.4=1128.4 instead of 806*1.2=967.2.
			if(gameBound.width > gameBound.height)
			{
				tw = 806*1.4f;
				th = 408*1.4f;
			}else{
				tw = 806*1.2f;
				th = 408*1.2f;
			}
			break;
		case 14:
			images = ImageBank.interfaceImages[5][9];
			if(gameBound.width > gameBound.height)
			{
				tw = 705*1.4f;
				th = 398*1.4f;
			}else{
				tw = 705*1.3f;
				th = 398*1.3f;
			}
			break;
		// Any other type, including 5, gets a null texture and a zero-size sprite, so only its
		// sound is produced.
		default:
			images = null;
			tw = 0;
			th = 0;
			break;
		}
		
		
		FloatRect bound = getBounds();
		// Centres the sprite on this node's bounds: left = halfWidth - tw/2.
		sprite = new ImageSprite2(images, bound.halfWidth - tw * 0.5f, bound.halfHeight - th * 0.5f, tw, th);
		sprite.setTag(1);
		addChild(sprite);
		super.onParentSet(child);
	}
	
	@Override
	public void dispose()
	{
		pointState = null;
		auxState = null;
		super.dispose();
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl){
		// Alpha is set before the children draw and reset afterwards, so it affects only this
		// node's subtree.
		gl.setDrawAlpha(alpha);
		super.draw(gl);
		gl.resetDrawAlpha();
		
	}
	
	@Override
	public int update()
	{
		GameStage game = (GameStage)getParent(); 
		
		// Sounds play only when the update count equals 1, so once per sprite.
		if(getUpdateCount() == 1)
		{
			switch(type3) {
			case 2:
				game.playSound(R.raw.fault, false);
				break;
			case 3:
				game.playSound(R.raw.fault2, false);
				break;
			case 4:
				game.playSound(R.raw.let, false);
				break;
			case 5:
				// Type 5 picks a score call from pointState[0] and pointState[1], each 0 to 3. For
				// example, 2 and 1 plays point_30_15, 3 and 3 plays deuce, and 0 and 0 plays
				// nothing.
				switch(pointState[0]) {
				case 0:
					switch(pointState[1]) {
					case 3:
						game.playSound(R.raw.point_0_40, false);
						break;
					case 2:
						game.playSound(R.raw.point_0_30, false);
						break;
					case 1:
						game.playSound(R.raw.point_0_15, false);
						break;
					}
					break;
				case 1:
					switch(pointState[1]) {
					case 0:
						game.playSound(R.raw.point_15_0, false);
						break;
					case 1:
						game.playSound(R.raw.point_15_15, false);
						break;
					case 2:
						game.playSound(R.raw.point_15_30, false);
						break;
					case 3:
						game.playSound(R.raw.point_15_40, false);
						break;
					}
					break;
				case 2:
					switch(pointState[1]) {
					case 0:
						game.playSound(R.raw.point_30_0, false);
						break;
					case 1:
						game.playSound(R.raw.point_30_15, false);
						break;
					case 2:
						game.playSound(R.raw.point_30_30, false);
						break;
					case 3:
						game.playSound(R.raw.point_30_40, false);
						break;
					}
					break;
				case 3:
					switch(pointState[1]) {
					case 0:
						game.playSound(R.raw.point_40_0, false);
						break;
					case 1:
						game.playSound(R.raw.point_40_15, false);
						break;
					case 2:
						game.playSound(R.raw.point_40_30, false);
						break;
					case 3:
						game.playSound(R.raw.deuce, false);
						break;
					}
					break;
				}
				break;
			case 6:
				game.playSound(R.raw.deuce, false);
				break;
			case 7:
				game.playSound(R.raw.advantage, false);
				break;
			case 9:
				game.playSound(R.raw.out, false);
				break;
			case 11:
				// chance(50) chooses which of the two service sounds plays.
				if(RandomUtil.chance(50)) {
					game.playSound(R.raw.service1, false);
				} else {
					game.playSound(R.raw.service, false);
				}
				break;
			case 12:
				game.playSound(R.raw.service2, false);
				break;
			case 13:
				// Types 13 and 14 start two sounds in the same frame.
				game.playSound(R.raw.win, false);				
				game.playSound(R.raw.win_2, false);				
				break;
			case 14:
				game.playSound(R.raw.lose, false);
				game.playSound(R.raw.lose_2, false);				
				break;
			}
		}
		
		
		// More than 50 updates ends the display; returning 0 skips super.update for the now
		// disposed node.
		if(getUpdateCount() > 50)
		{
			finish();
			return 0;
		}
		
		return super.update();
	}
	
	public void finish()
	{
		// The type is read before dispose runs, and the listener is cleared after the call, so a
		// second finish notifies nobody.
		int tt = type3;
		dispose();
		
		if(callback != null)
		{
			callback.onFinished(tt);
			callback = null;
		}
	}
	
	public void setListener(CompletionListener listener)
	{
		callback = listener;
	}
}
