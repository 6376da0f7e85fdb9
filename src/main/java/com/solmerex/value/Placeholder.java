package com.solmerex.value;

/**
 * Space taker
 *
 */
public class Placeholder 
{
	
	/**
	 * Reset to virgin state
	 */
	public void reset()
	{}
	
}
