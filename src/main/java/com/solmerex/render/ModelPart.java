package com.solmerex.render;

/**
 * A modeling unit that holds a model section
 *
 */
public class ModelPart 
{

	public Texture buffer;
	public int offset;
	public int count;
	public int flags;
	public String name;
	
	/**
	 * Constructor
	 */
	public ModelPart(String name, Texture buffer, int offset, int count, int flags)
	{
		this.name = name;
		this.buffer = buffer;
		this.offset = offset;
		this.count = count;
		this.flags = flags;
	}
	
	/**
	 * Release the part
	 */
	public void release()
	{
		name = null;
		
		if (buffer != null)
		{
			// Disposes the texture, so a buffer shared with another part still in use must not be
			// released through this part.
			buffer.dispose();
			buffer = null;
		}
	}
}
