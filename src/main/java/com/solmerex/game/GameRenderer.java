/*
 * Root scene node and GLSurfaceView renderer that runs the game loop. On the first surface
 * creation it builds the asset, audio, sound and random subsystems, the touch queue and the
 * Gl2dDraw canvas, and starts a handler on the main looper; view and context must be assigned
 * before that. Each frame clears the screen and runs update, which drains touches into handleTouch
 * and runs one or more logic ticks, then draws the tree and posts the next handler message.
 * dispose releases what initialize set up.
 */
package com.solmerex.game;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.solmerex.asset.AssetLoader;
import com.solmerex.asset.AssetReader;
import com.solmerex.audio.AudioPlayer;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.SkinnedModel;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.solmerex.util.SoundManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer extends SceneNode implements GLSurfaceView.Renderer {

	public TouchGLSurfaceView view;
	public Activity activity;
	public Context context;

    private Handler handler;
    /**
     * Number of requestTouchCheck calls that update has not yet turned into canTouch calls.
     */
    private int pendingUpdates;
    private AssetReader resources;
    private EventQueue eventQueue;
    private TouchEvent currentEvent;
    /**
     * Read by onDrawFrame as the start of the current frame interval when it works out the next
     * delay.
     */
    long lastFrameTime;

    private int width;
    private int height;
    private int oldWidth;
    private int oldHeight;
    /**
     * These two lengths swap with each other, and width with height, when onSurfaceChanged sees an
     * orientation change.
     */
    private int portraitSide;
    private int landscapeSide;

    /**
     * Stays 0 until the first surface has been set up with a canvas, which is what makes
     * onSurfaceCreated call initialize only once.
     */
    public int surfaceCount;

    /**
     * Target frame length in milliseconds, used both for the draw delay and as the size of one
     * logic tick.
     */
    private int frameIntervalMs = 30;

    private long lastTickTime;
    private int tickCount;
    private long accumulatedTime;
    /**
     * Cap on extra logic ticks per update; the default of 10 allows up to 11 ticks.
     */
    private int maxFrameSkip;
    public Gl2dDraw canvas;
    public static Gl2dDraw currentGl2dDraw;

    public GameRenderer(int width, int height, int portraitSide, int landscapeSide) {

        this.width = width;
        this.height = height;
        this.portraitSide = portraitSide;
        this.landscapeSide = landscapeSide;
        this.lastTickTime = System.currentTimeMillis();
        this.tickCount = 0;
        this.accumulatedTime = 0;
        this.maxFrameSkip = 10;
    }

    public void initialize() {

        resources = new AssetReader(context);
        Texture.configure(resources, context);
        SkinnedModel.setLoader(resources);
        AssetLoader.init(context);
        AudioPlayer.init(context, 44100, 2);
        SoundManager.init(context, 15);
        RandomUtil.init();

        eventQueue = new EventQueue(100);
        currentEvent = new TouchEvent();

        canvas = new Gl2dDraw(width, height);
        currentGl2dDraw = canvas;

        // The canvas is switched to render mode 2 only when the view reports GLES 2 support.
        if(view.supportsGles2(context)) {
            canvas.setRenderMode(2);
        }

        setBounds(0, 0, width, height);
        handler = new RenderHandler(this, Looper.getMainLooper());
        // The first message is posted with no delay; each later one is posted by onDrawFrame.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        if (canvas != null) {

            canvas.clearScreen(gl);

            update();
            draw(canvas);

            long curTime = System.currentTimeMillis();
            // The delay is what is left of the frame interval, but at least 5 ms: with 30 ms
            // frames, 12 ms since lastFrameTime gives 18 and 40 ms gives 5.
            int delayTime = 5;
            int timePassed = (int)(curTime - lastFrameTime);
            int sleepTime = frameIntervalMs-timePassed;

            if(delayTime <= sleepTime)
                delayTime = sleepTime;

            if(handler != null)
                handler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int newWidth, int newHeight) {

        if (canvas != null) {
            canvas.resizeSurface(gl, newWidth, newHeight);
        }

        // Swaps when a landscape surface arrives while portraitSide is the shorter side, or a
        // portrait one while it is the longer side. For example, sides 480 and 800 with a 1280x720
        // surface become 800 and 480, and width and height trade places. A second call in the same
        // orientation finds the condition false, and a square surface never swaps.
        if ((newWidth > newHeight && portraitSide < landscapeSide)
            || (newWidth < newHeight && portraitSide > landscapeSide)) {

            int tempSize = portraitSide;
            portraitSide = landscapeSide;
            landscapeSide = tempSize;

            oldWidth = width;
            oldHeight = height;
            // The exchange goes through the old values, which onSizeChanged also receives.
            width = oldHeight;
            height = oldWidth;

            if (canvas != null) {
                canvas.resize(width, height);
            }
            setBounds(0, 0, width, height);
            onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }

    /**
     * After an orientation swap, lays out the nodes anchored with setAnchorDeferred for the new
     * logical size.
     */
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        applyAnchorsRecursive(newWidth, newHeight, oldWidth, oldHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Later creations, which come after the GL context was recreated, skip initialize and call
        // reset instead.
        if(surfaceCount == 0)
            initialize();

        if (canvas != null) {
            canvas.setupGlState(gl, config, false);

            if (surfaceCount > 0) {
                reset();
            }

            surfaceCount++;
        }
    }

    @Override
    public synchronized int update() {

        // Each earlier requestTouchCheck() call becomes one canTouch call here.
        while(pendingUpdates > 0) {
            pendingUpdates--;
            canTouch();
        }

        if(eventQueue != null) {
            while (eventQueue.pop(currentEvent)) {
                // map touch coordinates from the viewport to logical screen space
                if (canvas != null && canvas.viewW > 0 && canvas.viewH > 0) {
                    // For example, a 1080-wide viewport at viewX 0 with a logical width of 720
                    // turns x 540 into 360. While the viewport has no size, popped events are
                    // dropped without being handled.
                    currentEvent.x = (int)((currentEvent.x-canvas.viewX)*width/canvas.viewW);
                    currentEvent.y = (int)((currentEvent.y-canvas.viewY)*height/canvas.viewH);
                    currentEvent.lastX = (int)((currentEvent.lastX-canvas.viewX)*width/canvas.viewW);
                    currentEvent.lastY = (int)((currentEvent.lastY-canvas.viewY)*height/canvas.viewH);
                    // queueTouch pushes the display size as 0, and the viewport size is filled in
                    // here.
                    currentEvent.displayWidth = (int)(canvas.viewW);
                    currentEvent.displayHeight = (int)(canvas.viewH);
                    handleTouch(currentEvent);
                }
            }
        }
        long frameTime = frameIntervalMs;
        long startTime = lastTickTime;
        lastTickTime = System.currentTimeMillis();

        long elapsedTime = lastTickTime - startTime;

        // Only the lateness beyond one frame is banked.
        if (elapsedTime > frameTime)
            accumulatedTime += (elapsedTime - frameTime);

        // run extra logic ticks to catch up on late frames, capped by maxFrameSkip
        int loopCount = (tickCount > 3)? (int)(accumulatedTime / frameTime) + 1 : 1;
        // With 30 ms frames, 70 ms banked gives 70/30+1 = 3 ticks and leaves 10 ms after the
        // modulo, and the cap limits this to maxFrameSkip+1. During the first four updates
        // tickCount is at most 3, so only one tick runs.
        if (loopCount > maxFrameSkip + 1)
            loopCount = maxFrameSkip+1;
        accumulatedTime %= frameTime;

        tickCount++;

        for (int i=0; i<loopCount; i++)
            super.update();

        return 0;
    }

    @Override
    public void dispose() {

    	if (resources != null) {
    		resources.release();
    		resources = null;
    	}

        // Releases the static subsystems that initialize set up.
        AssetLoader.reset();
        AudioPlayer.release();
        SoundManager.release();
        RandomUtil.release();

        view = null;
        handler = null;

        if (canvas != null) {
            canvas.destroy();
            canvas = null;
        }

        if (eventQueue != null) {
            eventQueue.release();
            eventQueue = null;
        }

        if (currentEvent != null) {
            currentEvent = null;
        }

        if (canvas != null) {
            canvas.destroy();
            canvas = null;
        }

        super.dispose();
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {

        super.draw(canvas);

        if (canvas.isFboActive())
            canvas.flushFbo();
    }

    public void queueTouch(int touchType, int fingerId, float x, float y, float xStart, float yStart) {

    	if(eventQueue != null) {
    		// Before initialize or after dispose the queue is null and the touch is ignored;
    		// fractions of a pixel are truncated.
    		eventQueue.push(touchType, fingerId, (int)x, (int)y, (int)xStart, (int)yStart, 0, 0);
    	}
    }

    @Override
    public void pause() {

        // Touches queued before a pause or resume are discarded, so input from before the gap is
        // not handled afterwards.
        if (eventQueue != null)
            eventQueue.clear();

        super.pause();
    }

    @Override
    public void resume() {

        if (eventQueue != null)
            eventQueue.clear();

        SoundManager.cleanupClips();

        super.resume();
    }

    public void requestTouchCheck() {
        // Has no immediate effect: the next update makes one canTouch call for each call made
        // before it.
        pendingUpdates++;
    }

    public void setMaxFrameSkip(int value) {
        maxFrameSkip = value;
    }

    public int getPortraitSide() {
    	return portraitSide;
    }

    public int getLandscapeSide() {
    	return landscapeSide;
    }
}
