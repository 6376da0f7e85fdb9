/*
 * Keeps the user's option settings in one lazily created instance and stores them in "option.sav"
 * as a versioned block. load always starts from setDefaults and then overlays only the sections
 * the file's version holds, so older files still load. save writes the fields in the order load
 * reads them, behind a header sized by packData. saveLocal and loadLocal move that block to and
 * from FileStore, and setLanguage passes every language change on to GameStage.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.alrevio.game.CountryInfo;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.match.GameStage;
import storage.FileStore;
import storage.SaveBase;

public class OptionSave extends SaveBase {
	
	private static OptionSave instance = null;
	
	private boolean soundEnabled;
	private boolean musicEnabled;
	private boolean vibrationEnabled;
	private int orientation;
	private int language;
	private boolean autoSignIn;
	private boolean autoRecord;
	private int costumeTab;
	
	private boolean termsAccepted;
	
	/**
	 * Written into the header by save. Version 1 files hold the first seven fields, version 2 adds
	 * costumeTab and version 3 adds termsAccepted; load reads only the sections that dataVersion
	 * reaches.
	 */
	private final int version = 3;
	private final String fileName = "option.sav";
	
	
	private OptionSave() {
		
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	/**
	 * The private constructor does not call setDefaults, so a new instance has every field false
	 * or 0 until setDefaults, load or loadLocal runs.
	 */
	public static OptionSave getInstance(){
		
		if(instance == null)
			instance = new OptionSave();
		
		return instance;
	}
	
	/**
	 * Drops the shared reference before releasing, so the next getInstance builds a new object;
	 * references already held elsewhere still point to the released one.
	 */
	public void clearInstance(){
		instance = null;
		
		release();
	}
	
	public void setDefaults() {
		soundEnabled	= true;
		musicEnabled	= true;
		vibrationEnabled= true;
		orientation			= 0;
		
		// Uses setLanguage rather than assigning the field, so GameStage's language follows the
		// default too.
		if(CountryInfo.isKorea()) {
			setLanguage(0);
		} else {
			setLanguage(1);
		}
		
		autoSignIn		= false;
		autoRecord	= false;
		costumeTab			= 0;
		
		termsAccepted		= false;
	}
	
	public void load(ByteStream in) {
		// Defaults come first: a version 1 file leaves costumeTab at 0 and termsAccepted false,
		// and a null stream leaves every field at its default.
		setDefaults();
		
		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			if(dataVersion >= 1) {
				
				
				setSoundEnabled(in.readBoolean());
				setMusicEnabled(in.readBoolean());
				setVibrationEnabled(in.readBoolean());
				setOrientation(in.readInt());	
				// Read through the setter so the loaded language also reaches GameStage.
				setLanguage(in.readInt());
				setAutoSignIn(in.readBoolean());	
				setAutoRecord(in.readBoolean());
			}
			
			if(dataVersion >= 2) {
				
				setCostumeTab(in.readInt());
			}
			
			if(dataVersion >= 3) {
				setTermsAccepted(in.readBoolean());
			}
			
			header.finishRead(in);
		}
	}
	
	/**
	 * The total returned here sizes the buffer in saveLocal and is passed to writeHeader by save,
	 * so these three sections must match what save writes, field for field.
	 */
	public int packData() {
		
		header.reset();
		
		// 13 = five booleans at one byte each plus two 4-byte ints (orientation, language).
		header.addField(13);	// for soundEnabled, musicEnabled, vibrationEnabled, orientation, language, autoSignIn, autoRecord
		
		header.addField(4);		// for costumeTab
		
		header.addField(1);		// for termsAccepted
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		
		if (out != null) {
			
			header.writeHeader(out, packData(), version);
			
			out.writeBoolean(soundEnabled);
			out.writeBoolean(musicEnabled);
			out.writeBoolean(vibrationEnabled);
			out.writeInt(orientation);
			out.writeInt(language);
			out.writeBoolean(autoSignIn);
			out.writeBoolean(autoRecord);
			out.writeInt(costumeTab);
			out.writeBoolean(termsAccepted);
			
		}
	}
	
	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}
	
	public boolean isMusicEnabled() {
		return musicEnabled;
	}
	
	public void setVibrationEnabled(boolean vibrationEnabled) {
		this.vibrationEnabled = vibrationEnabled;
	}
	
	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public int getOrientation() {
		return orientation;
	}

	public void setLanguage(int language) {
		
		this.language = language;
		
		GameStage.setLanguage(this.language);
	}
	
	public int getLanguage() {
		return this.language;
	}
	
	public void setAutoSignIn(boolean autoSignIn) {
		this.autoSignIn = autoSignIn;
	}
	
	public boolean isAutoSignIn() {
		return autoSignIn;
	}
	
	public void setAutoRecord(boolean autoRecord) {
		this.autoRecord = autoRecord;
	}
	
	public boolean isAutoRecord() {
		return autoRecord;
	}
	
	public void setCostumeTab(int costumeTab) {
		this.costumeTab = costumeTab;
	}
	
	public int getCostumeTab() {
		return this.costumeTab;
	}
	
	public void setTermsAccepted(boolean termsAccepted) {
		this.termsAccepted = termsAccepted;
	}
	
	public boolean isTermsAccepted() {
		return termsAccepted;
	}
	
	public void saveLocal() {
		
		Logger.log("Coin", "0916 : saveLocal()");
		
		ByteStream byteStream = new ByteStream(packData());
		save(byteStream);
		// getWritePos limits the write to the bytes that save actually produced.
		FileStore.write(fileName, byteStream.getData(), byteStream.getWritePos());
	}
	
	/**
	 * Returns the file length, or -1 when FileStore.size reports 0 or less; in that case defaults
	 * are applied instead of reading the file.
	 */
	public int loadLocal() {
		int fileLen = FileStore.size(fileName);
		
		Logger.log("Coin", "0916 : loadLocal() len = " + fileLen);
		
		if (fileLen > 0) {
			byte[] buff = FileStore.read(fileName);
			load(new ByteStream(buff));
		} else {
			setDefaults();
			fileLen = -1;
		}
		
		return fileLen;
	}
	
}
