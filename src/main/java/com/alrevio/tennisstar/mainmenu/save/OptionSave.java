package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.alrevio.game.CountryInfo;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.match.GameStage;
import storage.FileStore;
import storage.SaveBase;

/**
 * Singleton holding the option settings stored in "option.sav". Each save writes a SaveBase
 * header, then the fields in a fixed order.
 */
public class OptionSave extends SaveBase {
	
	private static OptionSave instance = null;
	
	private boolean soundEnabled;
	private boolean musicEnabled;
	private boolean vibrationEnabled;
	private int quality;
	private int difficulty;
	private boolean hintEnabled;
	private boolean tutorialShown;
	private int coins;
	
	private boolean autoSave;
	
	/**
	 * Raise this when appending a field. load reads a block only when the stored version is at
	 * least the version that added it.
	 */
	private final int version = 3;
	private final String fileName = "option.sav";
	
	
	private OptionSave() {
		
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	public static OptionSave getInstance(){
		
		if(instance == null)
			instance = new OptionSave();
		
		return instance;
	}
	
	public void clearInstance(){
		instance = null;
		
		release();
	}
	
	public void setDefaults() {
		soundEnabled	= true;
		musicEnabled	= true;
		vibrationEnabled= true;
		quality			= 0;
		
		// Uses setDifficulty rather than assigning the field, so GameStage's language follows the
		// default too.
		if(CountryInfo.isKorea()) {
			setDifficulty(0);
		} else {
			setDifficulty(1);
		}
		
		hintEnabled		= false;
		tutorialShown	= false;
		coins			= 0;
		
		autoSave		= false;
	}
	
	public void load(ByteStream in) {
		// Defaults are applied first so that fields missing from an older file keep their default
		// values.
		setDefaults();
		
		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			if(dataVersion >= 1) {
				
				
				setSoundEnabled(in.readBoolean());
				setMusicEnabled(in.readBoolean());
				setVibrationEnabled(in.readBoolean());
				// Must be read in the same order that save writes the fields.
				setQuality(in.readInt());	
				setDifficulty(in.readInt());
				setHintEnabled(in.readBoolean());	
				setTutorialShown(in.readBoolean());
			}
			
			if(dataVersion >= 2) {
				
				setCoins(in.readInt());
			}
			
			if(dataVersion >= 3) {
				setAutoSave(in.readBoolean());
			}
			
			header.finishRead(in);
		}
	}
	
	public int packData() {
		
		header.reset();
		
		// 13 = five booleans at one byte each plus two 4-byte ints (quality, difficulty).
		header.addField(13);	// for soundEnabled, musicEnabled, vibrationEnabled, quality, difficulty, hintEnabled, tutorialShown
		
		header.addField(4);		// for coins
		
		header.addField(1);		// for autoSave
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		
		if (out != null) {
			
			// packData resets the header and recomputes the size before the header is written.
			header.writeHeader(out, packData(), version);
			
			// The write order must match load. New fields go at the end, under a higher version.
			out.writeBoolean(soundEnabled);
			out.writeBoolean(musicEnabled);
			out.writeBoolean(vibrationEnabled);
			out.writeInt(quality);
			out.writeInt(difficulty);
			out.writeBoolean(hintEnabled);
			out.writeBoolean(tutorialShown);
			out.writeInt(coins);
			out.writeBoolean(autoSave);
			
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
	
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public int getQuality() {
		return quality;
	}

	public void setDifficulty(int difficulty) {
		
		this.difficulty = difficulty;
		
		GameStage.setLanguage(this.difficulty);
	}
	
	public int getDifficulty() {
		return this.difficulty;
	}
	
	public void setHintEnabled(boolean hintEnabled) {
		this.hintEnabled = hintEnabled;
	}
	
	public boolean isHintEnabled() {
		return hintEnabled;
	}
	
	public void setTutorialShown(boolean tutorialShown) {
		this.tutorialShown = tutorialShown;
	}
	
	public boolean isTutorialShown() {
		return tutorialShown;
	}
	
	public void setCoins(int coins) {
		this.coins = coins;
	}
	
	public int getCoins() {
		return this.coins;
	}
	
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}
	
	public boolean isAutoSave() {
		return autoSave;
	}
	
	public void saveLocal2() {
		
		Logger.log("Coin", "0916 : saveLocal()");
		
		// The buffer is sized by packData. Only getWritePos bytes are written to the file.
		ByteStream byteStream = new ByteStream(packData());
		save(byteStream);
		FileStore.write(fileName, byteStream.getData(), byteStream.getWritePos());
	}
	
	/**
	 * Returns the file length in bytes. Returns -1 when the file is empty or absent, and defaults
	 * are then in effect.
	 */
	public int loadLocal2() {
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
