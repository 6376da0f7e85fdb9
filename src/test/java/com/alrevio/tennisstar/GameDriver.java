/*
 * A test harness that drives the whole game. Building one sets up MainActivity, takes the
 * GameScene out of the game view by reflection, and gives it a surface. After that, each input
 * method feeds one event and runs a frame. A frame paces the wall clock, renders, and then idles
 * the main looper. run turns a text script into these calls, printing the scene tree and the save
 * state after each step. find and describe walk that tree through SceneNode's private children
 * array.
 */
package com.alrevio.tennisstar;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alrevio.notice.NoticeServer;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchGLSurfaceView;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the game as the launcher does (MainActivity) and plays the Android host's part that
 * Robolectric does not: the GL surface and its frames, with the main looper idled between them,
 * touches on the game view and the back key. The surface has the game's logical size, so touch
 * coordinates are the game's own.
 */
public class GameDriver {
    /** A GL10 whose calls do nothing, as GLES20's do under Robolectric. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
    /** Timers in the game run on the wall clock; a frame lasts at least this long. */
    static final int FRAME_MS = 4;
    /** The title menu's notice check asks this loopback stand-in, never the resource's address. */
    private static NoticeServer notices;

    private final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final TouchGLSurfaceView view;
    public final GameScene scene;
    /**
     * The wall-clock time of the last frame. It starts at 0, so the first frame never waits.
     */
    private long lastFrame;

