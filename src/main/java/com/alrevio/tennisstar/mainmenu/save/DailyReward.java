/*
 * Tracks coupon claims, the game streak and the two coupon pets, and writes them as one save
 * block. Callers set the flags and the streak as plain fields. isBeforeDeadline turns the game
 * clock into a yyyymmdd number and compares it with the fixed deadlines, and resetExpiredRewards
 * uses it to clear pet flags whose coupon has expired. load and save move the same five fields in
 * the same order, and computeSize gives the block's size.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.alrevio.game.DateUtils;
import com.alrevio.game.ElapsedTimer;
import storage.SaveBase;

/**
 * Singleton for the coupon event, stored as a version 1 block of tennis.sav. Day and month flags
 * mark coupon types 1 and 2 as used. Coupon 2 grants pet (1,5) (year flag); with coupon 1 used,
 * each game adds to the streak, and a streak of 10 grants pet (1,4) (week flag).
 */
public class DailyReward extends SaveBase {
	
	private static DailyReward instance = null;
	
	private final int version = 1;
	
	/**
	 * Last day (yyyymmdd) on which each coupon type, by index, is valid. Fixed: no setting moves
	 * them.
	 */
	private static final int[] deadlines = { 0, 20300630, 20301231 };
	
	/**
	 * The coupon pets as { group, slot }: index 0 is the streak pet, 1 the coupon 2 pet.
	 */
	private static final int[][] rewards = { { 1, 4 }, { 1, 5 } };
	
	private boolean dayClaimed;
	private boolean monthClaimed;
	private boolean yearClaimed;
	private boolean weekClaimed;
	private int streak;
	
	private DailyReward() {
		
	}
	
	public static DailyReward getInstance(){
		
		if(instance == null)
			instance = new DailyReward();
		
		return instance;
	}
	
	public void reset() {
		dayClaimed = false;
		monthClaimed = false;
		yearClaimed = false;
		weekClaimed = false;
		streak = 0;
	}
	
	/**
	 * True while today, by the game clock, is on or before the deadline of the coupon type. False
	 * for an unknown type or while the clock is not running.
	 */
	public boolean isBeforeDeadline(int type) {
		
		long now = ElapsedTimer.getElapsed();
		
		// Index 0 of deadlines is never read, since types below 1 are rejected; type 3 is rejected
		// too, as deadlines has length 3.
		if(now == 0 || type < 1 || type >= deadlines.length)
			return false;
		
		// Month and day are each below 100, so the packed number sorts in calendar order and a
		// plain integer compare against the deadline works.
		int today = DateUtils.getYear(now) * 10000 + DateUtils.getMonth(now) * 100
				+ DateUtils.getDayOfMonth(now);
		
		return today <= deadlines[type];
	}
	
	/**
	 * A coupon pet is taken back once its coupon type's deadline has passed.
	 */
	public void resetExpiredRewards() {
		
		// While the clock is not running, both checks return false, so a call at that point clears
		// both pet flags.
		if(!isBeforeDeadline(1))
			weekClaimed = false;
		
		if(!isBeforeDeadline(2))
			yearClaimed = false;
	}
	
	public boolean isDayClaimed() {
		return dayClaimed;
	}
	
	public void setDayClaimed(boolean value) {
		dayClaimed = value;
	}
	
	public boolean isMonthClaimed() {
		return monthClaimed;
	}
	
	public void setMonthClaimed(boolean value) {
		monthClaimed = value;
	}
	
	public boolean isYearClaimed() {
		return yearClaimed;
	}
	
	public void setYearClaimed(boolean value) {
		yearClaimed = value;
	}
	
	public boolean isWeekClaimed() {
		return weekClaimed;
	}
	
	public void setWeekClaimed(boolean value) {
		weekClaimed = value;
	}
	
	public void addStreak(int value) {
		streak += value;
	}
	
	public int getStreak() {
		return streak;
	}
	
	// Coupon pets
	
	public int getRewardCount() {
		return rewards.length;
	}
	
	public boolean isRewardAvailable(int index) {
		// Any index other than 0, including 1, reads the year flag.
		return index == 0 ? weekClaimed : yearClaimed;
	}
	
	public boolean isAnyRewardAvailable() {
		return weekClaimed || yearClaimed;
	}
	
	public int getRewardGroup(int index) {
		return rewards[index][0];
	}
	
	public int getRewardSlot(int index) {
		return rewards[index][1];
	}
	
	// Load
	
	public void load(ByteStream in) {
		
		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			// A block stored below version 1 keeps the current field values, and finishRead runs
			// either way.
			if(dataVersion >= 1) {
				
				// The read order matches save.
				dayClaimed = in.readBoolean();
				monthClaimed = in.readBoolean();
				yearClaimed = in.readBoolean();
				weekClaimed = in.readBoolean();
				streak = in.readInt();
			}
			
			header.finishRead(in);
		}
	}
	
	public int computeSize() {
		
		header.reset();
		
		// The sizes added here must match what save writes, field for field, so a new field needs
		// an entry here as well as in load and save.
		header.addField(4);		// for dayClaimed, monthClaimed, yearClaimed, weekClaimed
		
		header.addField(4);		// for streak
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			
			header.writeHeader(out, computeSize(), version);
			
			out.writeBoolean(dayClaimed);
			out.writeBoolean(monthClaimed);
			out.writeBoolean(yearClaimed);
			out.writeBoolean(weekClaimed);
			out.writeInt(streak);
		}
	}
}
