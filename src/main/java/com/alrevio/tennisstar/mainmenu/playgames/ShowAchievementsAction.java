/*
 * Action that opens the achievements screen through the existing GameHelper instance.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import games.helper.GameHelper;

public class ShowAchievementsAction implements Action
{
	@Override
	public void execute()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		gameHelper.showAchievements();
	}
}
