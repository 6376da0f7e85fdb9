/*
 * Tracks a row of skill slots, each with a skill id, a level, an unlocked flag and an opened flag,
 * plus the equipped skill id and the time of the last unlock. unlockNext unlocks slots from the
 * lowest locked one upward, marks the slot opened and stamps the time that isSkillOpenedToday
 * compares with the current calendar day. Opened flags stay set until clearOpened, so
 * findLastOpened and hasOpened can report fresh unlocks. The block is saved with its slot count,
 * so load can rebuild the arrays when a file holds a different count.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.solmerex.value.IntValue;
import com.alrevio.game.DateUtils;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.equipment2.IndexMapper;
import storage.SaveBase;

/**
 * Singleton for skill progress. skillIds, skillLevels, skillUnlocked and skillOpened are parallel
 * arrays, all of length capacity.
 */
public class SkillSave extends SaveBase {
	
	private static SkillSave instance = null;
	
	// 스킬 정보
	private int equippedSkillId;
	/**
	 * ElapsedTimer value at the last unlockNext. 0 means no unlock has been stamped, and load
	 * pulls a value later than now back to now.
	 */
	private long lastUpdateTime;
	
	// 스킬 테이블
	private final int version = 2;
	/**
	 * Slot count the constructor's arrays are built for; load rebuilds the arrays only when a
	 * file's count differs from this.
	 */
	private final int skillCount = 12;		
		
	/**
	 * Current slot count; load replaces it with the count stored in the file.
	 */
	private int capacity = 12;										

	private int[] skillIds = null;
	private IntValue[] skillLevels = null;
	private boolean[] skillUnlocked = null;
	
	private boolean skillOpened[] = null;
	
	/**
	 * The arrays must exist before reset runs, because reset writes into every slot.
	 */
	private SkillSave() {
		
		skillIds = new int[capacity];
		
		skillLevels = new IntValue[capacity];
		for(int i=0; i<capacity; i++) {
			skillLevels[i] = new IntValue(0);
		}
		
		skillUnlocked = new boolean[capacity];
		this.skillOpened = new boolean[capacity];
		
		reset();
	}
	
	@Override
	public void release() {
		clearArrays();
		
		super.release();
	}
	
	/**
	 * Each level holder is reset before its reference is dropped.
	 */
	private void clearArrays() {
        
        skillIds = null;
        
        for(int i=0; i<skillLevels.length; i++) {
			if(skillLevels[i] != null) {
				skillLevels[i].reset();
				skillLevels[i] = null;
			}
		}
        
        skillLevels = null;
        
        skillUnlocked = null;
        this.skillOpened = null;
	}
	
	public static SkillSave getInstance(){
		
		if(instance == null) {
			instance = new SkillSave();
		}
		
		return instance;
	}

	/**
	 * Slot i gets the id IndexMapper.imageIndexToSkillId(i), level 0 and both flags cleared;
	 * lastUpdateTime is left as it is.
	 */
	public void reset() {
		
		for(int i=0; i<capacity; i++) {
			skillIds[i] = IndexMapper.imageIndexToSkillId(i);
			
			if(skillLevels[i] != null)
				skillLevels[i].setValue(0);
			
			skillUnlocked[i] = false;
			this.skillOpened[i] = false;
		}
		
		equippedSkillId = 0;
	}
	
	public int getCount() {
		return capacity;
	}
	
	// idx로 스킬ID 가져옴
	public int getSkillId(int skillIdx) {
		return skillIds[skillIdx];
	}
	
	// ID로 스킬 인덱스 가져옴
	public int findSkillIndex(int id) {
		for(int i=0; i<capacity; i++) {
			if(skillIds[i] == id)
				return i;
		}
		
		return -1;
	}
	
	public int getLevelById(int id) {
		
		// Stays 0 when no slot holds the id.
		int level = 0;
				
		for(int i=0; i<capacity; i++) {
			if(skillIds[i] == id) {
				
				level = skillLevels[i].getValue();
				break;
			}
		}
		
		return level;
	}
	
	// idx로 스킬 레벨 가져옴
	public int getLevel(int skillIdx) {
		return skillLevels[skillIdx].getValue();
	}
	
