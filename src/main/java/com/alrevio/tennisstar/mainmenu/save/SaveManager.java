/*
 * Gathers the lazily created instances of several save blocks and writes them into "tennis.sav",
 * after a header and an 8-byte time value. A new SaveManager takes the instances that exist when
 * it is built, and load, save and packData then walk them in one fixed order, with each block
 * writing its own header. saveToFile refuses to write while ElapsedTimer reports 0, and
 * loadFromFile falls back to reset when there is no file.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import storage.FileStore;
import storage.SaveBase;

/**
 * Combines several singleton save blocks into "tennis.sav". Block order must be identical in save,
 * load and packData, or later blocks read misaligned data.
 */
public class SaveManager extends SaveBase {
	
	private final String logTag = "SaveHandler";
	private final int version = 3;
	private final String fileName = "tennis.sav";
	
	
	/**
	 * Filled only by load and zeroed by reset. save writes the current ElapsedTimer value in its
	 * place, so this field holds the time stored in the last file read.
	 */
	private long lastSaveTime = 0;
	
	private CoinWallet coinWallet;
	private EquipmentManager equipmentManager;
	private PlayTimeSave playTimeSave;
	private GameRecords gameRecords;
	private DailyReward dailyReward;
	private SkillSave skillSave;
	
	public SaveManager() {
		
		coinWallet = CoinWallet.getInstance();
		equipmentManager = EquipmentManager.getInstance();
		playTimeSave = PlayTimeSave.getInstance();
		gameRecords = GameRecords.getInstance();
		dailyReward = DailyReward.getInstance();
		skillSave = SkillSave.getInstance();
	}
	
	/**
	 * Only drops the references; the block instances stay alive. After this, load, save and reset
	 * skip every block through their null checks.
	 */
	@Override
	public void release() {

		coinWallet = null;
		equipmentManager = null;
		playTimeSave = null;
		gameRecords = null;
		dailyReward = null;
		skillSave = null;
	}
	
	public void reset() {
		
		lastSaveTime = 0;
		
		if(coinWallet != null)
			coinWallet.setDefaults();
		
		if(equipmentManager != null)
			equipmentManager.clearItems();
		
		// start sets the play-time counter back to 0 and rebuilds it if it was released.
		if(playTimeSave != null)
			playTimeSave.start();
		
		if(gameRecords != null)
			gameRecords.reset();
			
		if(dailyReward != null)
			dailyReward.reset();
		
		if(skillSave != null)
			skillSave.reset();
	}	

	public void load(ByteStream in) {
		
		if (in != null) {
			int dataVersion = header.readVersion(in);

			if(dataVersion >= 1) {
				
				Logger.log(logTag, "0916 : load()");
				
				// 8 bytes, matching the first field added in packData.
				lastSaveTime = in.readLong();
				
				if(coinWallet != null)
					coinWallet.load(in);

				if(equipmentManager != null)
					equipmentManager.read(in);

				if(playTimeSave != null)
					playTimeSave.load(in);
				
				if(gameRecords != null)
					gameRecords.load(in);
				
			}


			
			// Blocks added in later versions are read only when present. With a version 1 file,
			// dailyReward and skillSave keep their current state.
			if(dataVersion >= 2) {
				if(dailyReward != null)
					dailyReward.load(in);
			}
			
			if(dataVersion >= 3) {
				if(skillSave != null)
					skillSave.load(in);
			}
			
			header.finishRead(in);
		}
	}
	
	/**
	 * playTimeSave.packData and skillSave.packData rebuild those blocks' own headers, and their
	 * save methods rebuild them again before writing.
	 */
	public int packData() {
		
		header.reset();
		
		header.addField(8);		// for lastSaveTime

		if(coinWallet != null)
			header.addField(coinWallet.computeSize());
		
		if(equipmentManager != null)
			header.addField(equipmentManager.pack());
		
		if(playTimeSave != null)
			header.addField(playTimeSave.packData());
		
		if(gameRecords != null)
			header.addField(gameRecords.computeSize());
		
		header.addField(dailyReward.computeSize());
		
		header.addField(skillSave.packData());
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			header.writeHeader(out, packData(), version);
			
			// The current elapsed time is written here, not lastSaveTime; saveToFile makes sure it
			// is not 0.
			out.writeLong(ElapsedTimer.getElapsed());
			
			if(coinWallet != null)
				coinWallet.save(out);
			
			if(equipmentManager != null)
				equipmentManager.write(out);
			
			if(playTimeSave != null)
				playTimeSave.save(out);
			
			if(gameRecords != null)
				gameRecords.save(out);
			
			if(dailyReward != null)
				dailyReward.save(out);
			
			if(skillSave != null)
				skillSave.save(out);
			
		}
	}
	
	// Save & Load
	
	public void saveToFile() {
		
		Logger.log(logTag, "0916 : saveLocal()");
		
		Logger.log("@@@", "Times.getNowTime() = " + ElapsedTimer.getElapsed());
		
		// With a zero elapsed time nothing is written, and any existing file keeps its previous
		// contents.
		if(ElapsedTimer.getElapsed() == 0) {
			
			Logger.log("@@@", "save fail");
			
		} else {
			
			ByteStream byteStream = new ByteStream(packData());
			save(byteStream);
			FileStore.write(fileName, byteStream.getData(), byteStream.getWritePos());
			
		}
	}
	
	/**
	 * Returns the file length, or -1 after reset when FileStore.size reports 0 or less.
	 */
	public int loadFromFile() {
		int fileLen = FileStore.size(fileName);
		
		Logger.log(logTag, "0916 : loadLocal() len = " + fileLen);
		
		if (fileLen > 0) {
			byte[] buff = FileStore.read(fileName);
			load(new ByteStream(buff));
			
		} else {
			reset();
			fileLen = -1;
		}
		
		return fileLen;
	}

}
