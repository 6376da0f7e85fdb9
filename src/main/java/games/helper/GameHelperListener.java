/*
 * A sign-in result callback with one method for each outcome and no error detail.
 */
package games.helper;

/**
 * Told the outcome of a sign-in; GameHelper passes on what its client reports.
 */
public interface GameHelperListener
{
	public void onSignInSucceeded();

	public void onSignInFailed();
}
