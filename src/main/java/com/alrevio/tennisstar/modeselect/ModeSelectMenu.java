/*
 * Shows a panel with two tappable buttons and reports a game mode through ModeSelectListener: the
 * button tagged 1 sends mode 0 and the one tagged 3 sends mode 1. Buttons are built in
 * onParentSet, once the panel is attached, and any selection plays a sound and disposes the panel.
 * Dismissing the panel, or super.canTouch returning -1, selects the first button, so mode 0 is
 * reported.
 */
package com.alrevio.tennisstar.modeselect;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;

public class ModeSelectMenu extends MenuPanel implements SelectListener, DismissListener
{
	private ModeSelectListener modeListener;
	private int selectedButton;
	
	public ModeSelectMenu(float x, float y,	ModeSelectListener modeListener)
	{
		// Centers the 649 by 382 panel on (x, y); for x = 640 the left edge is 640 - 324 = 316.
		setBounds((int)x - 649/2, (int)y - 382/2, 649, 382);
		setTag(30006);
		setZOrder(1.0f);
		setAnchorDeferred(true, true, false, false, 48);
		this.modeListener = modeListener;
	}
	
	@Override
	public void onParentSet(SceneNode child)
	{
		addFrameBorder();
		setShowBackground(true);
		layoutFrame(45);
		layoutCloseButton();
		this.setListener(this);
		
		DrawUnit drawUnit = new DrawUnit(51, 86, 547, 101);
		addChild(drawUnit);
		drawUnit.setTag(1);
		drawUnit.setSelectListener(this);
		drawUnit.setMode(1, 1.1f);
		drawUnit.addImage(ImageBank.interfaceImages[4][1], 0, 255);
		// Language 0 gets a label box of 146 by 37, other languages a box of 190 by 32.
		if (GameStage.getLanguage() == 0) {
			drawUnit.addImageAt(ImageBank.interfaceImages[4][2], 273, 50, 146 ,37, 48, 255);
		}
		else {
			drawUnit.addImageAt(ImageBank.interfaceImages[4][2], 273, 50, 190 ,32, 48, 255);
		}
		
		drawUnit = new DrawUnit(51, 202, 547, 101);
		addChild(drawUnit);
		drawUnit.setTag(3);
		drawUnit.setSelectListener(this);
		drawUnit.setMode(1, 1.1f);
		drawUnit.addImage(ImageBank.interfaceImages[4][1], 0, 255);
		if (GameStage.getLanguage() == 0) {
			drawUnit.addImageAt(ImageBank.interfaceImages[4][3], 273, 50, 147 ,37, 48, 255);
		}
		else {
			drawUnit.addImageAt(ImageBank.interfaceImages[4][3], 273, 50, 222 ,32, 48, 255);
		}
		
		super.onParentSet(child);
	}
	
	@Override
	public void onSelect(DrawUnit drawUnit)
	{
		// Tags other than 1 and 3 report no mode but still play the sound and dispose the panel;
		// the parent must be a GameStage or the cast throws ClassCastException.
		selectedButton = drawUnit.getTag();
		((GameStage)(getParent())).playSound(R.raw.menu_select, false);
		
		switch (selectedButton) {
		case 1:
			modeListener.onModeSelected(0);
			break;
		case 3:
			modeListener.onModeSelected(1);
			break;
		default:
			break;
		}
		
		dispose();
	}
	
	public void selectFirstButton()
	{
		if(getChildByTag(1) != null)
		{
			onSelect((DrawUnit)getChildByTag(1));
		}
	}
	
	@Override
	public void onDismiss(SceneNode child)
	{
		selectFirstButton();
	}
	
	@Override
	public int canTouch()
	{
		// A -1 from the panel triggers the default choice and is passed on to the caller as 0.
		int code = super.canTouch();
		if (code == -1) {
			selectFirstButton();
			code = 0;
		}
		return code;
	}
}
