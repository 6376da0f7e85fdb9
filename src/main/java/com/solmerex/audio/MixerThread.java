package com.solmerex.audio;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Each pass mixes one packet from every live source and writes it. With no sounds, it sleeps one
 * packet length.
 */
class MixerThread extends Thread {
	public void run() {
		setPriority(MAX_PRIORITY);
		List<Integer> toDelete = new ArrayList<Integer>();
		SparseArray<WavSource> sounds;
		// The table is read once per pass: reset() may null it meanwhile, and the pass then ends
		// on the table it started with instead of failing.
		while( (sounds = AudioMixer.sounds) != null) {
			if( AudioMixer.isSuspended() ) continue;
			int nSounds = sounds.size();
			if( nSounds > 0 ){
				int nFrames = AudioMixer.bufferFrames;
				int t = 0;
				// The sweep holds the mixer's lock, so reset() can't clear the table under it.
				synchronized (AudioMixer.class) {
				nSounds = sounds.size();
				for(; t < nFrames; t++) {
					int nDeadSounds = 0;
					long mix = 0;
					for(int i=0; i < nSounds; i++) {
						WavSource ws = sounds.valueAt(i);
						if (ws == null) continue;
						// Finished sources are closed now, but removal waits until the inner loop
						// ends, so valueAt indices stay valid during the sweep.
						if (ws.isStopped() || ws.shouldLoop()) {
							nDeadSounds++;
							ws.close();
							toDelete.add(sounds.keyAt(i));
							continue;
						}
						long wsV = ws.nextSample();
						mix = (long)(ws.getVolume() * wsV + mix);
					}
					if( nDeadSounds > 0 ) {
						for (Integer key : toDelete)
							AudioMixer.removeSound(key);
						toDelete.clear();
						nSounds = sounds.size();
					}
					if( nSounds <= 0 ) { 
						t--;
						break;
					}
					// Master volume is applied after summing, then clipped to 16 bits. For
					// example, two sources at 30000 sum to 60000 and are written as 32767.
					long mix2 = (long)(((long)mix)*AudioMixer.volume);
					if(mix2 > Short.MAX_VALUE) mix2 = Short.MAX_VALUE;
					if(mix2 < Short.MIN_VALUE) mix2 = Short.MIN_VALUE;
					AudioMixer.buffer[t] = (short)mix2;
				}
				}
				if(t > 0 ) { 
					AudioMixer.track.write(AudioMixer.buffer, 0, t);
				}
			} else {
				// Nothing to play, just sleep
				try {
					sleep(1000/AudioMixer.PACKETS_PER_SECOND);
				}
				catch (InterruptedException e) {
					// we don't care; ignored
				}
			}
		}
		// Reached only after sounds is nulled. Clearing thread lets a waiting start() continue.
		AudioMixer.track.stop();
		AudioMixer.track.release();
		AudioMixer.track = null;
		AudioMixer.thread = null;
	}
}
