/*
 * Lazily creates one shared holder for a ByteStream of capacity 1000. release frees the stream at
 * most once, and reset also drops the instance so the next getInstance builds a new one.
 */
package com.alrevio.tennisstar.mainmenu.buffer;

import com.solmerex.game.ByteStream;

public class BufferHolder
{
	private final int capacity = 1000;
	
	private ByteStream buffer;
	
	
	private BufferHolder()
	{
		buffer = new ByteStream(capacity);
	}
	
	
	public void release()
	{
		if (buffer != null)
		{
			buffer.release();
			buffer = null;
		}
	}
	
	
	private static BufferHolder instance = null;
	public static BufferHolder getInstance()
	{
		if (instance == null)
			instance = new BufferHolder();
		
		return instance;
	}
	
	
	public void reset()
	{
		release();
		instance = null;
	}
}
