package com.alrevio.tennisstar.match;

import com.solmerex.asset.AssetLoader;
import com.solmerex.audio.AudioPlayer;
import com.solmerex.game.BodyManager;
import com.solmerex.game.TimerListener;
import com.solmerex.storage.FileStorage;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.tables.GameExtendTextTable;
import com.alrevio.tennisstar.tables.GameExtendTextTableEng;
import com.alrevio.tennisstar.tables.GameTextTable;
import com.alrevio.tennisstar.tables.GameTextTableChi;
import com.alrevio.tennisstar.tables.GameTextTableEng;
import com.alrevio.tennisstar.tables.GameTextTableJap;
import com.alrevio.tennisstar.tutorial.TutorialListener;

public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, NumberCounter.NumberListener {
	public static boolean debugMode;
	private static int language;
	public int currentSet;
	private Callback callback;
	private RealtimeMultiplayer networkSocket;
	public boolean autoPlay;
	public boolean isPaused;
	public int comboCount;
	public int aimOffset;
	public int forehandCount;
	public int backhandCount;
	public int badCount;
	public int ballType;
	public int currentGame;
	public String playerName;
	public int serveType;
	public String opponentName;
	public int opponentType;
	public int courtType;
	public int playerType;
	public int numberOfSets;
	public int ballCount;
	public int bounceCount;
	public int endGameCount;
	public int[] setScores;
	public int[] gameScores;
	public int loseCount;
	public int cooldown;
	
	public void releaseSounds() {
		// playSound stops the ballType clip, so this stops that clip before stopping everything
		// else.
		playSound();
		AudioPlayer.stopAll();
	}
	
	public void playSound() {
		AudioPlayer.stop(ballType);	
	}
	
	public void onVoiceDone(int soundId) {
	}
		
	public void setVolume(float percent) {
		AudioPlayer.setVolume(percent);
	}
	
	public void playWinVoice() {
		// Mode 0 picks from the _kor clips; any other mode picks from the _eng clips.
		if (getMode() == 0) {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: rollPercentOnce(R.raw.voice_win1_kor, false); break;
			case 1: rollPercentOnce(R.raw.voice_win2_kor, false); break;
			case 2: rollPercentOnce(R.raw.voice_win3_kor, false); break;
			case 3: rollPercentOnce(R.raw.voice_win4_kor, false); break;
			case 4: rollPercentOnce(R.raw.voice_win5_kor, false); break;
			case 5: rollPercentOnce(R.raw.voice_win6_kor, false); break;
			}			
		} else {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: rollPercentOnce(R.raw.voice_win1_eng, false); break;
			case 1: rollPercentOnce(R.raw.voice_win2_eng, false); break;
			case 2: rollPercentOnce(R.raw.voice_win3_eng, false); break;
			case 3: rollPercentOnce(R.raw.voice_win4_eng, false); break;
			case 4: rollPercentOnce(R.raw.voice_win5_eng, false); break;
			case 5: rollPercentOnce(R.raw.voice_win6_eng, false); break;
			}
		}
	}
	
	public void playLoseVoice() {
		if (getMode() == 0) {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: rollPercentOnce(R.raw.voice_lose1_kor, false); break;
			case 1: rollPercentOnce(R.raw.voice_lose2_kor, false); break;
			case 2: rollPercentOnce(R.raw.voice_lose3_kor, false); break;
			case 3: rollPercentOnce(R.raw.voice_lose4_kor, false); break;
			case 4: rollPercentOnce(R.raw.voice_lose5_kor, false); break;
			case 5: rollPercentOnce(R.raw.voice_lose6_kor, false); break;
			}			
		} else {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: rollPercentOnce(R.raw.voice_lose1_eng, false); break;
			case 1: rollPercentOnce(R.raw.voice_lose2_eng, false); break;
			case 2: rollPercentOnce(R.raw.voice_lose3_eng, false); break;
			case 3: rollPercentOnce(R.raw.voice_lose4_eng, false); break;
			case 4: rollPercentOnce(R.raw.voice_lose5_eng, false); break;
			case 6: rollPercentOnce(R.raw.voice_lose6_eng, false); break;
			}
		}
	}

	public static void resetStatics() {
	}
	
	public static String getGameText(int line) {
		String result;
		// Languages 1, 2 and 3 pick the English, Japanese and Chinese files; any other value falls
		// back to the default table. line must be a valid index into the chosen values array.
		switch(language) {
		case 1: {
			result = AssetLoader.readString("Txt_Game_Eng.bar", GameTextTableEng.values[line]);
			break;
		}
		case 2: {
			result = AssetLoader.readString("Txt_Game_Jap.bar", GameTextTableJap.values[line]);
			break;
		}
		case 3: {
			result = AssetLoader.readString("Txt_Game_Chi.bar", GameTextTableChi.values[line]);
			break;
		}
		default: {
			result = AssetLoader.readString("Txt_Game.bar", GameTextTable.values[line]);
			break;
		}
		}
		return result;
	}
	
	public static String getGameExtendText(int line) {
		String result;
		// Languages 1 to 3 all read the English extend file; only the default reads the base file.
		switch(language) {
		case 1: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		case 2: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		case 3: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		default: {
			result = AssetLoader.readString("Game_Txt_GameExtend.bar", GameExtendTextTable.values[line]);
			break;
		}		
		}		
		return result;
	}
		
	public void saveGameResult() {
		byte b[] = null;
		FileStorage fs = null;
		
		// The save record is 28 bytes; a missing or short one starts from zeroed fields.
		if (callback == null) {
			fs = new FileStorage(((GameScene) getRoot()).context);
			b = new byte[28];
			int blc = fs.read("gamedata.sav", b, 0, 28);
			if (blc != 28) {
				MathUtil.writeInt(b, 0, 0);
				MathUtil.writeInt(b, 0, 12);
				MathUtil.writeInt(b, 0, 20);
				MathUtil.writeInt(b, 0, 24);
			}	
			
			// Offsets 4 and 8 hold the two set counts; offset 16 receives the score before the
			// record is written back.
			MathUtil.writeInt(b, setScores[0], 4);
			MathUtil.writeInt(b, setScores[1], 8);
		}
		
		// Base score is 1000 plus 1100 per combo, so 4 combos give 5400. The bonus below depends
		// on setScores[1]: 0 adds 3000, 1 adds 2000, 2 adds 1000, anything else adds nothing.
		int score = (comboCount * 1100) + 1000;

		if (setScores[1] == 0) {
			score += 3000;
		} else if (setScores[1] == 1) {
			score += 2000;
		} else if (setScores[1] == 2) {
			score += 1000;
		}

		// Skip the ratio bonus when no shots were counted, avoiding division by zero. Each term
		// divides before multiplying, so percentages truncate: 6 forehand, 3 backhand and 1 bad
		// give 600 + 150 = 750 added.
		int ns = forehandCount + backhandCount + badCount;
		if (ns > 0) {
			score = score + forehandCount * 100 / ns * 10 + backhandCount * 100 / ns * 5;
		}

		// The stored score never goes below 100.
		if (score < 100) {
			score = 100;
		}
		// Only an autoplay that is neither paused nor on a ready network session gets 3 (when
		// setScores[0] leads) or 1; any other autoplay or paused game gets 0, and a normal
		// unpaused game stores the full score.
		if (autoPlay) {
			if  (!(autoPlay && networkSocket != null && networkSocket.isReady()) && !isPaused) {
				aimOffset = setScores[0] > setScores[1] ? 3 : 1;	
			} else {
				aimOffset = 0;	
			}
		} else if (isPaused) {
			aimOffset = 0;
		} else {
			aimOffset = score;
		}
				
		// b and fs are only created under the same callback == null test above, so this write must
		// keep that guard or it would use null.
		if (callback == null) {
			MathUtil.writeInt(b, score, 16);
			fs.write("gamedata.sav", b, 0, 28);
			fs.detach();
		}
	}
}
