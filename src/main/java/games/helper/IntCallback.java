package games.helper;

/**
 * This interface is for returning data from some callback
 *
 */
public interface IntCallback
{
	/**
	 * val is the value returned by the snapshot write.
	 */
	public void callback(int val);
}
