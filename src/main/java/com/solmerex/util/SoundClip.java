/*
 * Wraps one MediaPlayer with an id and a state; release() stops and frees the player once, and
 * later calls do nothing.
 */
package com.solmerex.util;

import android.media.MediaPlayer;

public class SoundClip {
	public static final int STATE_COMPLETE = 1;
	
	private static int defaultPriority = 1;
	private int id;
	private int state;
	private MediaPlayer player;
	
	public void release() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	public int getState() {
		return state;
	}
	
	public MediaPlayer getPlayer() {
		return player;
	}
	
	public int getId() {
		return id;
	}
}
