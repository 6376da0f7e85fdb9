/*
 * Skill info panel built when it is attached to a parent. It shows body text, the skill's framed
 * icon, its level, name and description, and one button. Building waits for onParentSet because
 * every position derives from getWorldRect. The button reports through onResult, which hands the
 * dialog to a ChoiceListener if one is set and otherwise disposes it. The dismiss callback and a
 * -1 from canTouch also dispose it.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.TimedDrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.assets.ImageBank;

public class InfoDialog extends MenuPanel implements QuitListener, DismissListener {

    /**
     * Receives this dialog when the button is pressed; cleared in dispose.
     */
    private ChoiceListener choiceListener;

    private final int idTitle = 1;
    private final int idBody = 2;
    private final int idPrice = 3;
    private final int idFooter = 4;
    private final int idPanel = 5;
    private final int idIcon = 6;
    private final int idLabel = 7;

    private int skillId;

    /**
     * targetId is a skill id, not a slot index. buildContent maps it to a slot with findSkillIndex.
     */
    public InfoDialog(int x, int y, int width, int height, int targetId) {
        super(x, y, width, height);
        skillId = targetId;
    }

    /**
     * Content is built on attach because buildContent sizes everything from getWorldRect.
     */
    @Override
    public void onParentSet(SceneNode parent) {
        setShowBackground(true);
        addFrameBorder();
        layoutFrame(45);
        layoutCloseButton();
        // Registers itself for dismissal so that onDismiss below closes the dialog.
        super.setListener(this);
        buildContent();

        super.onParentSet(parent);
    }

    public void dispose() {
        choiceListener = null;
        super.dispose();
    }

    public void setChoiceListener(ChoiceListener l) {
        choiceListener = l;
    }

    private void buildContent() {
        IntRect bounds = getWorldRect();
        int padding = 20;
        int y = 40;
        int boxH = 150;
        int textSize = 40;

        // The body box spans the width minus 20 px on each side, and its text x is half that box:
        // a 600 px dialog gives a 560 px box centered at 280.
        DrawUnit unit = new DrawUnit(padding, y, bounds.width - padding * 2, boxH);
        unit.addText(MenuTextLoader.getText(10, 26)
                , (bounds.width - padding * 2) / 2, textSize
                , 17
                , 0x537B
                , 35);
        addChild(unit);
        unit.setTag(idBody);

        int iconSize = 240;
        int yOffset = 130;
        SkillSave s = SkillSave.getInstance();
        // Level lookups need the slot index, while icon and text lookups use skillId.
        int targetIndex = s.findSkillIndex(skillId);
        // The icon is centered horizontally: a 600 px dialog gives x = 180.
        int x = (int) (bounds.width - iconSize) / 2;

        DrawUnit skillUnit = new DrawUnit(
                x, yOffset
            , iconSize, iconSize
        );
        skillUnit.addImage(
                ImageBank.interfaceImages[6][0],
                0, 255
        );
        skillUnit.addImageAt(
                ImageBank.interfaceImages[6][IndexMapper.skillIdToImageIndex(skillId) + 2],
                iconSize / 2, iconSize / 2,
                iconSize, iconSize,
                48, 255
        );
        addChild(skillUnit);
        skillUnit.setTag(idPanel);


        // Shows the level of the slot found by findSkillIndex near the icon's lower right, at x +
        // 190 and y 330.
        TimedDrawUnit levelUnit = new TimedDrawUnit(
                1, s.getLevel(targetIndex)
                , ImageBank.numberImages[3], null, null
                , 0, x + 190, 330, 48
                , 70, -15, 0, 0
        );
        addChild(levelUnit);
        levelUnit.setTag(idIcon);
        // The name row begins 20 px below the 240 px icon: 130 + 240 + 20 = 390.
        yOffset += iconSize + padding;

        int width = bounds.width;

        String title = MenuTextLoader.getText(10, IndexMapper.skillIdToTextIndex(skillId));


        DrawUnit skillNameUnit = new DrawUnit(
                0, yOffset
            , width, 90
        );
        skillNameUnit.addText(
                title, width/2, 0
                , 17
                , 0xC70E00
                , 90
        );
        addChild(skillNameUnit);
        skillNameUnit.setTag(idFooter);

        int focusHeight = 180;
        // The description is inset 40 px on each side and placed 110 px under the name row, at y
        // 500.
        width -= 40 * 2;
        DrawUnit levelTextUnit = new DrawUnit(
                40, yOffset + 110, width, focusHeight
        );
        // Adding 12 to the name's text index selects the description, so names use entries 0..11
        // and descriptions 12..23 of group 10.
        levelTextUnit.addTextAt(
                MenuTextLoader.getText(10, IndexMapper.skillIdToTextIndex(skillId) + 12)
                , 0, 0, width, focusHeight
                , 17
                , 0xEC5044
                , 26
        );

        addChild(levelTextUnit);

        levelTextUnit.setTag(idLabel);

        // The skill-screen button (the title menu's skill image) on the bottom edge; onResult takes it.
        BallSprite goButton = new BallSprite((bounds.width - 150) / 2, bounds.height - 75);
        goButton.hitShot(50);
        goButton.setQuitListener(this);
        addChild(goButton);
        goButton.setTag(idPrice);
    }

    @Override
    public void onDismiss(SceneNode parent) {
        // Plays the select sound before disposing.
        MenuSoundPlayer.playSound(R.raw.menu_select);
        this.close();
    }

    @Override
    public int canTouch() {
        // A -1 from the base class disposes the dialog and is reported as 0.
        int result = super.canTouch();
        if (result == -1) {
            close();
            result = 0;
        }
        return result;
    }

    private void close() {
        this.dispose();
    }

    @Override
    public void onResult(SceneNode sender) {
        // The select sound plays for every result, including a null sender.
        MenuSoundPlayer.playSound(R.raw.menu_select);
        if (sender != null) {
            int tag = sender.getTag();
            // Only the button tag is handled; when a listener is set, closing the dialog is left
            // to it.
            switch (tag) {
                case idPrice:
                    if (choiceListener != null)
                        choiceListener.onChoice(this);
                    else
                        close();
                    break;
            }
        }
    }
}
