/*
 * Keeps one shared GameHelper that owns a GamesClient and wraps Play Games achievements,
 * leaderboards and saved games. getInstance builds it from the first activity, and the constructor
 * creates the client with connect-on-start, turns auto-reconnect off and registers this helper
 * with it. The API methods act only while the client reports connected and otherwise do nothing.
 * Saves and loads run through task objects, while readSnapshotContents, writeSnapshot and
 * resolveSnapshotConflict call await and block their thread. Activity results pass through
 * handleActivityResult to the client and then to the optional result listener. destroy drops the
 * instance and every reference.
 */
package games.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots.CommitSnapshotResult;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.alrevio.game.Logger;

import java.io.IOException;

public class GameHelper
    implements GameHelperListener
{
	private final String tag;
	/**
	 * Limit on nested resolveSnapshotConflict calls. The counter starts at 0 and is raised before
	 * each comparison, so 3 allows three resolveConflict requests.
	 */
	private final int maxRetries;
	/**
	 * Single shared instance, cleared by destroy so that the next getInstance builds a new one.
	 */
	private static GameHelper instance;
	
	private ActivityResultListener resultListener;
	private GameHelperListener listener;
	GamesClient client;
	private Activity activity;
	int requestCode;
	private SnapshotManager snapshotManager;
	
	private GameHelper(Activity a_activity)
    {
		tag = "GameHelperHandler";
		maxRetries = 3;
		resultListener = null;
		
        activity = a_activity;
        // A new object's client field is null, so this always builds the client here. activity is
        // assigned first because getOrCreateClient passes it to the client.
        if (client == null)
        {
        	getOrCreateClient();
        }
        client.setAutoReconnect(false);
        client.setGameHelper(this);
    }

    private void reset()
    {
        activity = null;
        client = null;
        listener = null;
        snapshotManager = null;
        resultListener = null;
    }
    
    /**
     * The activity argument matters only when no instance exists. Later calls return the existing
     * one unchanged, and attachActivity updates only the client's activity, not the one
     * getActivity returns.
     */
    public static GameHelper getInstance(Activity activity)
    {
    	if(instance == null)
    	{
    		instance = new GameHelper(activity);
    	}

    	return instance;
    }
    
    /**
     * Returns null, and only logs, when getInstance has not run or destroy was called since.
     */
    public static GameHelper getExistingInstance()
    {
    	if(instance == null)
        	Logger.log("GameHelperHandler", "getInstance(Activity activity)를 설정해야 합니다.");
       
    	return instance;
    }
    
    /**
     * Afterwards this object's client is null, so the connected-state checks in the other methods
     * would throw; call getInstance again instead.
     */
    public void destroy() {
    	instance = null;
        reset();
    }
    
    public void attachActivity(Activity activity) {
    	// The null check lets attach and detach run after destroy without effect.
    	if (client != null) {
    		client.setActivity(activity);
    	}
    }
    
    public void detachActivity() {    	
    	if (client != null) {
    		client.onStop();
    	}
    }
    
    public void handleActivityResult(int request, int response, Intent data)
    {
    	Logger.log("GameHelperHandler", "1014 onActivityResult() : request = " + request + ", response = " + response);

        // Only request 9002 is handled here: it shows a toast on RESULT_OK or on response 10007,
        // and nothing otherwise. The request is not consumed, since every request then reaches the
        // client and the result listener, in that order.
        switch(request)
        {
            case 9002:
            	Logger.log("GameHelperHandler", "1014 onActivityResult() : SEND_GIFT_CODE response = " + response);

            	if (response == Activity.RESULT_OK)
            		Toast.makeText( activity, "SUCCESSED TO SEND GIFT!", Toast.LENGTH_LONG ).show();
            	else
            		 if (response == 10007)
            			 Toast.makeText(activity, "FAILED TO SEND GIFT!", Toast.LENGTH_LONG ).show();
               
                break;
        }
        
    	if (client != null)
    	{
    		client.onActivityResult(request, response, data);
    	}
    	
        if(resultListener != null)
        {
            resultListener.onActivityResult(request, response, data);
        }
    }

    public void setActivityResultListener(ActivityResultListener resultListener)
    {
        this.resultListener = resultListener;
    }
    
    public void setListener(GameHelperListener listener)
    {
        this.listener = listener;
    }
    
    public GamesClient getOrCreateClient()
    {
    	// The client is built lazily and reused. After reset it is null again, so the next call
    	// builds a new one from the activity stored at that time.
    	if (client == null) {
	        client = new GamesClient(activity, 11);
	        client.setConnectOnStart(true);
    	}
    	
        return client;
    }
    
    @Override
    public void onSignInSucceeded()
    {
        // Relays the sign-in outcome to the listener set by setListener. With no listener the
        // event is dropped.
        if(listener != null)
            listener.onSignInSucceeded();
    }
    
    @Override
    public void onSignInFailed()
    {
        if(listener != null)
            listener.onSignInFailed();
    }

    public android.app.Activity getActivity()
    {
        return activity;
    }    

    public void incrementAchievement(String id, int numSteps)
    {
    	// When disconnected, the increment is skipped and no error reaches the caller.
    	if(client.isConnected() == true)
    		Games.Achievements.increment(client.getApiClient(), id,  numSteps);
    }

    public void unlockAchievement(String id)
    {
    	if(client.isConnected() == true)
    		Games.Achievements.unlock(client.getApiClient(), id);
    }

    public void showAchievements()
    {
    	if(client.isConnected() == true)
    	{
    		Intent achievements = Games.Achievements.getAchievementsIntent(client.getApiClient());
    		// Request codes 9003, 9004 and 9009 come back through handleActivityResult, which
    		// passes them on unhandled to the client and the result listener.
    		activity.startActivityForResult(achievements, 9003);
    	}
    }

    public void showLeaderboards()
    {
    	if(client.isConnected() == true)
    	{
    		Intent leaderboards = Games.Leaderboards.getAllLeaderboardsIntent(client.getApiClient());
    		activity.startActivityForResult(leaderboards, 9004);
    	}
    }

    public void submitScore(String id, long score)
    {
        if(client.isConnected() == true)
            Games.Leaderboards.submitScore(client.getApiClient(), id, score);
    }
    
    public void loadLeaderboardScore(String id, int span, int collection, LeaderboardScoreCallback listener)
    {
        if(client.isConnected() == true)
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client.getApiClient(), id, span, collection).setResultCallback(new PlayerScoreCallback(listener));
    }

    public void submitScoreAndLoad(final String id, int timeSpan, int collectionType, long score)
    {
        if(client.isConnected() == true)
        {
        	// Instead of submitting directly, this loads the current score first and lets
        	// ScoreIncrementer, built with this helper, the id and the new score, handle the
        	// loaded result.
        	LeaderboardScoreCallback listener = new ScoreIncrementer(this, id, score);
        	loadLeaderboardScore(id, timeSpan, collectionType, listener);
        }
    }
    
    public void showSavedGames()
    {
    	if(client.isConnected() == true)
    	{
    	    int MAX_SNAPSHOT_RESULTS = 1;
    	    String windowTitle = "Select saved game to load";
    	    
    		// The two false flags turn off the picker's add and delete buttons, and at most one
    		// snapshot is listed.
    		Intent savedGames = Games.Snapshots.getSelectSnapshotIntent(client.getApiClient(), 
    																	windowTitle,
																	    false,
																	    false,
    																	MAX_SNAPSHOT_RESULTS);
    		activity.startActivityForResult(savedGames, 9009);
    	}
    }

    public void saveSnapshot(String filename, byte[] data, Bitmap bitmap, IntCallback listener)
    {
    	if(client.isConnected() == true)
    	{
    		Logger.log("GameHelperHandler", "1007 saveSnapshot()");
    		
    		// The data, cover bitmap and listener go to the task, which runs asynchronously. The
    		// listener gets nothing when the client is disconnected.
    		SnapshotLoadTask saveSnapshotTask = new SnapshotLoadTask(this, filename, data, bitmap, listener);
    		saveSnapshotTask.execute();
    	}
    }

    byte[] readSnapshotContents(OpenSnapshotResult openSnapshotResult)
    {
    	// Stays null if no snapshot is obtained, if it has no contents, or if readFully throws,
    	// since the IOException is swallowed.
    	byte[] contents = null;
    	Snapshot snapshot;
    	// A failed open is not final, because its status may be a conflict, which
    	// resolveSnapshotConflict settles starting from retry count 0.
    	if (openSnapshotResult.getStatus().isSuccess()) {
    		snapshot = openSnapshotResult.getSnapshot();
    	} else {    		
    		snapshot = resolveSnapshotConflict(openSnapshotResult, 0/*retry count*/);
    	}
    
    	if (snapshot != null && snapshot.getSnapshotContents() != null) {
    		try {
    			contents = snapshot.getSnapshotContents().readFully();
    		} catch (IOException e) {    		
    		}
    	}    	
    	
		return contents; 
    }

    public int writeSnapshot(OpenSnapshotResult openSnapshotResult, byte[] data, Bitmap bitmap) 
    {
        Logger.log("GameHelperHandler", "1007 test_save writeSnapshot()");
        
    	// Result codes: 1 when the commit succeeds, -1 when the bytes were written but
    	// commitAndClose failed, and -2 when no usable snapshot was obtained.
    	int ret = -1;
    	Snapshot snapshot;    	
    	if (openSnapshotResult.getStatus().isSuccess()) {
    		snapshot = openSnapshotResult.getSnapshot();
    	} else {    		
    		snapshot = resolveSnapshotConflict(openSnapshotResult, 0/*retry count*/);
    	}
    	
    	if (snapshot != null && snapshot.getSnapshotContents() != null) {
	    	snapshot.getSnapshotContents().writeBytes(data);
	    	
	    	// The played time is the wall-clock time of this save, not an accumulated play
	    	// duration.
	    	long playedTime = System.currentTimeMillis();
	    	SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setCoverImage(bitmap).setPlayedTimeMillis(playedTime).build();
	    	Logger.log("GameHelperHandler", "1007 test_save playedTimeMillis = " + playedTime + " 저장");
	    	// await blocks until the commit finishes, so this belongs on the task's background
	    	// thread.
	    	CommitSnapshotResult commitSnapshotResult = Games.Snapshots.commitAndClose(client.getApiClient(), snapshot, metadataChange).await();
	    	if (commitSnapshotResult.getStatus().isSuccess()) {
	    		ret = 1;
	    	}
    	} else {
    		ret = -2;
    	}
    	return ret;
    }

    // To read/load snapshot.
    public void loadSnapshot(String filename, ByteArrayCallback listener) {    	
    	Logger.log("GameHelperHandler", "1007 0605 loadSnapshot()");
    	if(client.isConnected() == true)
    	{
    		SnapshotReadTask loadSnapshotTask = new SnapshotReadTask(this, filename, listener);
    		loadSnapshotTask.execute();
    	}
    }

    /**
     * Recursive: a conflict is settled by picking a snapshot, sending it with resolveConflict and
     * checking the new result again. With maxRetries 3 the counter goes 0→1, 1→2 and 2→3, so after
     * the third resolveConflict request it stops without examining that result and returns null.
     * Any status other than the three handled here also returns null.
     */
    Snapshot resolveSnapshotConflict(OpenSnapshotResult openSnapshotResult, int retryCount) {
    	// 현재 합법적으로 retry 가능한 새로운 Retry Count 값은 부여한다.
    	retryCount = retryCount + 1;
    	
        int status = openSnapshotResult.getStatus().getStatusCode();
        Snapshot snapshot = null;
        
        Logger.log("GameHelperHandler", "1007 Save Result status: " + status);
    	if (status == GamesStatusCodes.STATUS_OK) {
            return openSnapshotResult.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            return openSnapshotResult.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            Snapshot localSnapshot = openSnapshotResult.getSnapshot();
            Snapshot conflictedSnapshot = openSnapshotResult.getConflictingSnapshot();
            
            // Resolve between conflicts by selecting the one that most recently changed.
            if (localSnapshot.getMetadata().getLastModifiedTimestamp() >= conflictedSnapshot.getMetadata().getLastModifiedTimestamp()) {
                snapshot =  localSnapshot;
            } else {
                snapshot =  conflictedSnapshot;
            }
            OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(client.getApiClient(), 
            																   openSnapshotResult.getConflictId(),
            																   snapshot).await();

            if (retryCount < maxRetries) {
                snapshot = resolveSnapshotConflict(resolveResult, retryCount);
            } else {
            	Logger.log("GameHelperHandler", "1007 " + "Could not resolve snapshot conflicts");
            	// This runs on the snapshot task's background thread, so the toast goes to the UI thread.
            	activity.runOnUiThread(() -> Toast.makeText( activity, "Could not resolve snapshot conflicts", Toast.LENGTH_LONG ).show());
            	snapshot = null;
            }
        }
        return snapshot;
    }
}
