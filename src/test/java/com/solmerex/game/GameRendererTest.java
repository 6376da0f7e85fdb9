/*
 * Runs GameRenderer against a GL10 that does nothing, with a 480x800 logical screen shown on a
 * 960x1600 surface, so each logical unit is two surface pixels. Probe is a SceneNode that records
 * the last touch falling inside its box and counts its updates. The tests cover touch mapping,
 * fixed-step updates under a frame-skip cap, the size swap with deferred anchors on a landscape
 * surface, and a texture that loads the first time it is drawn.
 */
package com.solmerex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.solmerex.render.Texture;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    /** A GL10 whose calls do nothing, as GLES20's do under Robolectric. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

    static class Probe extends SceneNode {
        int x = -1, y = -1, lastX = -1, action = -1, updates;

        Probe(float x, float y, float width, float height) {
            super(x, y, width, height);
        }

        @Override
        public int handleTouch(TouchEvent event) {
            if (!containsPoint(event)) return -1;
            x = event.x;
            y = event.y;
            lastX = event.lastX;
            action = event.action;
            return 0;
        }

        @Override
        public synchronized int update() {
            updates++;
            return super.update();
        }
    }

    private GameRenderer renderer;

    @Before
    public void startOnPortraitSurface() {
        Context context = RuntimeEnvironment.getApplication();
        renderer = new GameRenderer(480, 800, 480, 800);
        renderer.context = context;
        renderer.view = new TouchGLSurfaceView(context, null, true, false, false, null);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 960, 1600);
    }

    @After
    public void release() {
        renderer.dispose();
    }

    @Test
    public void queuedTouchReachesChildInLogicalCoordinates() {
        Probe probe = new Probe(200, 380, 100, 100);
        renderer.addChild(probe);
        // Surface points are halved: the down at (500, 820) becomes (250, 410) and the move at
        // (560, 840) becomes (280, 420), both inside the probe's box of 200..300 by 380..480. The
        // move's previous x, 500, becomes 250, and the recorded action is the last event's 2.
        renderer.queueTouch(0, 0, 500, 820, 500, 820);
        renderer.queueTouch(2, 0, 560, 840, 500, 820);
        renderer.onDrawFrame(GL);
        assertEquals(280, probe.x);
        assertEquals(420, probe.y);
        assertEquals(250, probe.lastX);
        assertEquals(2, probe.action);
    }

    @Test
    public void framesRunFixedStepsAndCatchUpToTheCap() throws InterruptedException {
        Probe probe = new Probe(0, 0, 10, 10);
        renderer.addChild(probe);
        renderer.setMaxFrameSkip(2);
        // Four back-to-back frames run one update each.
        for (int i = 0; i < 4; i++) {
            renderer.onDrawFrame(GL);
        }
        assertEquals(4, probe.updates);
        // After 200 ms the next frame owes many steps but runs only three, one plus the skip cap
        // of 2, so the count goes from 4 to 7.
        Thread.sleep(200);
        renderer.onDrawFrame(GL);
        assertEquals(7, probe.updates);
    }

    @Test
    public void orientationChangeSwapsSizeAndLaysOutDeferredAnchors() {
        Probe centred = new Probe(190, 350, 100, 100);
        centred.setAnchorDeferred(true, true, false, false, 0x10 | 0x20);
        renderer.addChild(centred);
        // On a 1600x960 surface the logical size becomes 800x480. The probe then sits at (350,
        // 190), which centres a 100x100 box: (800 - 100) / 2 = 350 and (480 - 100) / 2 = 190.
        renderer.onSurfaceChanged(GL, 1600, 960);
        assertEquals(800, renderer.getWidth());
        assertEquals(480, renderer.getHeight());
        assertEquals(350, centred.getWorldX());
        assertEquals(190, centred.getWorldY());
    }

    @Test
    public void textureLoadsFromAssetChunkWhenDrawn() {
        Texture title = new Texture("Game_Img_Title.bar", 0);
        // Drawing loads the texture: its id leaves -1, and the quad takes the image's 4 by 4 size.
        renderer.canvas.drawTexture(title, 0, 0, 0);
        assertNotEquals(-1, title.textureId);
        assertEquals(4.0f, title.quadWidth, 0.0f);
        assertEquals(4.0f, title.quadHeight, 0.0f);
    }
}
