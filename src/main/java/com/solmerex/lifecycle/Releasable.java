package com.solmerex.lifecycle;

/**
 * An object that can release OS resources that leak outside of VM control. Used
 * to be able to release resources for procedural deletion instead of relying
 * on the OS GC routines to do that
 *
 */
public abstract class Releasable 
{
	
	/**
	 * Clean up all system non-VM allocations
	 */
	public abstract void release();
}
