/*
 * Base panel that dialogs extend. It keeps a frame border, an inner styled frame, a close button
 * and an icon as tagged children. The layout methods create each child once and only resize it
 * later, and relayout reruns them after new bounds are set. Attaching the panel to a parent starts
 * a move that slides it into place. When enabled, draw dims the whole root area before the
 * children are drawn.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.game.AnimationSprite;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

public class MenuPanel extends AnimationSprite {

    /**
     * Child tags used by the layout methods and by setChildrenVisible to find their own children.
     */
    private final int backgroundId = 102;
    private final int frameId = 103;
    private final int closeButtonId = 104;
    private final int iconId = 105;

    private boolean showBackground;
    /**
     * Package-visible so that PanelButtonListener can read it when the close button is pressed.
     */
    DismissListener dismissListener;

    /**
     * Last frame top passed to layoutFrame, reused by relayout.
     */
    private int panelHeight;

    public MenuPanel() {
        super();
        super.setBounds(0f, 0f, 0f, 0f);
    }

    public MenuPanel(int x, int y, int w, int h) {
        super();
        super.setBounds((float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void onParentSet(SceneNode node) {
        FloatRect r = getBounds();
        // Moves from one panel height above to the final y; for example, y=100 with height 600
        // moves from -500 to 100.
        startMove(2, (int) (r.y - r.height), (int) (r.y));
        super.onParentSet(node);
    }

    public void setShowBackground(boolean show) {
        this.showBackground = show;
    }

    public void addFrameBorder() {
        IntRect r = getWorldRect();

        if (getChildByTag(backgroundId) == null) {
            FrameBorder frame = new FrameBorder(0, 0, r.width, r.height);
            frame.setTag(backgroundId);
            addChild(frame);
        } else {
            ((FrameBorder) (getChildByTag(backgroundId))).setBounds(0f, 0f, r.width, r.height);
        }
    }

    /**
     * Loads the texture first when its textureId is still -1, since its quad size is read for
     * placement.
     */
    public void setIcon(Texture tex) {
        IntRect r = getWorldRect();
        int h = 130;

        if (tex.textureId == -1) {
            tex.loadTexture();
        }

        DrawUnit icon = new DrawUnit(0, 0, r.width, h);
        icon.addImageAt(tex, 50, h - 10, (int) tex.quadWidth, (int) tex.quadHeight,
                6, 255);
        icon.setTag(iconId);
        addChild(icon);
    }

    public void resetHeight() {
        // 148 = 45 + 103.
        final int height = 45 + 103;
        layoutFrame(height);
    }

    /**
     * Example for an 800x600 panel with height 45: the frame sits at (35,45) and is 730x510,
     * leaving 35 at each side and 45 at the bottom.
     */
    public void layoutFrame(int height) {
        this.panelHeight = height;
        final int margin = 35;

        IntRect r = getWorldRect();

        int w = r.width - margin * 2;
        int h = r.height - height - 45;

        if (getChildByTag(frameId) == null) {
            StyledFrame sty = new StyledFrame(margin, height, w, h);
            sty.setStyle(1);
            sty.setTag(frameId);
            addChild(sty);
        } else {
            ((StyledFrame) (getChildByTag(frameId))).setBounds(margin, height, w, h);
        }
    }

    public void layoutCloseButton() {
        IntRect r = getWorldRect();

        if (getChildByTag(closeButtonId) == null) {
            // The button is placed 93 in from the right edge and 33 above the top, so it hangs 12
            // past the right side.
            DrawUnit closeButton = new DrawUnit(r.width - 105 + 12, -102 + 69, 105, 102);
            closeButton.addImage(MenuAssetLoader.menuWindowImages[0], 0, 255);
            closeButton.setSelectListener(new PanelButtonListener(this));
            closeButton.setMode(1, 1.2f);
            closeButton.setTag(closeButtonId);
            addChild(closeButton);
        } else {
            ((DrawUnit) (getChildByTag(closeButtonId))).setBounds(r.width - 105 + 12, -102f + 69, 105f,
                    102f);
        }
    }

    public void relayout(float a, float b, float c, float d) {
        // The bounds must be set first because every layout step below reads getWorldRect.
        super.setBounds(a, b, c, d);

        addFrameBorder();
        layoutFrame(panelHeight);
        layoutCloseButton();
    }

    @Override
    public void dispose() {
        dismissListener = null;

        super.dispose();
    }

    public void setListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        // The dimming is drawn before super.draw so that the children appear above it.
        if (showBackground) {
            FloatRect rect = getRoot().getWorldBounds();

            canvas.setGlobalAlpha(MainMenuHandler.layoutSize);
            canvas.setColor(0);
            canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
            canvas.resetGlobalAlpha();
        }
        super.draw(canvas);
    }

    /**
     * Only the four tagged children are affected; children added by subclasses keep their
     * visibility.
     */
    public void setChildrenVisible(boolean visible) {

        if (getChildByTag(backgroundId) != null) {
            getChildByTag(backgroundId).setVisible(visible);
        }
        if (getChildByTag(frameId) != null) {
            getChildByTag(frameId).setVisible(visible);
        }
        if (getChildByTag(closeButtonId) != null) {
            getChildByTag(closeButtonId).setVisible(visible);
        }
        if (getChildByTag(iconId) != null) {
            getChildByTag(iconId).setVisible(visible);
        }
    }
}
