/*
 * One-step command that runWhenSignedIn runs once sign-in is confirmed.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

public interface Action
{
	void execute();
}
