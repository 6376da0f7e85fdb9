/*
 * Callback that tells the owner a TutorialDialog has closed.
 */
package com.alrevio.tennisstar.tutorial;

public interface DialogListener 
{
	public abstract void onDialogClosed(TutorialDialog dialog);
}