	// idx로 스킬 레벨 증감 (0 미만이면 0)
	public void addLevel(int skillIdx, int value) {
		skillLevels[skillIdx].add(value);
		
		// Example: level 2 plus -5 gives -3, which is then set to 0.
		if(skillLevels[skillIdx].getValue() < 0)
			skillLevels[skillIdx].setValue(0);
	}
	
	// id로 스킬 레벨 증감
	public void addLevelById(int id, int level) {
		// The id must be in skillIds; otherwise findSkillIndex gives -1 and the array access in
		// addLevel throws ArrayIndexOutOfBoundsException.
		addLevel(findSkillIndex(id), level);
	}
	
	public void setUnlocked(int skillIdx, boolean value) {
		skillUnlocked[skillIdx] = value;
	}
	
	public boolean isUnlocked(int skillIdx) {
		return skillUnlocked[skillIdx];
	}
	
public void setOpened(int skillIdx, boolean value) {
		
		this.skillOpened[skillIdx] = value;
	}
    
    // 가장 최근에 오픈된 스킬 인덱스 찾음(해금)!
    public int findLastOpened() {
        
        // Scans from the top slot down, so with slots 2 and 5 opened it returns 5; it returns -1
        // when no slot is opened.
        for(int i=capacity-1; i>=0; i--) {
			if(this.skillOpened[i])
				return i;
		}
		
		return -1;
    }
    
    // 스킬 Opened 초기화
    public void clearOpened() {
        for(int i=0; i<capacity; i++) {
			this.skillOpened[i] = false;
		}
    }
    
    // 스킬 Opened
	public boolean hasOpened() {
		
		boolean opened = false;
				
		for(int i=0; i<capacity; i++) {
			if(this.skillOpened[i]) {
				opened = true;
				break;
			}
		}
		
		return opened;
	}
	
	public void setEquippedSkillId(int value) {
		equippedSkillId = value;
	}
	
	public int getEquippedSkillId() {
		return equippedSkillId;
	}

	// 잠금 해제된 Skill 개수를 idx 까지 구한다
	public int countLockedUpTo(int skillIdx) {
		
		int n = 0;
		
		for(int i=0; i<capacity; i++) {
			// Counts slots 0..skillIdx that are still locked. Example: skillIdx 3 with only slot 1
			// unlocked gives 3. A negative skillIdx gives 0.
			if(i <= skillIdx && !skillUnlocked[i])
				n++;
		}
		
		return n;
	}
	
	public int findFirstLocked() {
		int n = -1;
		
		for(int i=0; i<capacity; i++) {
			// Returns the lowest slot still locked, or -1 when every slot is unlocked.
			if(!skillUnlocked[i]) {
				n = i;
				break;
			}
		}
		
		return n;
	}

	public void setLastUpdate(long value) {
		lastUpdateTime = value;
	}
	
	public long getLastUpdate() {
		return lastUpdateTime;
	}
	
	/**
	 * Returns false when no unlock time is stored. Otherwise it compares the year, month and day
	 * of lastUpdateTime with those of the current elapsed time. Any later calendar day gives true,
	 * including a new month or year whose day number is smaller; the same day or an earlier date
	 * gives false.
	 */
	public boolean isSkillOpenedToday() {
		
		boolean skillOpened = false;
		long lastSaveTime = getLastUpdate();
		
		if(lastSaveTime > 0) {
			
			int save_year   = DateUtils.getYear(lastSaveTime);
			int save_month  = DateUtils.getMonth(lastSaveTime);
			int save_day    = DateUtils.getDayOfMonth(lastSaveTime); // 일 구하기
			
			long nowTime   = ElapsedTimer.getElapsed();
			
			int now_year     = DateUtils.getYear(nowTime);
			int now_month    = DateUtils.getMonth(nowTime);
			int now_day      = DateUtils.getDayOfMonth(nowTime);
		
			Logger.log("@@@", "save_year = " + save_year + ", "
					+ "save_month = " + save_month + ", "
					+ "save_day = " + save_day);
			
			Logger.log("@@@", "now_year = " + now_year + ", "
					+ "now_month = " + now_month + ", "
					+ "now_day = " + now_day);


			if (now_year > save_year) {
				skillOpened = true;
			} else if ((now_year >= save_year) && (now_month > save_month)) {
				skillOpened = true;
			}  else if((now_year >= save_year) && (now_month >= save_month) && (now_day > save_day)) {
				skillOpened = true;
			}
		}
		
		if(skillOpened) {
			Logger.log("@@@", "checkSkillOpenedTime() == true");
		} else {
			Logger.log("@@@", "checkSkillOpenedTime() == false");
		}
		
		return skillOpened;
	}
	
