package com.alrevio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.number.NumberSprite;
import com.alrevio.board.ListBoard;
import com.alrevio.board.ListCell;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.RectDrawUnit;
import com.solmerex.game.GameRenderer;
import com.solmerex.game.TouchGLSurfaceView;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The proxy answers int-returning GL methods with 0, boolean ones with false and all others
     * with null.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

    /** Records the textures drawn and the x each one is drawn at. */
    static class Recorder extends Gl2dDraw {
        /**
         * Holds one entry per drawTextureRegion call, in call order, matching xs index for index.
         */
        final List<Texture> drawn = new ArrayList<>();
        final List<Integer> xs = new ArrayList<>();

        Recorder() {
            // Same 480x800 size as the renderer's surface.
            super(480, 800);
        }

        @Override
        public void drawTextureRegion(Texture texture, float x, float y, float w, float h, int anchor, float sx, float sy, float sw, float sh) {
            drawn.add(texture);
            // The x is cut to an int so the tests can compare exact pixel positions.
            xs.add((int) x);
        }
    }

    /** Digit frames 0-9, frame i being 10 + i wide, so each drawn frame tells its digit. */
    static Texture[] digits() {
        // The eleventh frame, index 10 and 20 px wide, is the icon in the gauge test.
        Texture[] digits = new Texture[11];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = new Texture(Bitmap.createBitmap(10 + i, 20, Bitmap.Config.ARGB_8888), true);
        }
        return digits;
    }

    private GameRenderer renderer;

    @Before
    public void startOnPortraitSurface() {
        Context context = RuntimeEnvironment.getApplication();
        renderer = new GameRenderer(480, 800, 480, 800);
        renderer.context = context;
        renderer.view = new TouchGLSurfaceView(context, null, true, false, false, null);
        // The renderer gets its context and view before the surface calls, and onSurfaceCreated
        // runs before onSurfaceChanged.
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 480, 800);
    }

    @After
    public void release() {
        renderer.dispose();
    }

    @Test
    public void tappedButtonReportsToItsSelectListener() {
        // Built as TimedPanel builds its panel: an image, a rect, a select listener.
        DrawUnit button = new DrawUnit(100, 100, 200, 100);
        button.addImage(digits()[0], 0, 255);
        int rect = button.addRect(0, 5, 0, 0, 0, 0, 0xff);
        DrawUnit[] selected = new DrawUnit[1];
        button.setSelectListener(unit -> selected[0] = unit);
        renderer.addChild(button);
        // addRect returns a tag, and getChildByTag resolves that tag to the rect child.
        assertTrue(button.getChildByTag(rect) instanceof RectDrawUnit);

        renderer.queueTouch(0, 0, 150, 150, 150, 150);
        renderer.queueTouch(1, 0, 150, 150, 150, 150);
        // The listener is checked only after this frame, because the queued touches are handled
        // when a frame is drawn.
        renderer.onDrawFrame(GL);
        assertSame(button, selected[0]);
    }

    @Test
    public void buttonInHoldModeGrowsWhilePressedAndShrinksOnRelease() {
        DrawUnit button = new DrawUnit(100, 100, 200, 100);
        button.setMode(6, 1.5f);
        renderer.addChild(button);

        renderer.queueTouch(0, 0, 150, 150, 150, 150);
        // Ten frames give the hold scale time to reach the 1.5 set by setMode, within the 0.01
        // tolerance.
        for (int frame = 0; frame < 10; frame++) renderer.onDrawFrame(GL);
        assertEquals(1.5f, button.getScaleX(), 0.01f);

        renderer.queueTouch(1, 0, 150, 150, 150, 150);
        for (int frame = 0; frame < 10; frame++) renderer.onDrawFrame(GL);
        assertEquals(1.0f, button.getScaleX(), 0.01f);
    }

    @Test
    public void listBoardPlacesCellsInItsGridAndScrollsOnDrag() {
        ListBoard board = new ListBoard(0, 250, 300, 100, 2);
        board.setCellSize(200, 100);
        renderer.addChild(board);
        ListCell first = new ListCell(), second = new ListCell();
        board.addCell(first);
        board.addCell(second);
        // The second cell starts where the first one's 200 px width ends.
        assertEquals(200, second.getWorldX());

        // The 30 px drag to the left moves the scroll position by 30, and the frame's tick glides it
        // 30 more.
        renderer.queueTouch(0, 0, 280, 300, 280, 300);
        renderer.queueTouch(2, 0, 250, 300, 280, 300);
        renderer.onDrawFrame(GL);
        // -60 is 0 minus the 30 px drag minus the 30 px glide, and 140 is 200 minus the same 60.
        assertEquals(-60, first.getWorldX());
        assertEquals(140, second.getWorldX());
    }

    @Test
    public void numberSpritePicksTheDigitFramesOfItsValue() {
        Texture[] digits = digits();
        // As StatPopup sets it up: align bits 36, scale 200 percent.
        NumberSprite number = new NumberSprite(305, digits, null, null, 0, 0, 36, 200, 0);
        Recorder recorder = new Recorder();
        number.draw(recorder);
        // The digits of 305 are drawn right to left: 5, then 0, then 3.
        assertArrayEquals(new Texture[]{digits[5], digits[0], digits[3]}, recorder.drawn.toArray());
        // At 200 percent the frames for 5, 0 and 3 are 30, 20 and 26 wide, which sum to 76. Each x
        // drops by the width of the digit drawn before it: 76, then 46, then 26.
        assertArrayEquals(new Object[]{76, 46, 26}, recorder.xs.toArray());
    }

    @Test
    public void gaugeBarShowsCurrentThenIconThenTotal() {
        Texture[] digits = digits();
        GaugeBar gauge = new GaugeBar(0, 0, 200, 60);
        gauge.setSprites(digits, digits[10]);
        gauge.setTotalAndCurrent(12, 3);
        Recorder recorder = new Recorder();
        gauge.draw(recorder);
        // The total 12 comes out as 2, then 1, so its digits are drawn right to left after the
        // current value and the icon.
        assertArrayEquals(new Texture[]{digits[3], digits[10], digits[2], digits[1]}, recorder.drawn.toArray());
        // The x of 1 is 121, which is 133 minus the 12 px width of frame 2.
        assertArrayEquals(new Object[]{90, 100, 133, 121}, recorder.xs.toArray());
    }
}
