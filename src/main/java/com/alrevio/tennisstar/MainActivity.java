/*
 * Starts the game: onCreate sets up the base activity and analytics, initializes the main menu
 * singleton, picks an orientation and installs a GameScene renderer sized to match. Orientation
 * codes are 0 for sensor, 1 for landscape and 2 for portrait; the stored code is applied on create
 * and again on every resume. Lifecycle, back and activity-result events are forwarded to the main
 * menu while it exists; onDestroy destroys it and clears the field, so every forwarder checks for
 * null.
 */
package com.alrevio.tennisstar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.charge.ChargeActivity;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;

public class MainActivity extends ChargeActivity {
    private MainMenuHandler mainMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init("YOUR_APP_ID", "http://billing.example/VerifyPurchase/VerifyPurchase_Google.jsp", "TennisStar");
        AnalyticsTracker.init(this, "UA-XXXXXXXX-X");

        // Real screen pixels, used both to guess an orientation when none is stored and to size
        // the renderer.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The menu loads option.sav, so it comes before the stored orientation is read.
        mainMenu = MainMenuHandler.getInstance();
        mainMenu.initialize(this);

        // Also requests the stored orientation; a stored 0 means sensor and falls through to the
        // guess below.
        int savedMetrics = applyStoredOrientation();

        // no stored orientation: follow the shape of the screen
        if(savedMetrics == 0) {
            // e.g. a 1080 x 1920 screen has width not greater than height, so it picks 2
            // (portrait).
            savedMetrics = dm.widthPixels > dm.heightPixels ? 1 : 2;
        }
        // The screen turns to a stored orientation only after onCreate, so the real pixel size is
        // passed in the orientation of the layout.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // e.g. code 1 on a 1080 x 1920 screen creates GameScene(1280, 800, 1920, 1080).
        if(savedMetrics == 1) {
            setRenderer(new GameScene(1280, 800, longSide, shortSide));
        } else {
            setRenderer(new GameScene(800, 1280, shortSide, longSide));
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("@@@@", "onDestroy()");
        if(mainMenu != null) {
            mainMenu.destroy();
            mainMenu = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.log("@@@@", "@@@@@ onPause()");
        if(mainMenu != null) {
            // The menu is paused before the base activity pauses; on resume the menu resumes
            // before the base.
            mainMenu.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log("@@@@", "@@@@@ onResume()");
        if(mainMenu != null) {
            mainMenu.onResume();
        }
        super.onResume();
        // Requests the stored orientation again on each return to the activity.
        applyStoredOrientation();
    }

    @Override
    public void onBackPressed() {
        Logger.log("@@@@", "@@@@@ onBackPressed()");
        // Back goes to the charge module only when there is no menu or its ad is not ready; the
        // base onBackPressed is never called, so the default back action does not run.
        if((mainMenu == null || !mainMenu.isAdReady()) && getChargeModule() != null) {
            getChargeModule().handleBack();
        }
    }

    @Override
    protected void onStart() {
        Logger.log("@@@@", "@@@@@ onStart()");
        super.onStart();
        // On start and stop the base activity runs first, then the menu.
        if(mainMenu != null) {
            mainMenu.onStart();
        }
    }

    @Override
    protected void onStop() {
        Logger.log("@@@@", "@@@@@ onStop()");
        super.onStop();
        if(mainMenu != null) {
            mainMenu.onStop();
        }
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        if(mainMenu != null) {
            // The menu sees each result before the base activity handles it.
            mainMenu.onActivityResult(request, response, data);
        }

        super.onActivityResult(request, response, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("@@@@", "@@@@@ : onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Any code other than 0, 1 or 2 leaves the requested orientation unchanged.
     */
    public void setScreenOrientation(int orientation) {
        switch(orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

    }

    public int applyStoredOrientation() {
        int orientation = OptionSave.getInstance().getOrientation();
        setScreenOrientation(orientation);
        return orientation;
    }
}
