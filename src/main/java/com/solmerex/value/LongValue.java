package com.solmerex.value;

import com.solmerex.codec.LongCodec;
import com.solmerex.game.ByteStream;

/**
 * Container object for an encoded long value
 */
public class LongValue 
{
	/**
	 * Holds the LongCodec-encoded form; getValue decodes it on every read.
	 */
	private long value;

	/**
	 * Constructor
	 */
	public LongValue()
	{
		setValue(0);
	}

	/**
	 * Reset to virgin state
	 */
	public void reset()
	{}
	
	/**
	 * Set the value
	 * 
	 * @param input The new value for the value
	 */
	public void setValue(long input)
	{
		value = LongCodec.encode(input);
	}
	
	
	/**
	 * Get the value
	 * @return the value
	 */
	public long getValue()
	{
		return LongCodec.decode(value);
	}
	
	/**
	 * Return the class instance size in bytes
	 * @return The class instance size in bytes
	 */
	public int getByteSize()
	{
		return 8;
	}
	
	/**
	 * Write this object into a byte stream
	 */
	public void writeTo(ByteStream out)
	{
		if (out != null)
		{
			// Writes the encoded form; readFrom stores the stream value back unchanged, so both
			// ends must share the codec.
			out.writeLong(value);
		}
	}
	
	/**
	 * Read an instance of this object from a byte stream
	 */
	public void readFrom(ByteStream in)
	{
		if (in != null)
		{
			value = in.readLong();
		}
	}
	
	/**
	 * Add value to the value
	 * @param amount the amount to increase the counter by 
	 */
	public void add(long amount)
	{
		if (amount != 0)
		{
			setValue(getValue() + amount);
		}
	}

}
