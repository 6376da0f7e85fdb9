/*
 * Holds one long counter in a LongValue inside a lazily created instance and serializes it as a
 * versioned block that SaveManager embeds in its file. While release has left the counter null,
 * load reads nothing, packData adds no field, save writes no value, setElapsed does nothing and
 * getElapsed returns 0.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.solmerex.value.LongValue;
import storage.SaveBase;

public class PlayTimeSave extends SaveBase {

	private static PlayTimeSave instance = null;
	
	private LongValue timer;
	
	private final int version = 1;
	
	private PlayTimeSave() {
		timer = new LongValue();
	}
	
	@Override
	public void release(){
		
		if(timer != null) {
			
			timer.reset();
			timer = null;
		}
		
		super.release();
	}
	
	public static PlayTimeSave getInstance(){
			
		if(instance == null)
			instance = new PlayTimeSave();
		
		return instance;
	}
	
	/**
	 * Rebuilds the counter if release dropped it, then sets it to 0; SaveManager.reset uses this
	 * as the play-time reset.
	 */
	public void start() {
		if(timer == null) {
			timer = new LongValue();
			
		}
		
		timer.setValue(0);
	}
	
	public void load(ByteStream in) {

		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			if(dataVersion >= 1) {
				
				if(timer != null)
					timer.readFrom(in);
			}
			
			header.finishRead(in);
		}
	}
	
	public int packData() {
		
		header.reset();
		
		if(timer != null) {
			header.addField(timer.getByteSize());
		}
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			header.writeHeader(out, packData(), version);
			
			if(timer != null) {
				timer.writeTo(out);
			}
			
		}
	}
	
	public void setElapsed(long value) {
		if(timer != null)
			timer.setValue(value);
	}
	
	public long getElapsed() {
		
		if(timer != null)
			return timer.getValue();
		else
			return 0;
	}
}
