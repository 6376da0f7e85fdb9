/*
 * Fixed-size ring buffer of touch events, filled by push and drained by pop into a TouchEvent
 * owned by the caller. head is the last slot written and tail the last slot read, so head == tail
 * means empty and one slot always stays unused.
 */
package com.solmerex.game;

public class EventQueue {

	private TouchEvent[] slots;
	private int capacity;
	private int head;
	private int tail;
	private int lastX;
	private int lastY;
	
	public EventQueue(int maxCount) {
		
		capacity = maxCount;
		// Capacity is clamped to the range 2 to 100, and one slot stays empty, so a capacity of
		// 100 holds 99 events.
		capacity = (capacity > 1)? capacity : 2;
		capacity = (capacity < 100)? capacity : 100;

		slots = new TouchEvent[capacity];
		
		for(int i=0; i<slots.length; i++) {
			slots[i] = new TouchEvent();
		}

		head = 0;
		tail = 0;
	}

	public void push(int eventType, int pointerId, int x, int y, int startX, int startY, int displayW, int displayH) {

		int index = (head+1)%capacity;
		
		// When the buffer is full the new event is dropped; queued events are never overwritten.
		if(index != tail) {
			
			head = (head+1)%capacity;
			slots[head].action = eventType;
			slots[head].pointerId = pointerId;
			slots[head].x = x;
			slots[head].y = y;
			slots[head].startX = startX;
			slots[head].startY = startY;
			slots[head].displayWidth = displayW;
			slots[head].displayHeight = displayH;
			
			// drag events keep the previous position
			if(eventType == 2) {
				slots[head].lastX = lastX;
				slots[head].lastY = lastY;
			} else {
				slots[head].lastX = x;
				slots[head].lastY = y;
			}

			// Updated only for accepted events and shared by all pointers, so a drag's last
			// position comes from the previous queued event of any pointer.
			lastX = x;
			lastY = y;
		}
	}
	
	public boolean pop(TouchEvent packet) {
		
		boolean poped = false;
		
		if(head != tail) {
			tail = (tail+1)%capacity;

			// Copies into the caller's object so that the slot can be reused without allocating.
			packet.action = slots[tail].action;
			packet.pointerId = slots[tail].pointerId;
			packet.x = slots[tail].x;
			packet.y = slots[tail].y;
			packet.startX = slots[tail].startX;
			packet.startY = slots[tail].startY;
			packet.displayWidth = slots[tail].displayWidth;
			packet.displayHeight = slots[tail].displayHeight;
			packet.lastX = slots[tail].lastX;
			packet.lastY = slots[tail].lastY;
			
			poped = true;
		}
		
		return poped;
	}
	
	public void clear() {
		head = 0;
		tail = 0;
	}
	
	public void release() {
		
		if(slots != null) {
			for(int i=0; i<slots.length; i++) {
				slots[i] = null;
			}
		}
		slots = null;
	}
}
