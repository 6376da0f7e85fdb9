/*
 * Builds a list cell holding a row of skill slots from SkillSave and reports which slot gets
 * picked. The constructor first loads textures, then lays out one slot per saved skill, then adds
 * the equip marker. That order matters because layout reads texture sizes and the marker looks
 * slot units up by tag. A selected slot unit calls onSelect, which turns its tag back into an
 * index, resets every slot's frame image and notifies the IndexListener. update then swaps the
 * selected slot's frame image every ten ticks through the handles kept in slotImages.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

import com.alrevio.game.ColorData;
import com.alrevio.game.Logger;
import com.alrevio.board.ListCell;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.assets.ImageBank;

/**
 * Horizontal row of skill slots, one DrawUnit per saved skill, tagged index + 1. Slots still locked
 * also get an overlay and a label tagged index + 50. The selected slot blinks between frame images
 * 0 and 1.
 */
public class EquipmentPanel extends ListCell implements SelectListener {

    private IndexListener listener;

    private SkillSave equipData;
    private int slotCount;
    /**
     * Handles returned by addImage for each slot's frame image, indexed by slot; the refresh
     * methods skip a handle of 0.
     */
    private int[] slotImages;
    /**
     * Frame image, 0 or 1, of the selected slot; it is still 0 when layoutSlots reads it.
     */
    private int frame;
    /**
     * Slot whose frame blinks; it must lie within 0..slotCount-1 once update toggles, because
     * updateSelectedImage indexes slotImages with it.
     */
    private int selectedIndex;

    private final int markerStep = 1;
    /**
     * Tag base for the lock labels: slot i's label gets tag i + 50.
     */
    private final int markerOffset = 50;
    /**
     * Tag of the equip marker (100); halved to 50, it is also the lock label's text x, the middle
     * of that label's 100 px width.
     */
    private final int markerSize = 50 * 2;

    public EquipmentPanel() {
        super.setBounds(0.0f, 0.0f, 0.0f, 0.0f);

        equipData = SkillSave.getInstance();
        slotCount = equipData.getCount();
        slotImages = new int[slotCount];

        // Images must be loaded before layout reads their quadWidth. Loading 16 entries covers icon
        // entries up to 15, the highest that skillIdToImageIndex + 2 can give.
        ensureImagesLoaded();
        layoutSlots();
        makeEquipMark();
    }

    public void dispose() {
        slotImages = null;
        super.dispose();
    }

    public void setListener(IndexListener l) {
        listener = l;
    }
    /**
     * slotScale times quadWidth cancels to 180, so each step is 180 * 1.5 + 30 = 300 and the
     * result is about 300 * index - 10: slotX(1) is 290 and slotX(3) is 890. SkillScreen uses it
     * to size and scroll the row.
     */
    public int slotX(int index) {
        float slotScale = 180.0f / ImageBank.interfaceImages[6][0].quadWidth;
        return (int) ((slotScale * ImageBank.interfaceImages[6][0].quadWidth * 1.5f + 30.0f) * index)
                + 20 - 30;
    }

    /**
     * Row width taken as the position one past the last slot; with 12 slots it is about 3590.
     */
    public int getRowWidth() {
        return slotX(slotCount);
    }

    /**
     * A textureId of -1 marks an unloaded texture; textures already loaded are left alone.
     */
    private void ensureImagesLoaded() {
        for (int i = 0; i < 16; ++i) {
            if (ImageBank.interfaceImages[6][i].textureId == -1)
                ImageBank.interfaceImages[6][i].loadTexture();
        }
    }