    public GameDriver() throws Exception {
        // Only the first driver creates the server and sets the notice_server_url property to its
        // getUrl(). Every later driver reuses both.
        if (notices == null) {
            notices = new NoticeServer();
            System.setProperty("notice_server_url", notices.getUrl());
        }
        // setup() takes the activity through its create, start and resume steps, so the game view
        // exists before it is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.getGameView();
        // renderer is a private field of TouchGLSurfaceView, read by reflection, so renaming it
        // breaks every driver.
        Field renderer = TouchGLSurfaceView.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        scene = (GameScene) renderer.get(view);
        // The surface callbacks run here on the test thread, created before changed, as a real
        // surface would call them.
        scene.onSurfaceCreated(GL, null);
        scene.onSurfaceChanged(GL, scene.getWidth(), scene.getHeight());
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Sleeps out the rest of FRAME_MS since the last frame. With the last frame at 1000 ms
            // and now at 1002, it parks 2 ms, which is 2,000,000 ns.
            long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
            if (wait > 0) LockSupport.parkNanos(wait * 1000000);
            // The time is stamped before drawing, so the frame's own drawing time counts toward
            // the next gap.
            lastFrame = System.currentTimeMillis();
            scene.onDrawFrame(GL);
            // Runs whatever is queued on the main looper before the next frame, so the main
            // thread's work interleaves with frames one step at a time.
            ShadowLooper.idleMainLooper();
        }
    }

    /** One MotionEvent (ACTION_DOWN, ACTION_MOVE or ACTION_UP) on the game view, then a frame. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
        frames(1);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Down at the first point, ten moves to the second, up there. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            // The steps use float arithmetic. From (0, 0) to (100, 50), move 3 lands on (30, 15).
            // Move 10 lands on the end point, so the up event repeats it.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back() {
        // onBackPressed is called directly, then a frame runs so its effect shows.
        activity.onBackPressed();
        frames(1);
    }

    /** Ends the activity, so that the next driver's MainActivity is the only one. */
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The first attached node of the class, depth first, or null. */
    public <T> T find(Class<T> type) {
        return find(scene, type);
    }

    private static <T> T find(SceneNode node, Class<T> type) {
        // A removed node is skipped along with everything beneath it.
        if (node == null || node.removed) return null;
        // The node is checked before its children, so a match on an outer node hides nested ones,
        // and the scene itself can match.
        if (type.isInstance(node)) return type.cast(node);
        for (SceneNode child : children(node)) {
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    private static SceneNode[] children(SceneNode node) {
        try {
            Field field = SceneNode.class.getDeclaredField("children");
            field.setAccessible(true);
            SceneNode[] children = (SceneNode[]) field.get(node);
            // A null children array marks a leaf and becomes an empty array, so the callers can
            // loop without a null check.
            return children == null ? new SceneNode[0] : children;
        } catch (ReflectiveOperationException e) {
            // A reflection failure here means SceneNode's children field is missing or unreadable.
            throw new IllegalStateException(e);
        }
    }

    /** The attached nodes (class and tag, indented by depth) and what the save blocks hold. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        describe(scene, "", out);
        // The save singletons are read at call time, so each printout shows their values after
        // that step.
        GameRecords records = GameRecords.getInstance();
        OptionSave options = OptionSave.getInstance();
        return out.append("coins ").append(CoinWallet.getInstance().getBalance())
                .append("; records: games ").append(records.getGamePlayCount())
                .append(", wins in a row ").append(records.getCurrentWinCount())
                .append(", best ").append(records.getBestWinCount())
                .append(", best combo ").append(records.getBestCombo())
                .append("; options: sound ").append(options.isSoundEnabled())
                .append(", music ").append(options.isMusicEnabled())
                .append(", vibration ").append(options.isVibrationEnabled())
                .append(", orientation ").append(options.getOrientation())
                .append(", language ").append(options.getLanguage())
                .append(", auto record ").append(options.isAutoRecord()).append('\n').toString();
    }

    private static void describe(SceneNode node, String indent, StringBuilder out) {
        if (node == null || node.removed) return;
        // Classes inside the game's package print without that prefix but keep any sub-package;
        // other classes keep their full name.
        out.append(indent).append(node.getClass().getName().replace("com.alrevio.tennisstar.", ""))
                .append(" #").append(node.getTag()).append('\n');
        for (SceneNode child : children(node)) describe(child, indent + "  ", out);
    }

    /**
     * Plays steps separated by ';' (frames N, tap X Y, drag X1 Y1 X2 Y2, back, wait S: the device
     * clock moves on S seconds, then a frame), printing after each, with the activities it started.
     */
    public void run(String script, PrintStream out) {
        for (String step : script.split(";")) {
            // A trailing ';' is harmless because split drops trailing empty strings. An empty step
            // between two ';' gives an empty first word and throws as unknown.
            String[] w = step.trim().split("\\s+");
            float[] n = new float[w.length];
            // n[0] stays 0 and is unused. Every word after the step name must parse as a float, or
            // parseFloat throws a NumberFormatException.
            for (int i = 1; i < w.length; i++) n[i] = Float.parseFloat(w[i]);
            switch (w[0]) {
                case "frames": frames((int) n[1]); break;
                case "tap": tap(n[1], n[2]); break;
                case "drag": drag(n[1], n[2], n[3], n[4]); break;
                case "back": back(); break;
                // wait 1.5 advances the shadow clock by 1500 ms before the frame.
                case "wait": ShadowSystemClock.advanceBy(Duration.ofMillis((long) (n[1] * 1000))); frames(1); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            out.print("> " + step.trim() + "\n" + describe());
            // Drains every activity the step started, in order. An intent that carries
            // EXTRA_INTENT, as a chooser does, also prints the intent it wraps.
            for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null;)
                out.print("started " + started + (started.hasExtra(Intent.EXTRA_INTENT) ? " for " + started.getParcelableExtra(Intent.EXTRA_INTENT) : "") + "\n");
        }
    }

    /** Taps the centre of a node, then lets panels that slide in come to rest. */
    public void tap(SceneNode node) {
        IntRect r = node.getWorldRect();
        tap(r.x + r.width / 2, r.y + r.height / 2);
        frames(20);
    }

    /** The notice stand-in that the title menu asks (set up by the first driver). */
    public static NoticeServer notices() {
        return notices;
    }

    /**
     * From the title menu, taps through a match (start, serves, swings) until the result screen
     * shows, then lets its screenshot card settle at the top, clear of the buttons.
     */
    public HomeScreen playToResult() {
        // Taps the same point, then runs 50 frames, up to 200 times. It stops as soon as a
        // HomeScreen is attached.
        for (int i = 0; i < 200 && find(HomeScreen.class) == null; i++) {
            tap(400, 640);
            frames(50);
        }
        // If all 200 rounds run out, the 100 settling frames still run and the method returns
        // null.
        frames(100);
        return find(HomeScreen.class);
    }
}
