/*
 * Tutorial message window made of a player avatar, a background button image and an animated text
 * sprite that reports its events back to this dialog. When the text animation ends, the dialog
 * tells its listener, which in TutorialScene disposes it and advances the tutorial. Frame
 * callbacks from the text change the avatar's appearance.
 */
package com.alrevio.tennisstar.tutorial;

import com.alrevio.tennisstar.widget.ImageButton;
import com.solmerex.game.AnimatedSprite;
import com.solmerex.game.AnimatedSpriteListener;
import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.PlayerAvatar;

// 2D 튜토리얼 대화 창
public class TutorialDialog extends SceneNode implements AnimatedSpriteListener
{
	private final String tag2 = "";
	private final int frameId = 1001;
	private final int textId = 1002;
	
	/**
	 * Last appearance applied to the avatar, starting at 7; onFrameSet skips repeats of it.
	 */
	private int frame = 7;
	
	private DialogListener listener;
	
	public TutorialDialog(int x, int y, int width, int height, String text, float scale, DialogListener listener)
	{
		super(x, y, width, height);
		this.listener = listener;
		
		// The avatar box is 400x520 scaled and centred in that size: scale 0.8 gives 320x416,
		// offsets 40 and 52, so the avatar sits at 100,172.
		int frame_width = (int)(400.0f * scale);
		int frame_height = (int)(520.0f * scale);
		int frame_x = (400 - frame_width) / 2;
		int frame_y = (520 - frame_height) / 2;
		
		PlayerAvatar avatar = new PlayerAvatar(frame, false, frame_x + 60, frame_y + 120, frame_width, frame_height);
		avatar.setZOffset(1000.0f);
		addChild(avatar);
		avatar.setTag(frameId);
		
		ImageButton menu_button = new ImageButton(ImageBank.interfaceImages[0][5], 425, 355, 655, 266, 0);
		addChild(menu_button);
		menu_button.setTag(textId);
		
		AnimatedSprite message1 = new AnimatedSprite(495.0f, 395.0f, 555.0f, 206.0f, text, 17, 0xffffff, 35, 60, null, this);
		addChild(message1);
	}

	// 애니메이션 완료시
	@Override
	public void onAnimationEnd(AnimatedSprite sprite)
	{
		if(this.listener != null)
		{
			listener.onDialogClosed(this);
		}
	}
	
	// 애니메이션 프레임 설정시
	@Override
	public void onFrameSet(int frame)
	{
		PlayerAvatar avatar = (PlayerAvatar)getChildByTag(frameId);
		if(avatar != null)
		{
			// A frame of -1 or the current frame leaves the avatar unchanged.
			if((frame != -1) && (this.frame != frame))
			{
				this.frame = frame;
				avatar.setAppearance(this.frame, -1, -1, -1, -1, -1);
			}
		}
	}
}
