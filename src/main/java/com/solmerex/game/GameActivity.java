/*
 * Activity hosting a TouchGLSurfaceView that is driven by the GameRenderer given to setRenderer.
 * It holds a screen-bright wake lock and a Wi-Fi lock only between onResume and onPause. It
 * forwards those calls to the GL view, as GLSurfaceView requires, and releases the view in
 * onDestroy.
 */
package com.solmerex.game;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;

public class GameActivity extends Activity {

    /**
     * Counts instances that have been created and not yet destroyed in this process; a second
     * instance finishes itself in onCreate.
     */
    private static int activeCount;
	private TouchGLSurfaceView gameView;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    public void setRenderer(GameRenderer renderer) {
        gameView = createGameView(renderer);
        setContentView(gameView);
    }

    private TouchGLSurfaceView createGameView(GameRenderer renderer) {
        TouchGLSurfaceView view = new TouchGLSurfaceView(this, this, true, false, false, renderer);
        // Frames are drawn only when a render is requested, not continuously.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        return view;
    }

	public TouchGLSurfaceView getGameView() {
		return gameView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (++activeCount > 1) {
            this.finish();
        } else {
            wakeLock = null;
            wifiLock = null;
        }
    }

    @Override
    protected void onResume() {
        // A lock still held from before is released first, so a resume without a pause in between
        // does not leave a lock acquired twice.
        if (wakeLock != null)
            wakeLock.release();

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
        wakeLock.acquire();

        if (wifiLock != null)
            wifiLock.release();

        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock("wifilock");
        wifiLock.setReferenceCounted(true);
        wifiLock.acquire();

        super.onResume();
        if (gameView != null) {
            gameView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if(wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if(wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        super.onPause();
        if (gameView != null) {
            gameView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (gameView != null) {
            gameView.release();
            gameView = null;
        }
        super.onDestroy();
        // Also runs for a finished duplicate, so the count drops back to 1 while the first
        // instance is alive.
        activeCount--;
    }

    @Override
    public void onBackPressed() {
        if (gameView != null) {
            gameView.notifyRenderer();
        }
        super.onBackPressed();
    }
}
