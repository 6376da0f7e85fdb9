/*
 * Plays the title menu's jobs end to end through GameDriver: when settings apply, coupon refusal,
 * options and progress surviving a restart, the back-key exit dialog with its banner, a published
 * notice, and first-start terms when the network country is Korea. Scene nodes are found by tag
 * and tapped through the driver. Android views are reached through Robolectric shadows and the
 * views helper. Each test leaves its driver in the shared field for the @After close, and a test
 * that restarts closes the old driver first.
 */
package com.alrevio.tennisstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;
import com.alrevio.tennisstar.mainmenu.overlay.message.MessagePage;
import com.alrevio.tennisstar.mainmenu.overlay.option.CouponPage;
import com.alrevio.tennisstar.mainmenu.overlay.option.PageNode;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.terms.TermsActivity;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.google.android.gms.ads.AdView;
import com.solmerex.audio.AudioMixer;
import com.solmerex.game.SceneNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The title menu's jobs, from the game's start: settings, coupon, saves, back key, notice, terms. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private GameDriver game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    private SimpleMenu titleMenu() throws Exception {
        game = new GameDriver();
        game.frames(60);
        return game.find(SimpleMenu.class);
    }

    /** The gear (tag 5) opens the settings page. */
    private PageNode openSettings(SimpleMenu menu) {
        game.tap(menu.getChildByTag(5));
        return game.find(PageNode.class);
    }

    @Test
    public void settingsChangedAndAppliedOnClose() throws Exception {
        PageNode page = openSettings(titleMenu());
        // sound, music, vibration, orientation, language, auto sign-in, auto record
        for (int tag = 1; tag <= 7; tag++) game.tap(page.getChildByTag(tag));
        // Tapping only stores the choices: the request stays SENSOR, the value for the starting
        // orientation, until tag 104 closes the page. On close, the single tag 4 tap has moved the
        // orientation to 1, which requests LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, game.activity.getRequestedOrientation());

        game.tap(page.getChildByTag(104));
        assertNull(game.find(PageNode.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.activity.getRequestedOrientation());
        // The mixer keeps its level in a private static field, so reflection reads it; 0 shows
        // that the sound toggle muted it on close.
        Field volume = AudioMixer.class.getDeclaredField("volume");
        volume.setAccessible(true);
        assertEquals(0f, volume.getFloat(null), 0f);
        assertEquals(0, GameStage.getLanguage());

        // Dropping the singleton and reloading from local storage proves that each toggle was
        // saved, not only held in memory.
        OptionSave.getInstance().clearInstance();
        OptionSave options = OptionSave.getInstance();
        options.loadLocal();
        assertFalse(options.isSoundEnabled());
        assertFalse(options.isMusicEnabled());
        assertFalse(options.isVibrationEnabled());
        assertEquals(1, options.getOrientation());
        assertEquals(0, options.getLanguage());
        assertTrue(options.isAutoSignIn());
        assertTrue(options.isAutoRecord());
    }

    /** Types a key into the coupon page's input dialog and confirms it. */
    private void enterCoupon(CouponPage page, String key) {
        game.tap(page.getChildByTag(2));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.EditText)).setText(key);
        // One ACTION_DOWN at (1, 1), inside the button, confirms the input; the 20 frames let the
        // game react to the key.
        input.findViewById(R.id.Button_Left).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.frames(20);
    }

    @Test
    public void wrongAndEmptyCouponKeysRefused() throws Exception {
        PageNode settings = openSettings(titleMenu());
        game.tap(settings.getChildByTag(8));
        CouponPage page = game.find(CouponPage.class);
        long coins = CoinWallet.getInstance().getBalance();

        // An empty key raises nothing at tag 8. A wrong 15-digit key raises a ChoiceDialog there.
        // In both cases the coin balance must stay as it was.
        enterCoupon(page, "");
        assertNull(page.getChildByTag(8));
        enterCoupon(page, "123456789012345");
        assertTrue(page.getChildByTag(8) instanceof ChoiceDialog);
        assertEquals(coins, CoinWallet.getInstance().getBalance());
    }

    @Test
    public void progressAndOptionsRestoredOnNextStart() throws Exception {
        SimpleMenu menu = titleMenu();
        PageNode page = openSettings(menu);
        game.tap(page.getChildByTag(1));
        game.tap(page.getChildByTag(4));
        game.tap(page.getChildByTag(104));
        // Tapping the court after the settings close starts a game, so the started flag has
        // something to persist.
        game.tap(400, 640);
        assertTrue(GameRecords.getInstance().isGameStarted());
        game.close();

        // A new process: nothing in memory but what the files hold.
        OptionSave.getInstance().clearInstance();
        new SaveManager().reset();
        game = new GameDriver();
        assertFalse(OptionSave.getInstance().isSoundEnabled());
        assertEquals(1, OptionSave.getInstance().getOrientation());
        // Width 1280 at the new start follows only from the orientation 1 read back from the
        // files.
        assertEquals(1280, game.scene.getWidth());
        assertTrue(GameRecords.getInstance().isGameStarted());
    }

    @Test
    public void backKeyOpensExitDialogWithBanner() throws Exception {
        SimpleMenu menu = titleMenu();
        game.back();
        game.frames(20);
        SceneNode exit = menu.getChildByTag(13);
        assertTrue(exit instanceof ChoiceDialog);
        // The banner is an AdView outside the scene graph, so it is found by walking the
        // activity's content views.
        List<AdView> banners = views(game.activity.findViewById(android.R.id.content), AdView.class, new ArrayList<>());
        assertTrue(banners.stream().anyMatch(banner -> banner.getVisibility() == View.VISIBLE));

        // Child 11 dismisses the dialog without finishing; after a second back press, child 10
        // finishes the activity.
        game.tap(exit.getChildByTag(11));
        assertNull(menu.getChildByTag(13));
        assertTrue(banners.stream().noneMatch(banner -> banner.getVisibility() == View.VISIBLE));
        assertFalse(game.activity.isFinishing());

        game.back();
        game.frames(20);
        game.tap(menu.getChildByTag(13).getChildByTag(10));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void noticePublishedIsShownOnTitleMenu() throws Exception {
        game = new GameDriver();
        // notices() is static, so the finally block puts back a blank text even if a frame throws;
        // later tests in the process then see no notice.
        GameDriver.notices().setNotice("notice_en.jsp", 0, 0, "Courts close at ten");
        try {
            game.frames(60);
        } finally {
            GameDriver.notices().setNotice("notice_en.jsp", 0, 0, " ");
        }
        SimpleMenu menu = game.find(SimpleMenu.class);
        MessagePage notice = (MessagePage) menu.getChildByTag(19);
        assertNotNull(notice.getChildByTag(1));

        game.tap(notice.getChildByTag(104));
        assertNull(menu.getChildByTag(19));
    }

    /**
     * Pre-order, depth-first walk that appends every view of the given type to found and returns
     * that same list. The order follows the layout, which lets callers pick the second WebView or
     * the third Button by index.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void termsAcceptedOnFirstStartInKorea() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("kr");
        game = new GameDriver();
        // With the country set to kr, the activity asks for TermsActivity during construction,
        // before any frame has run.
        ShadowActivity.IntentForResult asked = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(TermsActivity.class.getName(), asked.intent.getComponent().getClassName());

        ActivityController<TermsActivity> terms = Robolectric.buildActivity(TermsActivity.class, asked.intent).setup();
        View content = terms.get().findViewById(android.R.id.content);
        List<WebView> pages = views(content, WebView.class, new ArrayList<>());
        assertEquals("file:///android_asset/TermsOfService.html", shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals("file:///android_asset/PersonalInfomation.html", shadowOf(pages.get(1)).getLastLoadedUrl());
        List<CheckBox> boxes = views(content, CheckBox.class, new ArrayList<>());
        Button agree = views(content, Button.class, new ArrayList<>()).get(2);
        // Neither the back press nor agree with one box checked finishes the activity; agree
        // finishes it only once both boxes are checked.
        terms.get().onBackPressed();
        boxes.get(0).setChecked(true);
        agree.performClick();
        assertFalse(terms.get().isFinishing());
        boxes.get(1).setChecked(true);
        agree.performClick();
        assertTrue(terms.get().isFinishing());

        ShadowActivity shadowTerms = shadowOf(terms.get());
        // The terms result is handed back as the system would return it. The second start, with
        // the country still kr, asks for nothing because the acceptance was kept.
        shadowOf(game.activity).receiveResult(asked.intent, shadowTerms.getResultCode(), shadowTerms.getResultIntent());
        assertTrue(OptionSave.getInstance().isTermsAccepted());
        game.close();
        game = new GameDriver();
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
    }
}
