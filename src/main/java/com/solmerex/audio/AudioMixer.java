/*
 * Keeps a static table of WavSource objects keyed by integer id, plus an AudioTrack that a
 * MixerThread fills. start() resets the table, waits for any old thread to finish, then rebuilds
 * the track and the per-packet buffer and launches a new MixerThread. reset() nulls the table,
 * which ends that thread's loop. Sounds enter through addSound and are stopped only by a flag; the
 * thread removes them once they report stopped or finished. Every table change is synchronized on
 * the class, and the thread's mixing sweep holds the same lock.
 */
package com.solmerex.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.SparseArray;

import com.solmerex.util.MathUtil;

public class AudioMixer {
	/**
	 * Non-null only between start() and reset(); MixerThread keeps running while it is non-null.
	 */
	static SparseArray<WavSource> sounds;
	static private int nextId = 0;
	public static int sampleRate;
	public static int channels;
	static float volume = 1f;
	static final int PACKETS_PER_SECOND = 50;
	static final int FRAMESIZE = 2;
	static int bufferFrames;
	static short[] buffer;
	static AudioTrack track;
	static Thread thread;
	
	public static void start(int sampleRate, int channels) {
	    reset();
	    // Waits for a previous mixer thread to exit. MixerThread clears thread as its last step,
	    // once reset() has nulled sounds; a thread that died before that step is not waited for.
	    for (Thread previous = thread; previous != null && previous.isAlive(); previous = thread)  {
	    }
		AudioMixer.sampleRate = sampleRate;
		AudioMixer.channels = channels;
		if (sounds == null)
			sounds = new SparseArray<WavSource>();
		if( track != null) {
			try {
				track.stop();
			} catch(Exception e) {}
			try {
				track.release();
			} catch(Exception e) {}
		}
		int buffSize = AudioTrack.getMinBufferSize(sampleRate, channels == 1 ? 4 : 12, FRAMESIZE);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
				channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
				FRAMESIZE, buffSize, AudioTrack.MODE_STREAM);
		// Shorts per 20 ms packet across all channels: 44100 Hz stereo gives 882 * 2 = 1764.
		bufferFrames = (sampleRate / PACKETS_PER_SECOND) * channels;
		buffer = new short[bufferFrames]; 
		track.play();
        track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		if (thread == null || !thread.isAlive()) {
			thread = new MixerThread();
			thread.start();
		}
	}
	
	public synchronized static void reset() {
		stopAllSounds();
		if (sounds != null){
			sounds.clear();
			sounds = null;
		}
	}
	
	public static boolean isRunning() {
		return sounds != null;
	}
	
	public static boolean isSuspended() {
		return false;
	}
	
	public static int addSound(WavSource ws) {
		++nextId;
		insertSound(nextId, ws);
		return nextId;
	}
	
	public synchronized static void stopAllSounds() {
		if (sounds != null){
			for (int i=0, s=sounds.size(); i < s; ++i) {
				WavSource ws = sounds.valueAt(i);
				if (ws != null) {
					ws.requestStop();
				}
			}
		}
	}
	
	public synchronized static void stopSound(int id) {
		if (sounds != null){
			WavSource ws = sounds.get(id);
			if (ws != null) {
				ws.requestStop();
			}
		}
	}
	
	static private synchronized void insertSound(int id, WavSource ws) {
		if (sounds != null && ws != null) {
			final int s = sounds.size();
			// Allows at most 31 entries. A source that would exceed this has its stream closed and
			// is dropped, yet addSound still returns the new id.
			if (s <= 30) {
				for (int i=0; i < s; ++i) {
					WavSource existingWs = sounds.valueAt(i);
					// The same resource started within 50 ms of one already in the table counts as
					// a repeat and is closed rather than added.
					if (existingWs != null && existingWs.getId() == ws.getId() 
							&& MathUtil.abs(existingWs.getCreatedTime() - ws.getCreatedTime()) < 50) {
						ws.close();
						return;
					}
				}
				sounds.put(nextId, ws);
			} else {
				if (ws != null){
					ws.close();
				}
			}
		}
	}
	
	static synchronized void removeSound(int id){
		if (sounds != null){
			sounds.remove(id);
		}
	}
	
	public static void setVolume(float volume){
		AudioMixer.volume = volume;
	}
}