	/**
	 * Sets both the unlocked and opened flags on the lowest slot still locked, then stamps the
	 * time. Returns that slot, or -1 if none is left.
	 */
	public int unlockNext() {
		
		int idx = findFirstLocked();
        
        if(idx != -1) {
        	setUnlocked(idx, true);
        	setOpened(idx, true);
        	
        	setLastUpdate(ElapsedTimer.getElapsed());
        }
        
        return idx;
	}
	
	// Load
	
	public void load(ByteStream in) {
		
		if (in != null) {
			int dataVersion = header.readVersion(in);

			if(dataVersion >= 1) {
				
				// The stored slot count replaces capacity before any array is read, so the loops
				// below read exactly as many entries as save wrote.
				capacity = in.readInt();
						
				if(capacity != skillCount) {
					
					clearArrays();
					
					skillIds = new int[capacity];
					
					skillLevels = new IntValue[capacity];
					for(int i=0; i<capacity; i++) {
						skillLevels[i] = new IntValue(0);
					}
					
					skillUnlocked = new boolean[capacity];
					this.skillOpened = new boolean[capacity];
				}

				// The read order matches save: IDs, levels, unlocked flags, points, time, then
				// opened flags.
				for(int i=0; i<capacity; i++) {
					skillIds[i] = in.readInt();
				}
				
				for(int i=0; i<capacity; i++) {
					skillLevels[i].readFrom(in);
				}
				
				for(int i=0; i<capacity; i++) {
					skillUnlocked[i] = in.readBoolean();
				}
					
				equippedSkillId = in.readInt();
					
				lastUpdateTime = in.readLong();
			}
					
			// Version 1 files carry no opened flags, so the flags keep whatever state they had.
			if(dataVersion >= 2) {
				  for(int i=0; i<capacity; i++) {
		               this.skillOpened[i] = in.readBoolean();
		          }
			}
			
			header.finishRead(in);
			
			// Clamping after the read stops a stored time later than the current elapsed time from
			// being used as it is; the clamp runs only when a stream was given.
			if (lastUpdateTime > ElapsedTimer.getElapsed()) {
				lastUpdateTime = ElapsedTimer.getElapsed();
			}
		}else {
			// A null stream resets the slots instead of keeping their state.
			reset();
		}
	}
	
	/**
	 * Example with capacity 12: 4 + 48 + the twelve level sizes + 12 + 4 + 8 + 12, which is 88
	 * bytes plus the levels.
	 */
	public int packData() {
		
		header.reset();
		
		header.addField(4);		// for "capacity"
		header.addField(capacity * 4); // for skillIds[]
		
		for(int i=0; i<capacity; i++) {
			
			header.addField(skillLevels[i].getByteSize());
		}
		
		header.addField(capacity * 1); // for skillUnlocked[]
		
		header.addField(4);		// for equippedSkillId
		
		header.addField(8);			// for lastUpdateTime
		
		header.addField(capacity * 1); // for skillOpened[]
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			
			header.writeHeader(out, packData(), version);
			
			out.writeInt(capacity);
			
			for(int i=0; i<capacity; i++) {
				out.writeInt(skillIds[i]);
			}
			
			for(int i=0; i<capacity; i++) {
				skillLevels[i].writeTo(out);
			}
			
			for(int i=0; i<capacity; i++) {
				out.writeBoolean(skillUnlocked[i]);
			}
			
			out.writeInt(equippedSkillId);
			
			out.writeLong(lastUpdateTime);
			
			// If the opened flags were dropped, they are rebuilt as all false, so the block still
			// has the length that packData counted.
			if(this.skillOpened == null) { 
				this.skillOpened = new boolean[capacity]; 
				
				for(int i=0; i<capacity; i++) { 
					this.skillOpened[i] = false; 
				} 
			}
			
			for(int i=0; i<capacity; i++) {
				out.writeBoolean(this.skillOpened[i]);
			}
		}
	}

	
}
