/*
 * Static owner of a SoundPool and a table of SoundClip objects. init() first tears down any
 * previous pool and clips, and release() pauses the clips, frees them and clears the table.
 */
package com.solmerex.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SoundManager {
	private static SoundPool pool;
	private static Context context;				
	private static float effectVolume, musicVolume;
	private static SparseArray<SoundClip> clips;

	public static void init(Context context, int maxSimultaneous) {
		release();
		SoundManager.context = context;
		effectVolume = 1f;
		musicVolume = 1f;
		pool = new SoundPool(maxSimultaneous, AudioManager.STREAM_MUSIC, 0);
		if (clips == null)
			clips = new SparseArray<SoundClip>();
	}
		
	public static void release() {
		pauseAll();
		if (pool != null) {
			pool.release();
			pool = null;
		}
		context = null;
		if (clips != null) {
			for (int i=0, s = clips.size(); i < s; ++i) {
				SoundClip sc = clips.valueAt(i);
				if (sc != null)
					sc.release();
			}
			clips.clear();
			clips = null;
		}
	}
	
	public static void cleanupClips() {
		if (clips != null){
			for (int i=0, s=clips.size(); i < s; ++i) {
				try{
					SoundClip sc = clips.valueAt(i);
					if (sc != null && sc.getState() == SoundClip.STATE_COMPLETE) {
						sc.release();
						clips.remove(sc.getId());
						// Steps back so the entry that shifted into this index after removal is
						// checked too; removal goes by the clip's own id used as its key, and
						// exceptions are swallowed per entry.
						i--;
					}
				} catch(Exception e) {}
			}
		}
	}
	
	public static void pauseAll() {
		pauseClips();
	}
		
	public static void pauseClips() {
		if (clips != null) {
			for (int i=0, s = clips.size(); i < s; ++i) {
				SoundClip sc = clips.valueAt(i);
				// Pauses only the clips whose player is currently playing.
				if (sc != null && sc.getPlayer().isPlaying())
					sc.getPlayer().pause();
			}
		}
	}
		

}
