/*
 * Action that opens the leaderboards screen through the existing GameHelper instance.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import games.helper.GameHelper;

public class ShowLeaderboardsAction implements Action
{
	@Override
	public void execute()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		gameHelper.showLeaderboards();
	}
}
