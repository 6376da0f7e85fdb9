/*
 * Decodes a 16-bit PCM WAV stream one sample at a time for the mixer, resampling by moving a
 * fractional position forward by source rate over mixer rate. The constructor reads the 44-byte
 * header, then rewind() returns to the start of the data. MixerThread calls nextSample() once per
 * output sample, and shouldLoop() tells it when a non-looping sound has run past its end.
 */
package com.solmerex.audio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavSource {
	private InputStream stream = null;	
	private boolean closed = false;
	private long createdTime = System.currentTimeMillis();
	private short currentSample; // currently played sample.
	private double position;
	private double lastPosition;
	private double step;
	private float volume;
	private int sampleCounter;
	private int id;
	private boolean looping;
	private int channels;
	private int sampleRate;
	private int byteRate;
	private int blockAlign;
	private int bitsPerSample;
	private int dataSize;
	public static int headerSize = 44;
	private boolean stopped;
	private int loopCount;
	
	public WavSource(InputStream is, int id, boolean looping, float volume) {
		this.stream = is;
		this.id = id;
		this.looping = looping;
		this.volume = volume;
		ByteBuffer header = ByteBuffer.allocate(headerSize);
		header.order(ByteOrder.LITTLE_ENDIAN);
		try {
			is.read(header.array(), header.arrayOffset(), header.capacity());
		} catch (IOException e) {
		}
		header.rewind();
		// In the canonical header the channel count sits at byte 22, followed by sample rate, byte
		// rate, block align and bit depth; the data length is at byte 40.
		header.position(header.position()+22);
		channels = header.getShort();
		sampleRate = header.getInt();
		byteRate = header.getInt();
		blockAlign = header.getShort();
		bitsPerSample = header.getShort();
		header.rewind();
		header.position(header.position()+40);
		dataSize = header.getInt();	
		// Source samples advanced per output frame: 22050 / 44100 = 0.5 serves each source sample
		// for two frames.
		step = (double)sampleRate/(double)AudioMixer.sampleRate;
		rewind();

	 }
	
	public void rewind() {
		position = 0f;
		lastPosition = 0f;
		// Makes the next nextSample() call begin a new output frame.
		sampleCounter = AudioMixer.channels;
		try {
			stream.reset();
			stream.skip(headerSize);
		} catch( IOException e) {
		}		
	}
	
	public short nextSample() {
		int pos = (int)position;
		int lastPos = (int)lastPosition;
		// With a mono source and a stereo mixer the counter alternates between 1 and 2, so the
		// second call of each frame returns the same sample for the other channel.
		if( sampleCounter == AudioMixer.channels ) {
			sampleCounter = channels;
			if( pos != lastPos ) {
				int diff = pos-lastPos;
				while( diff >0 && stream != null ){
					try {
						int hi = 0; 
						// Samples are little-endian: the low byte comes first.
						int lo = stream.read();
						if( lo != -1 ){
							if( (hi = stream.read())!= -1) 
									currentSample = (short)((hi<<8)|lo);
						}
						// End of data wraps back to the start and counts a loop, even for
						// non-looping sounds; shouldLoop() then reports the finish.
						if( lo == -1 || hi == -1  || stream.available() <= 0 ) {
							rewind();
							loopCount++;
						}						
					} catch( IOException e ) {
						close();
						stopped = true;
					}
					diff--;
				}
				lastPosition = position;
			}
			position+=step;
		}
		else {
			sampleCounter+=channels;
		}
		return currentSample;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}
	
	public int getId() {
		return id;
	}
	
	public float getVolume() {
		return volume;
	}
	
	public void close() {
		closed = true;
		currentSample = 0;
		if( stream != null ) {
			try {
				stream.close();
			} catch (IOException e) {}
			stream = null;
		}
	}
	
	public void requestStop() {
		stopped = true;
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	public boolean shouldLoop() {
		return !looping && loopCount > 0 && sampleCounter == AudioMixer.channels && ((int)position != (int)lastPosition);
	}
}
