/*
 * Shows a centred, timed message box that disposes itself when its timer effect finishes. Its
 * bounds stay zero until the first draw, which measures the text, sizes and centres the box in the
 * root rectangle, then adds a styled frame and a text unit. The title tag marks that this setup
 * has run, so later draws only dim the background and draw the children.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.solmerex.game.TimerSprite;
import com.solmerex.game.TimerListener;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;

public class MessageDialog extends AnimatedSprite2 implements TimerListener {

    private final int titleId = 1;
    private final int bodyId = 2;
    private final int panelId = 3;
    private final int buttonId = 4;

    private String message;
    private int colorIndex;
    private int fontSize;
    private boolean showBackground;

    public MessageDialog(String message, int colorIndex, int fontSize, long duration) {
        super(0f, 0f, 0f, 0f);

        this.message = message;
        this.colorIndex = colorIndex;
        this.fontSize = fontSize;
        this.showBackground = true;

        // The 2 passed here is the argument that onTimerFinished matches before disposing.
        addEffect(duration, 2, this);
    }

    @Override
    public void dispose() {
        message = null;
        super.dispose();
    }

    @Override
    public void onTimerFinished(TimerSprite timer, int args) {
        switch (args) {
            case 2:
                dispose();
                break;
        }
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        final int width = 500;

        if (getChildByTag(titleId) == null) {
            IntRect r = getRoot().getWorldRect();

            // fontSize sizes the text both here and in addText below, so the measured and drawn
            // heights match.
            canvas.setFontSize(fontSize);
            // The text is measured for the fixed 500 width with a very large height limit.
            int height = canvas.measureHeight(message, width, 99999f);

            // Example in a 1280x720 root with a measured height of 200: the box is 300 tall and
            // placed at (390,210), 500 wide.
            height += 100;

            super.setBounds((r.width - width) / 2, (r.height - height) / 2, width, height);

            // The frame gets the tag buttonId while the text gets titleId, and only titleId guards
            // this setup.
            StyledFrame frame = new StyledFrame(0, 0, width, height);
            frame.setStyle(3);
            frame.setTag(buttonId);
            addChild(frame);

            DrawUnit mesg = new DrawUnit(0, 0, width, height);
            mesg.addTextAt(message, 0, 0, width, height, 48, colorIndex, fontSize);
            mesg.setTag(titleId);
            addChild(mesg);
        }

        if (showBackground) {
            FloatRect rect = getRoot().getWorldBounds();
            canvas.setGlobalAlpha(MainMenuHandler.layoutSize);

            canvas.setColor(0);
            canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
            canvas.resetGlobalAlpha();
        }

        super.draw(canvas);
    }
}
