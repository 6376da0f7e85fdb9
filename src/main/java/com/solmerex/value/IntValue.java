package com.solmerex.value;

import com.solmerex.codec.IntCodec;
import com.solmerex.game.ByteStream;

/**
 * Container for an int
 *
 */
public class IntValue 
{
	/**
	 * Holds the IntCodec-encoded form, not the plain number; read and change it only through
	 * setValue and getValue.
	 */
	private int value;

	/**
	 * Constructor
	 */
	public IntValue()
	{
		setValue(0);
	}
	
	/**
	 * Constructor
	 */
	public IntValue(int i)
	{
		setValue(i);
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
	public void setValue(int input)
	{
		value = IntCodec.encode(input);
	}
	
	
	/**
	 * Get the value
	 * @return the value
	 */
	public int getValue()
	{
		return IntCodec.decode(value);
	}
	
	/**
	 * Return the class instance size in bytes
	 * @return The class instance size in bytes
	 */
	public int getByteSize()
	{
		return 4;
	}
	
	/**
	 * Write this object into a byte stream
	 */
	public void writeTo(ByteStream out)
	{
		if (out != null)
		{
			// Writes the stored encoded form, so the stream can only be read back by readFrom with
			// the same codec.
			out.writeInt(value);
		}
	}
	
	/**
	 * Read an instance of this object from a byte stream
	 */
	public void readFrom(ByteStream in)
	{
		if (in != null)
		{
			value = in.readInt();
		}
	}
	
	/**
	 * Add value to the value
	 * @param amount the amount to increase the counter by 
	 */
	public void add(int amount)
	{
		if (amount != 0)
		{
			// Decodes, adds and re-encodes; a sum past the int range wraps as Java int addition
			// does.
			setValue(getValue() + amount);
		}
	}
	
	/**
	 * Compare against the specificed input value
	 * @param input the input to compare against
	 * @return 1 if this value is larger, -1 if it is smaller, 0 if equal
	 */
	public int compareTo(IntValue input)
	{
		int v1 = getValue();
		int v2 = input.getValue();
		
		if (v1 > v2)
		{
			return 1;
		}
		else if (v1 < v2)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}

	

}
