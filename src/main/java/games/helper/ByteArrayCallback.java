package games.helper;

/**
 * This interface is for returning data from some callback
 *
 */
public interface ByteArrayCallback
{
	/**
	 * bytes is null when the snapshot could not be opened.
	 */
	public void callback(byte[] bytes);
}
