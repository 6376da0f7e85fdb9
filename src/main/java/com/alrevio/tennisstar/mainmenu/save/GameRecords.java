/*
 * Keeps the player's running tallies and records in one save block. The eight counters sit in one
 * long array addressed by the index constants, so load, save and reset handle them with a single
 * loop. The win and combo methods raise the best values as the running ones grow and never lower
 * them. save writes every field in one fixed order after the header, and load reads them back in
 * that order.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import storage.SaveBase;

/**
 * Singleton for play records: counters, the win run, combos, two flags and the next ad time,
 * stored as a version 1 block of tennis.sav.
 */
public class GameRecords extends SaveBase {
	
	private static GameRecords instance = null;
	
	private final int version = 1;
	
	/**
	 * The traces use the play count as the player's level, up to this value.
	 */
	private final int maxLevel = 100;
	
	// Indexes into counts.
	private static final int GAME_PLAY = 0, EVENT = 1, LOTTERY_POINT = 2, LOTTERY = 3,
			PRESENT_GET = 4, AD_PLAY = 5, REWARD = 6, TICKET = 7;
	
	/**
	 * The length of 8 matches the eight index constants, so a new counter needs a new constant, a
	 * longer array and a larger block size.
	 */
	private long[] counts = new long[8];
	
	private int currentWinCount;
	private int bestWinCount;
	
	// Combo: the running one, the best of this game and the best ever.
	private int currentCombo;
	private int comboRecord;
	private int bestCombo;
	
	private boolean gameStarted;
	private boolean lotteryEnabled;
	
	/**
	 * A plain long that callers set; reset puts it back to 0.
	 */
	private long lastPlayTime;
	
	private GameRecords() {
		
	}
	
	public static GameRecords getInstance(){
		
		if(instance == null)
			instance = new GameRecords();
		
		return instance;
	}
	
	public void reset() {
		
		for(int i=0; i<counts.length; i++) {
			counts[i] = 0;
		}
		
		currentWinCount = 0;
		bestWinCount = 0;
		currentCombo = 0;
		comboRecord = 0;
		bestCombo = 0;
		gameStarted = false;
		lotteryEnabled = false;
		lastPlayTime = 0;
	}
	
	public long getGamePlayCount() {
		return counts[GAME_PLAY];
	}
	
	public void addGamePlayCount(int value) {
		counts[GAME_PLAY] += value;
	}
	
	public int getCappedPlayCount() {
		// Caps the count at maxLevel: a count of 37 gives 37, and a count of 250 gives 100.
		return (int) Math.min(counts[GAME_PLAY], maxLevel);
	}
	
	public long getEventCount() {
		return counts[EVENT];
	}
	
	public void addEventCount(int value) {
		counts[EVENT] += value;
	}
	
	public void setEventCount(int value) {
		counts[EVENT] = value;
	}
	
	public void addLotteryPoint(int value) {
		counts[LOTTERY_POINT] += value;
	}
	
	public long getLotteryCount() {
		return counts[LOTTERY];
	}
	
	public void addLotteryCount(int value) {
		counts[LOTTERY] += value;
	}
	
	public long getPresentGetCount() {
		return counts[PRESENT_GET];
	}
	
	public void addPresentGetCount(int value) {
		counts[PRESENT_GET] += value;
	}
	
	public long getAdPlayCount() {
		return counts[AD_PLAY];
	}
	
	public void addAdPlayCount(int value) {
		counts[AD_PLAY] += value;
	}
	
	public long getRewardCount() {
		return counts[REWARD];
	}
	
	public void addRewardCount(int value) {
		counts[REWARD] += value;
	}
	
	public long getTicketCount() {
		return counts[TICKET];
	}
	
	public void addTicketCount(int value) {
		counts[TICKET] += value;
	}
	
	// Win run
	
