/*
 * Static entry points for game services: achievement unlocks and increments, score submission, a
 * sign-in gate and cloud save. runWhenSignedIn raises the loading count and posts a
 * SignInCheckTask to the main thread. That task runs the action at once or waits for sign-in
 * through SignInCallback, and both sign-in outcomes and the already-signed-in path lower the count
 * again. Saving packs SaveManager data into a ByteStream and uploads it under one fixed name.
 * Loading starts when the saved-games result carries snapshot metadata. pendingBitmap and
 * pendingListener are shared state filled by the action constructors.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import com.solmerex.game.ByteStream;
import com.alrevio.game.LoadingController;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import games.helper.GameHelper;

public class SnapshotHelper
{
	/**
	 * One name used by both saveSnapshot and loadSnapshot, so both work on the same snapshot.
	 */
	private static String SNAPSHOT_NAME = "tennisstar_snapshot";
	
	
	public static void onNoOp()
	{
		// 아무런 동작도 진행하지 않는다.
	}
	
	
	/**
	 * Unlocks one achievement and adds one step to four incremental ones; the mid, late and end
	 * variants follow the same pattern with their own IDs.
	 */
	public static void unlockEarlyAchievements()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		
		gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQBA");
		
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQEQ", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQEg", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQEw", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQFA", 1);
	}
	
	
	public static void unlockMidAchievements()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();

		gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQBQ");
		
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQFQ", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQFg", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQFw", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQGA", 1);
	}
	
	
	public static void unlockLateAchievements()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();

		gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQBg");
		
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQGQ", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQGg", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQGw", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQHA", 1);
	}
	
	
	public static void unlockEndAchievements()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();

		gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQCA");
		
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQIQ", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQIg", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQIw", 1);
		gameHelper.incrementAchievement("CgkIh4aOsZsNEAIQJA", 1);
	}
	
	
	/**
	 * Levels 1 to 8 each unlock one achievement; any other level does nothing.
	 */
	public static void unlockLevelAchievement(int level)
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		
		switch (level)
		{
			case  1 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQCQ"); break;
			case  2 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQCg"); break;
			case  3 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQCw"); break;
			case  4 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQDA"); break;
			case  5 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQDQ"); break;
			case  6 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQDg"); break;
			case  7 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQDw"); break;
			case  8 : gameHelper.unlockAchievement("CgkIh4aOsZsNEAIQEA"); break;
		}
	}
	
	
	public static void incrementProgress(int offset)
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();

		gameHelper.submitScoreAndLoad("CgkIh4aOsZsNEAIQAw", 1, 0, offset);		
	}
	
	
	public static void submitScore(int score)
	{
		GameHelper.getExistingInstance().submitScore("CgkIh4aOsZsNEAIQAg", score);
	}
	
	
	/**
	 * The level goes in as a score value on a leaderboard separate from the one submitScore uses.
	 */
	public static void submitLevel(int level)
	{
		GameHelper.getExistingInstance().submitScore("CgkIh4aOsZsNEAIQAQ", level);
	}
	
	
	public static void showAchievementsUi()
	{
		GameHelper.getExistingInstance().getOrCreateClient().e();
	}
	
	
	public static void runWhenSignedIn(Action action)
	{
		// 로긴에 들어가기 동안 로딩을 넣는다.
		LoadingController.getInstance().increment();
		
		// 로긴확인을 위하여 지연시간을 두어서 실행한다
		Handler handler = new Handler(Looper.getMainLooper());
		// Even a zero delay defers run until the main looper handles the message, so the check
		// never runs inside this call.
		handler.postDelayed(new SignInCheckTask(action), 0);
	}
	
	
	/**
	 * Only request code 9009 is handled, and a null intent is ignored. With the metadata extra,
	 * the count raised here is lowered by SnapshotLoadCallback on a failed load, or by the
	 * SaveResultCallback of its re-save on success. The new-snapshot extra is only logged.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.log("", "1014 : onActivityResult() requestCode = " + requestCode);
		
		switch (requestCode) 
		{
			case 9009 :
			{
				if (data != null)
				{
					if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
					{
						// 스냅샷을 보냈다면 로딩을 넣는다.
						LoadingController.getInstance().increment();
						
						Logger.log("", "1014 : Snapshots.EXTRA_SNAPSHOT_METADATA");
						
						// Load a snapshot.
						loadSnapshot();
						
						
					} else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
						Logger.log("", "1014 : Snapshots.EXTRA_SNAPSHOT_NEW");
					}
				}
			}
		}
	}
	
	
	/**
	 * Written by the SaveSnapshotAction and SaveAndSubmitAction constructors, each overwriting the
	 * last; read when saveSnapshot is called with it.
	 */
	static Bitmap pendingBitmap;
	/**
	 * Read by SaveResultCallback, which reports to it only after a successful save.
	 */
	static ProgressListener pendingListener;
	
	
	/**
	 * Afterwards saveSnapshot receives a null bitmap from its callers here, and SaveResultCallback
	 * skips the progress report.
	 */
	public static void clearPending()
	{
		pendingBitmap = null;
		pendingListener = null;
	}
	
	
	/**
	 * Serialises the whole save into a buffer sized by packData and uploads it under
	 * SNAPSHOT_NAME. SaveResultCallback lowers the loading count, so callers must raise it first.
	 */
	public static void saveSnapshot(Bitmap iconImage)
	{
		SaveManager saveManager = new SaveManager();
		
		int size = saveManager.packData();
		ByteStream buffer = new ByteStream(size);
		saveManager.save(buffer);
		
		GameHelper gameHelper = GameHelper.getExistingInstance();
		
		gameHelper.saveSnapshot(SNAPSHOT_NAME, buffer.getData(), iconImage, new SaveResultCallback());
	}
	
	
	/**
	 * SnapshotLoadCallback lowers the loading count on failure, and through the re-save on
	 * success, so callers must raise it first.
	 */
	public static void loadSnapshot()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		
		gameHelper.loadSnapshot(SNAPSHOT_NAME, new SnapshotLoadCallback());
	}
}