    private void layoutSlots() {
        float x = 20;
        float y = 20;
        float slotBase = ImageBank.interfaceImages[6][0].quadWidth;
        // This scale makes image 0 180 px wide, times 1.5, so each slot is about 270 px square.
        float slotScale = (180.0f / (slotBase)) * 1.5f;

        for (int i = 0; i < slotCount; ++i) {
            float slotSize = ImageBank.interfaceImages[6][0].quadWidth * slotScale;
            float iconSize = ImageBank.interfaceImages[6][i + 2].quadWidth * slotScale;
            int skillId = equipData.getSkillId(i);
            DrawUnit unit = new DrawUnit((int) x, (int) y, (int) slotSize, (int) slotSize);
            // The handle is kept so the blink and refresh methods can swap this frame image later.
            slotImages[i] = unit.addImage(
                    ImageBank.interfaceImages[6][frame],
                    0,
                    255
            );
            // The skill icon is centered in the slot; IndexMapper's image index is shifted by 2
            // past group 6's entries 0 and 1, the two frame images.
            unit.addImageAt(
                    ImageBank.interfaceImages[6][IndexMapper.skillIdToImageIndex(skillId) + 2],
                    (int) (slotSize / 2), (int) (slotSize / 2), (int) iconSize, (int) iconSize,
                    48, 255
            );
            // Locked slots are covered by a decorated copy of the frame and by menuMenuImages[8]
            // centered on the slot.
            if (!equipData.isUnlocked(i)) {
                ColorData colorData = new ColorData();
                colorData.setEffect(0);
                unit.addImageWithDecorator(
                        ImageBank.interfaceImages[6][frame],
                        0, 180, colorData
                );
                unit.addImageAt(
                        MenuAssetLoader.menuMenuImages[8],
                        (int) (slotSize / 2), (int) (slotSize / 2),
                        82, 98,
                        48, 255
                );
            }
            unit.setSelectListener(this);
            unit.setMode(1, 1.2f);
            addChild(unit);
            // onSelect undoes this with tag - 1, and the refresh methods look slots up by index +
            // 1.
            unit.setTag(i + 1);
            unit.setSelectable(true);

            if (!equipData.isUnlocked(i)) {
                // The label is 100 x 50 and centered under the slot: x is the slot's center minus
                // 50, and y is 5 px below the slot's bottom edge at 20 + slotSize.
                DrawUnit priceUnit = new DrawUnit((int) (slotSize / 2 + x) - 50
                        , (int) (20 + slotSize) + 5, 100, 50);

                priceUnit.addText(String.format(MenuTextLoader.getText(10, 25)
                        , equipData.countLockedUpTo(i))
                        , markerSize / 2, 0, 17
                        , 0xFFFFFF, 30);
                addChild(priceUnit);
                priceUnit.setTag(i + markerOffset);
                priceUnit.setSelectable(true);
            }

            // Slots start at x = 20 and advance by slotSize + 30, about 300 px, the same step
            // slotX uses.
            x += 30 + slotSize;
        }
    }

    /**
     * Marks the slot whose skill id equals getEquippedSkillId(). No marker is added if no child has
     * that tag. Each call adds a new marker, so callers remove the old one first.
     */
    public void makeEquipMark() {
        Logger.log("@@@", "makeEquipMark()");
        DrawUnit unit = (DrawUnit) getChildByTag(
                equipData.findSkillIndex(equipData.getEquippedSkillId()) + 1);
        if (unit != null) {
            int x = (int) unit.getBounds().x;
            int y = (int) unit.getBounds().y;
            // The marker sits on the slot's top-left corner at a fixed 145 px, whatever the slot
            // size.
            DrawUnit markUnit = new DrawUnit(x, y, 145, 145);
            markUnit.addImage(MenuAssetLoader.menuMenuImages[9], 0, 255);
            addChild(markUnit);
            markUnit.setTag(markerSize);
        }
    }

    /**
     * Disposes the first child tagged 100; it does nothing when no marker exists.
     */
    public void removeEquipMark() {
        if(getChildByTag(markerSize) != null)
            getChildByTag(markerSize).dispose();
    }

    /**
     * Resets frame to 0 and repaints every slot with image 0 before notifying. The previous slot
     * therefore stops on image 0 and the new one starts from it. SkillScreen's onIndexSelected
     * rebuilds its detail view from this callback.
     */
    public void selectSlot(int index) {
        selectedIndex = index;
        frame = 0;
        refreshImages();

        if (listener != null)
            listener.onIndexSelected(index);
    }

    /**
     * Only slot units register this listener, so tag - 1 is a slot index.
     */
    @Override
    public void onSelect(DrawUnit unit) {
        if (unit != null)
            selectSlot(unit.getTag() - 1);
    }

    /**
     * The frame toggles on counts 1, 11, 21 and so on, so each frame image shows for 10 updates.
     */
    @Override
    public synchronized int update() {
        if (getUpdateCount() % 10 == 1) {
            toggleFrame();
        }
        return super.update();
    }

    public void toggleFrame() {
        if (frame == 0)
            frame = 1;
        else
            frame = 0;

        updateSelectedImage();
    }

    /**
     * Swaps only the selected slot's frame image; a 0 handle or a missing unit is skipped.
     */
    public void updateSelectedImage() {
        if (slotImages[selectedIndex] != 0) {
            DrawUnit unit = (DrawUnit) getChildByTag(selectedIndex + 1);
            if (unit != null) {
                unit.setImageOf(
                        slotImages[selectedIndex],
                        ImageBank.interfaceImages[6][frame]
                );
            }
        }
    }

    /**
     * Sets every slot's frame back to image 0 whatever frame holds.
     */
    public void refreshImages() {
        for (int i = 0; i < slotCount; ++i) {
            if (slotImages[i] != 0) {
                DrawUnit unit = (DrawUnit) getChildByTag(i + 1);
                if (unit != null) {
                    unit.setImageOf(
                            slotImages[i],
                            ImageBank.interfaceImages[6][0]
                    );
                }
            }
        }
    }
}