	/**
	 * Extends the current win run, and the best run with it.
	 */
	public void addWinCount(int value) {
		currentWinCount += value;
		
		// Only a rise above the best updates it, so clearing or setting the current run leaves
		// bestWinCount alone; runs of 3 and then, after a clear, 2 keep the best at 3.
		if(currentWinCount > bestWinCount)
			bestWinCount = currentWinCount;
	}
	
	public int getCurrentWinCount() {
		return currentWinCount;
	}
	
	public void setCurrentWinCount(int value) {
		currentWinCount = value;
	}
	
	public void clearCurrentWin() {
		currentWinCount = 0;
	}
	
	public int getBestWinCount() {
		return bestWinCount;
	}
	
	// Combo
	
	/**
	 * Extends the running combo, and this game's and the best combo with it.
	 */
	public void addCombo(int value) {
		currentCombo += value;
		
		// comboRecord is updated first, so bestCombo is compared with the new game record; with
		// current 4, record 3 and best 5, a gain of 2 gives 6, 6 and 6.
		if(currentCombo > comboRecord)
			comboRecord = currentCombo;
		
		if(comboRecord > bestCombo)
			bestCombo = comboRecord;
	}
	
	public int getCurrentCombo() {
		return currentCombo;
	}
	
	public void setCurrentCombo(int value) {
		currentCombo = value;
	}
	
	/**
	 * Ends the running combo at value when a ball the player should return is lost.
	 */
	public void recordWin(int value) {
		currentCombo = value;
	}
	
	public void resetCombo() {
		currentCombo = 0;
	}
	
	public int getComboRecord() {
		return comboRecord;
	}
	
	/**
	 * Clears only this game's record; bestCombo keeps the highest value reached across games.
	 */
	public void resetComboRecord() {
		comboRecord = 0;
	}
	
	public int getBestCombo() {
		return bestCombo;
	}
	
	public boolean isGameStarted() {
		return gameStarted;
	}
	
	public void setGameStarted(boolean value) {
		gameStarted = value;
	}
	
	public boolean isLotteryEnabled() {
		return lotteryEnabled;
	}
	
	public void setLotteryEnabled(boolean value) {
		lotteryEnabled = value;
	}
	
	public long getLastPlayTime() {
		return lastPlayTime;
	}
	
	public void setLastPlayTime(long value) {
		lastPlayTime = value;
	}
	
	// Load
	
	public void load(ByteStream in) {
		
		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			// A block below version 1 keeps every field as it was before the call.
			if(dataVersion >= 1) {
				
				// The read order matches save.
				for(int i=0; i<counts.length; i++) {
					counts[i] = in.readLong();
				}
				
				currentWinCount = in.readInt();
				bestWinCount = in.readInt();
				currentCombo = in.readInt();
				comboRecord = in.readInt();
				bestCombo = in.readInt();
				gameStarted = in.readBoolean();
				lotteryEnabled = in.readBoolean();
				lastPlayTime = in.readLong();
			}
			
			header.finishRead(in);
		}
	}
	
	public int computeSize() {
		
		header.reset();
		
		// The fields counted here add up to 8 × 8 + 20 + 2 + 8 = 94 bytes, and they must stay in
		// step with the writes in save.
		header.addField(counts.length * 8);	// for counts[]
		
		header.addField(5 * 4);		// for the win and combo ints
		
		header.addField(2);			// for gameStarted, lotteryEnabled
		
		header.addField(8);			// for lastPlayTime
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			
			// computeSize runs as an argument, so the header is reset and measured before
			// writeHeader uses it.
			header.writeHeader(out, computeSize(), version);
			
			for(int i=0; i<counts.length; i++) {
				out.writeLong(counts[i]);
			}
			
			out.writeInt(currentWinCount);
			out.writeInt(bestWinCount);
			out.writeInt(currentCombo);
			out.writeInt(comboRecord);
			out.writeInt(bestCombo);
			out.writeBoolean(gameStarted);
			out.writeBoolean(lotteryEnabled);
			out.writeLong(lastPlayTime);
		}
	}
}
