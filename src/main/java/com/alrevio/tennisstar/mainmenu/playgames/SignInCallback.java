/*
 * SignInCheckTask installs this listener while sign-in runs. On success it lowers the loading
 * count, runs the stored action, removes itself from GameHelper and turns the saved auto sign-in
 * option on if it was off. On failure it only lowers the count and removes itself, so the action
 * never runs.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import com.alrevio.game.LoadingController;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import games.helper.GameHelper;
import games.helper.GameHelperListener;

class SignInCallback implements GameHelperListener
{
	private final Action action;
	final SignInCheckTask task;
	
	
	SignInCallback(SignInCheckTask task, Action action)
	{
		this.task = task;
		this.action = action;
	}


	@Override
	public void onSignInSucceeded()
	{
		// 현재의 동작을 진행하고 로딩을 없앤다.
		LoadingController.getInstance().decrement();
		if (action != null)
			action.execute();
		
		GameHelper.getExistingInstance().setListener((GameHelperListener) null);
		
		OptionSave optionSave = OptionSave.getInstance();
		if (optionSave != null)
		{
			// Saves locally only when the flag actually changes.
			if (!optionSave.isAutoSignIn())
			{
				optionSave.setAutoSignIn(true);
				optionSave.saveLocal();
			}
		} 
	}


	@Override
	public void onSignInFailed()
	{
		// 로딩을 없애고
		LoadingController.getInstance().decrement();
		// 현재의 리스너는 제거하고
		GameHelper.getExistingInstance().setListener((GameHelperListener) null);
		// 동작을 진행하지 않는다
	}
}
