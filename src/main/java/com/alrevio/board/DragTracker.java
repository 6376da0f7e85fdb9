package com.alrevio.board;

import com.solmerex.game.TouchEvent;
import com.solmerex.util.MathUtil;

/**
 * Turns touches into drag start and end events. Only vertical movement counts toward the
 * threshold.
 */
public class DragTracker
{
	//--------------------------------------------------
	// Variables
	//--------------------------------------------------
	/** Drag 여부 상태. */
	private boolean dragging;

	/** Drag 여부를 판정하기 위한 누적량. */
	private float dragDistance;

	/** Drag 판단 기준값. */
	private final int dragThreshold = 10;

	/** 터치 이벤트를 위임받는 클래스. */
	private DragListener listener;

	/** 터치 입력 상태. */
	private boolean armed;
	
	//--------------------------------------------------
	// Constructors
	//--------------------------------------------------
	public DragTracker(DragListener listener)
	{
		this.listener = listener;
	}
	
	public void detach(){ listener = null; }
	
	//--------------------------------------------------
	// Touch 처리
	//--------------------------------------------------
	public void onTouch(boolean contains, TouchEvent touch)
	{
		// Touch Down
		if(touch.action == 0)
		{
			// Movement is only tracked for a touch that went down inside the board.
			if(contains)
				armed = true;
		}
		// Touch Up
		else if(touch.action == 1)
		{
			if(dragging)
			{
				// A drag end is reported only if a drag start was reported. Every release resets
				// the tracker.
				dragging = false;
				
				if(listener != null)
					listener.onDragEnd();
			}

			dragDistance = 0.f;
			armed = false;
		}
		// Touch Move
		else if(touch.action == 2 && armed)
		{
			// The absolute distance accumulates, so back-and-forth motion also reaches the 10 px
			// threshold.
			dragDistance += MathUtil.abs(touch.y - touch.lastY);
			
			// Drag 판정.
			if(dragDistance >= dragThreshold)
			{
				if(!dragging)
				{	
					dragging = true;
					
					if(listener != null)
						listener.onDragStart();
				}
			}
		}
	}
}
