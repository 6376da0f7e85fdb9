package com.solmerex.lifecycle;

import com.solmerex.util.MathUtil;

/**
 * A growable list of releasable items
 *
 */
public class ReleasableList
{

	/**
	 * Items sit packed from index 0 and the first null ends the list, so add(null) leaves the size
	 * unchanged.
	 */
	Releasable[] items = new Releasable[0];
	
	/**
	 * Constructor
	 */
	public ReleasableList()
	{
		
	}
	
	/**
	 * Make sure all of the resources in this group relesable are freed
	 */
	public void releaseAll()
	{
		if (items != null)
		{
			int c = size();
			int i;
			
			for (i=0;i<c;i++)
			{
				if (items[i] != null)
				{
					items[i].release();
					items[i] = null;
				}
			}
			
			// The list must not be used after this, because items stays null and size() reads its
			// length.
			items = null;
		}
	}
	
	/**
	 * Get the size of the lookup table
	 * @return the number of items in the lookup table 
	 */
	public int size()
	{
		int i;
		
		for (i=0;i<items.length;i++)
		{
			if (items[i] == null)
			{
				return i;
			}
		}
		
		return items.length;
	}

	/**
	 * Grow the size of the lookup tables to accomidate more items
	 * @param i The new size of the lookup table
	 */
	private void grow(int i)
	{
		int c = MathUtil.min(size(), i);
		
		int q;
		
		Releasable[] temp = new Releasable[i];
		
		for (q=0;q<c;q++)
		{
			temp[q] = items[q];
		}
		
		items = temp;		
	}
	
	/**
	 * Add an item to the list
	 * 
	 * @param value the value of the item
	 */
	public void add(Releasable value)
	{
		int i = size();
		// Each add allocates an array exactly one slot longer, copies the first size() items and
		// fills the new last slot.
		grow(i+1);
		items[i] = value;
	}
	
	/**
	 * Clear all items from the list
	 */
	public void clear()
	{
		int c = size();
		int i;
		
		for (i=0;i<c;i++)
		{
			if (items[i] != null)
			{
				items[i].release();
				items[i] = null;
			}
		}
		
		items = null;
		items = new Releasable[0];
	}
	

	/**
	 * Convert the object to a readable representation
	 * 
	 * @return object converted to a string
	 */
	@Override
	public String toString()
	{
		String result = "[";
		
		int i;
		
		for (i=0;i<size();i++)
		{
			result = result + items[i].toString();
			if (i != size() -1)
			{
				result += ", ";
			}
		}
		result += "]";
		return result;
	}	
	
	/**
	 * Get an item from the list
	 * 
	 * @param index the index
	 * @return the item, null if not found
	 */
	public Releasable get(int index)
	{
		// An index at or past the first null slot gives null, the same as an out-of-range index.
		return index >= 0 && index <= size() -1 ? items[index] : null;
	}
}
