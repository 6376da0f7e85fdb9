/*
 * Receives notice when a tracked touch drag starts and when it ends.
 */
package com.alrevio.board;

public interface DragListener
{
	public void onDragStart();
	public void onDragEnd();
}
