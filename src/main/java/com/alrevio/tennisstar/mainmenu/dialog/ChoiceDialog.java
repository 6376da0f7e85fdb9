/*
 * Builds a yes/no or message-only dialog on top of MenuPanel: the constructor adds the frame, an
 * optional close button, one or two buttons and a text unit, and the layout depends on style.
 * Button presses reach onSelect, which calls the confirm or item listener or falls back to the
 * outside dismiss listener. The close button ends in onDismiss, and dismiss either passes the
 * dialog to the outside listener or disposes it. Each child carries a tag, so a later
 * layoutButtons call finds and resizes it instead of adding another, which lets
 * applyAnchorsRecursive rerun the layout safely.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.solmerex.game.SceneNode;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.EventListener2;
import com.alrevio.tennisstar.mainmenu.overlay.TouchListener;

public class ChoiceDialog extends MenuPanel
        implements SelectListener, DismissListener {

    /**
     * Called with this dialog when the button tagged yesButtonId is selected; when it is null,
     * that button falls back to dismissListener.
     */
    private TouchListener confirmListener;
    /**
     * Called with this dialog for the button tagged noButtonId, with the same fallback to
     * dismissListener when null.
     */
    private EventListener2 itemListener;

    /**
     * Separate from the panel's field of the same name: the overridden setListener fills this one,
     * while the panel's field holds the dialog itself, set in the constructor.
     */
    private DismissListener dismissListener;

    /**
     * Tags let layoutButtons find an existing child and resize it instead of adding a second one.
     */
    private final int yesButtonId = 10;
    private final int noButtonId = 11;

    private final int messageButtonId = 12;

    /**
     * Value 1 gives one centred button, 2 gives two buttons side by side, and 3 gives no buttons,
     * no close button and a taller message area.
     */
    private int style;

    /**
     * When true, canTouch dismisses the dialog on a -1 result from the panel's check.
     */
    private boolean autoDismiss;
    /**
     * Kept so that applyAnchorsRecursive can rerun the layout with the same scale.
     */
    private float scale3;

    public ChoiceDialog(int x, int y, int w, int h,
            int choicesPerRow, String message, float scale) {
        super(x, y, w, h);

        style = choicesPerRow;
        this.autoDismiss = true;
        this.scale3 = scale;

        addFrameBorder();
        // Places the inner styled frame 45 units below the panel's top.
        layoutFrame(45);

        if (style != 3) {
            layoutCloseButton();
        }
        // Calls the panel's setListener directly to make this dialog the panel's own dismiss
        // target, so the close button ends in onDismiss below rather than in an outside
        // listener.
        super.setListener(this);

        layoutButtons(w, h, message, scale3);
    }

    @Override
    public void dispose() {
        confirmListener = null;
        itemListener = null;
        dismissListener = null;
        super.dispose();
    }

    public void setAutoDismiss(boolean auto) {
        this.autoDismiss = auto;
    }

    @Override
    public void setShowBackground(boolean show) {
        super.setShowBackground(show);
    }

    /**
     * Example at scale 1 with w=800 and h=600: buttons are 299x111 with top 600-111-50=439. Style
     * 1 puts yes at left (800-299)/2=250. Style 2 puts yes at 400-299-10=91 and no at 410.
     */
    private void layoutButtons(int w, int h, String message, float scale) {
        final int margin = 10;

        int buttonWidth = (int) (299 * scale);
        int buttonHeight = (int) (111 * scale);
        int buttonPaddingLow = 50;
        int buttonTop = h - buttonHeight - buttonPaddingLow;

        int buttonLeft;

        if (style == 1) {
            buttonLeft = (w - buttonWidth) / 2;
        } else {
            buttonLeft = w / 2 - buttonWidth - margin;
        }

        if (style == 1 || style == 2) {
            if (getChildByTag(yesButtonId) == null) {
                DrawUnit yesButton = new DrawUnit(buttonLeft, buttonTop, buttonWidth, buttonHeight);
                // The label image is placed at the button's centre, 5 units up, with its size
                // scaled like the button.
                yesButton.addImageAt(MenuAssetLoader.menuButtonImages[43], 0, 0, buttonWidth,
                        buttonHeight, 0, 255);
                yesButton.addImageAt(MenuAssetLoader.menuButtonImages[45], buttonWidth / 2,
                        buttonHeight / 2 - 5, (int) (87 * scale), (int) (43 * scale),
                        48, 255);
                addChild(yesButton);
                yesButton.setSelectListener(this);
                yesButton.setMode(1, 1.1f);
                yesButton.setTag(yesButtonId);
            } else {
                ((DrawUnit) (getChildByTag(yesButtonId))).setBounds((float) buttonLeft,
                        (float) buttonTop, (float) buttonWidth, (float) buttonHeight);
            }
        }

        if (style == 2) {
            buttonLeft = w / 2 + margin;

            if (getChildByTag(noButtonId) == null) {
                DrawUnit noButton = new DrawUnit(buttonLeft, buttonTop, buttonWidth,
                        buttonHeight);
                noButton.addImageAt(MenuAssetLoader.menuButtonImages[44], 0, 0, buttonWidth,
                        buttonHeight, 0, 255);
                noButton.addImageAt(MenuAssetLoader.menuButtonImages[46], buttonWidth / 2,
                        buttonHeight / 2 - 5, (int) (190 * scale), (int) (43 * scale),
                        48, 255);

                addChild(noButton);
                noButton.setSelectListener(this);
                noButton.setMode(1, 1.1f);
                noButton.setTag(noButtonId);
            } else {
                ((DrawUnit) (getChildByTag(noButtonId))).setBounds((float) buttonLeft,
                        (float) buttonTop, (float) buttonWidth, (float) buttonHeight);
            }
        }

        // Example with w=800 and h=600: the text is 700 wide at (50,50). It is 600-100=500 tall
        // for style 3, otherwise 600-50-111-50=389 tall, so it ends above the buttons.
        int messageWidth = w - margin * 10;
        int messageHeight;
        if (style == 3) {
            messageHeight = h - margin * 5 - margin * 5;
        } else {
            messageHeight = h - margin * 5 - buttonHeight - margin * 5;
        }

        if (getChildByTag(messageButtonId) == null) {
            // The text unit is created only once, and only when a message is given.
            if (message != null) {
                DrawUnit messageUnit = new DrawUnit(margin * 5, margin * 5, messageWidth,
                        messageHeight);
                messageUnit.addTextAt(message, 0, 0, messageWidth, messageHeight, 48,
                        21371, 30);
                addChild(messageUnit);
                messageUnit.setTag(messageButtonId);
            }
        } else {
            ((DrawUnit) (getChildByTag(messageButtonId)))
                    .setBounds((float) (margin * 5), (float) (margin * 5), (float) messageWidth,
                            (float) messageHeight);
        }
    }

    /**
     * The unit gets no tag, so layoutButtons never moves or resizes it.
     */
    public void addText(String text, int o_x, int o_y, int w, int h,
            int gravity, int color, int textSize) {
        DrawUnit textUnit = new DrawUnit(o_x, o_y, w, h);
        textUnit.addTextAt(text, 0, 0, w, h, gravity, color, textSize);
        addChild(textUnit);
    }

    public void setConfirmListener(TouchListener listener) {
        this.confirmListener = listener;
    }

    public void setItemListener(EventListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public void setListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onSelect(DrawUnit btn) {
        // The sound plays on every call, even for a null button or a tag that the switch ignores.
        MenuSoundPlayer.playSound(R.raw.menu_select);
        if (btn != null) {
            switch (btn.getTag()) {
                case yesButtonId:
                    if (confirmListener != null) {
                        confirmListener.onTouch(this);
                    } else if (dismissListener != null) {
                        dismissListener.onDismiss(this);
                    }
                    break;

                case noButtonId:
                    if (itemListener != null) {
                        itemListener.onEvent(this);
                    } else if (dismissListener != null) {
                        dismissListener.onDismiss(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDismiss(SceneNode child) {
        MenuSoundPlayer.playSound(R.raw.menu_select);
        dismiss();
    }

    @Override
    public int canTouch() {
        int retcode = super.canTouch();

        // A -1 from the panel is never passed on: it becomes 0, after dismissing the dialog when
        // autoDismiss is set.
        if (retcode == -1) {
            if (autoDismiss) {
                dismiss();
            }
            retcode = 0;
        }
        return retcode;
    }

    /**
     * When an outside dismiss listener is set, it receives the dialog and decides when to dispose
     * it; otherwise the dialog disposes itself.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        } else {
            dispose();
        }
    }

    @Override
    public void applyAnchorsRecursive(float l, float t, float w, float h) {

        int width = (int) getBounds().width;
        int height = (int) getBounds().height;

        super.applyAnchorsRecursive(l, t, w, h);

        // Passing null as the message keeps the relayout from adding a text unit, so only existing
        // children are resized.
        layoutButtons(width, height, null, scale3);
    }
}
