/*
 * Static front end that opens raw Android resources as WavSource objects and hands them to
 * AudioMixer. init() must run before playResource, because the resource lookup uses the stored
 * Context, and release() clears that Context.
 */
package com.solmerex.audio;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;

public class AudioPlayer {
	private static Context context;

	public static void init(Context context, int sampleRate, int channels) {
		AudioMixer.start(sampleRate, channels);
		AudioPlayer.context = context;
	}
	
	public static void release() {		
		AudioMixer.reset();
		context = null;
	}
	
	public static int play(int resourceId) {
		// Plays once, at half volume for this source.
		int id = playResource(resourceId, false, 0.5f);
		return id;
	}
	
	public static int playResource(int resourceId, boolean looping, float volume) {
		Resources res = context.getResources();					
		InputStream is = res.openRawResource(resourceId);
		int id = AudioMixer.addSound(new WavSource(is, resourceId, looping, volume));
		return id;
	}
	
	public static void stopAll(){
		AudioMixer.stopAllSounds();
	}
	
	public static void stop(int id){
		AudioMixer.stopSound(id);
	}

	public static void setVolume(float volume) {
		AudioMixer.setVolume(volume);
	}
}
