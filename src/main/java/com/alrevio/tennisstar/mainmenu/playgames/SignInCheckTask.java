package com.alrevio.tennisstar.mainmenu.playgames;

import com.alrevio.game.LoadingController;
import games.helper.GameHelper;

/**
 * Runs on the main looper. Each run leads to one loading decrement, either here or in
 * SignInCallback.
 */
class SignInCheckTask implements Runnable
{
	private final Action action;
	
	
	SignInCheckTask(Action action)
	{
		this.action = action;
	}
	

	@Override
	public void run()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();

		// 로긴이 되지 않았다면 로긴이 성공하고 현재의 동작을 진행하도록 한다.
		if (!gameHelper.getOrCreateClient().c())
		{
			// The callback keeps the action, so it runs only after sign-in succeeds.
			gameHelper.setListener(new SignInCallback(this, action));
			gameHelper.getOrCreateClient().f();
		}
		// 로긴이 되였다면 현재의 동작을 진행하고 로딩을 없앤다.
		else
		{
			if (action != null)
				action.execute();
			
			LoadingController.getInstance().decrement();
		}
	}
}
