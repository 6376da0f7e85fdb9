/*
 * Action whose execute does nothing; passed to runWhenSignedIn, only sign-in happens.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

public class NoOpAction implements Action
{
	@Override public void execute()
	{
	}
}
