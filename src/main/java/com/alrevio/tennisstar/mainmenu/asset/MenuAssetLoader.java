/*
 * Loads, reloads and frees the main-menu sprite textures, which are kept in public static arrays
 * that other code reads directly. On the first pass loadImages sizes each array from the length of
 * its lookup table's offsets. It then fills each array from a .bar asset file, and for some groups
 * adds a second _en file and table when the saved language is not 0. refreshGroup calls
 * loadTexture on one numbered group, recycleImages unloads textures but keeps the arrays, and
 * releaseImages disposes them and nulls every array. A private loaded flag, set only at the end of
 * loadImages, gates the texture work of the other three methods.
 */
package com.alrevio.tennisstar.mainmenu.asset;

import android.app.Activity;

import com.solmerex.render.Texture;
import com.alrevio.game.SpriteLoader;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CardPetEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CardPetTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeBaseballEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeBaseballTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeBearmanEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeBearmanTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeFarmboyEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeFarmboyTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeHeroEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeHeroTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumePigmanEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumePigmanTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeRockstarEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeRockstarTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeSantaEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeSantaTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeWaterboyEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeWaterboyTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.LotteryEffectBoomTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.LotteryWindowTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuButtonTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuCoinTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuGoogleTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuLogoTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuMenuEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuMenuTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuPresentTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuTextTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuTitleTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuTopTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MenuWindowTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MessageWindowEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.MessageWindowTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberAssetBigTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberAssetSmallTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberSkyBlueWhiteBorderTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberWhiteBrownBorderTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberWhiteGreenBorderTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberWhiteTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberYellowBrownBorderTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.NumberYellowWhiteBorderTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.PlayerImageTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.WindowTable;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;

/**
 * Every member is static, so the process holds one shared set of menu textures; fillSpriteArray,
 * loadSpriteFrames and setReuseObjects are called unqualified and come from SpriteLoader.
 */
public class MenuAssetLoader extends SpriteLoader {
    /**
     * True from the end of a completed loadImages until releaseImages runs. While it is true,
     * loadImages keeps the existing arrays instead of allocating new ones, and recycleImages,
     * releaseImages and refreshGroup do their texture work. While it is false, all of them skip
     * that work.
     */
    private static boolean loaded = false;

    /**
     * These arrays are null until the first loadImages and again after releaseImages, so indexing
     * them outside that window throws NullPointerException. Each length is fixed by the offsets
     * table named at its allocation in loadImages.
     */
    public static Texture[] playerImages;
    public static Texture[] bigNumberImages;
    public static Texture[] smallNumberImages;
    public static Texture[] greenBorderNumberImages;
    public static Texture[] brownBorderNumberImages;
    public static Texture[] yellowBrownNumberImages;
    public static Texture[] skyBlueNumberImages;
    public static Texture[] yellowWhiteNumberImages;
    public static Texture[] whiteNumberImages;
    public static Texture[] menuTopImages;
    public static Texture[] lotteryWindowImages;
    public static Texture[] menuButtonImages;
    public static Texture[] menuPresentImages;
    public static Texture[] menuCoinImages;
    public static Texture[] menuMenuImages;
    public static Texture[] menuWindowImages;
    public static Texture[] lotteryEffectImages;
    public static Texture[] cardPetImages;
    /**
     * Eight rows, in the order loadImages fills them: 0 baseball, 1 bearman, 2 farmboy, 3 hero, 4
     * pigman, 5 rockstar, 6 santa, 7 waterboy.
     */
    public static Texture[][] costumeImages;
    public static Texture[] windowImages;
    public static Texture[] messageWindowImages;
    public static Texture[] menuTitleImages;
    public static Texture[] menuGoogleImages;
    public static Texture[] menuLogoImages;
    public static Texture[] menuTextImages;

    /**
     * Returns 22, one more than the highest group number refreshGroup has a case for (21), so a
     * loop from 0 up to this count reaches every case in that switch.
     */
    public static int getGroupCount() { return 22; }

    /**
     * Fills every array from its asset files; context is passed only to the loadSpriteFrames
     * overlay calls. It can run again without releaseImages in between, for example after
     * recycleImages: loaded is then true, allocation is skipped and the same arrays are filled a
     * second time.
     */
    public static void loadImages(Activity context) {
        // The language is read once here and every branch below tests this same value, so all
        // language-dependent groups in one call come from one language even if the option changes
        // during loading.
        int diff = OptionSave.getInstance().getLanguage();

        // Receives true only when arrays from an earlier completed load are still held; the flag
        // is set back to false once loading finishes, so it does not stay on past a normal return
        // from this method.
        setReuseObjects(loaded);
        // Skipping allocation when loaded keeps the same array objects, and the Texture objects
        // already in them, across repeated loads.
        if (!loaded) {
            // Each array's length is the number of entries in its table's offsets. For example, a
            // table with 12 offsets yields a 12-slot array, and that same length is passed as the
            // count to the array's fill call below.
            playerImages = new Texture[PlayerImageTable.offsets.length];
            bigNumberImages = new Texture[NumberAssetBigTable.offsets.length];
            smallNumberImages = new Texture[NumberAssetSmallTable.offsets.length];
            greenBorderNumberImages = new Texture[NumberWhiteGreenBorderTable.offsets.length];
            brownBorderNumberImages = new Texture[NumberWhiteBrownBorderTable.offsets.length];
            yellowBrownNumberImages = new Texture[NumberYellowBrownBorderTable.offsets.length];
            skyBlueNumberImages = new Texture[NumberSkyBlueWhiteBorderTable.offsets.length];
            yellowWhiteNumberImages = new Texture[NumberYellowWhiteBorderTable.offsets.length];
            whiteNumberImages = new Texture[NumberWhiteTable.offsets.length];
            menuTopImages = new Texture[MenuTopTable.offsets.length];
            lotteryWindowImages = new Texture[LotteryWindowTable.offsets.length];
            menuButtonImages = new Texture[MenuButtonTable.offsets.length];
            menuPresentImages = new Texture[MenuPresentTable.offsets.length];
            menuCoinImages = new Texture[MenuCoinTable.offsets.length];
            menuMenuImages = new Texture[MenuMenuTable.offsets.length];
            menuWindowImages = new Texture[MenuWindowTable.offsets.length];
            lotteryEffectImages = new Texture[LotteryEffectBoomTable.offsets.length];
            cardPetImages = new Texture[CardPetTable.offsets.length];
            // All eight costume rows take their length from CostumeBaseballTable.offsets, and each
            // row's fill call passes that row length as its count, including both counts of a
            // language overlay call.
            costumeImages = new Texture[8][CostumeBaseballTable.offsets.length];
            windowImages = new Texture[WindowTable.offsets.length];
            messageWindowImages = new Texture[MessageWindowTable.offsets.length];
            menuTitleImages = new Texture[MenuTitleTable.offsets.length];
            menuGoogleImages = new Texture[MenuGoogleTable.offsets.length];
            menuLogoImages = new Texture[MenuLogoTable.offsets.length];
            menuTextImages = new Texture[MenuTextTable.offsets.length];
        }

        // playerImages is only allocated here, never filled
        fillSpriteArray(bigNumberImages,
                "img_number_asset_big.bar", NumberAssetBigTable.offsets, bigNumberImages.length);
        // This fill and the fills down to the coin set use one file and one table each, whatever
        // the language setting.
        fillSpriteArray(smallNumberImages,
                "img_number_asset_small.bar", NumberAssetSmallTable.offsets, smallNumberImages.length);

        fillSpriteArray(greenBorderNumberImages,
                "img_menu_number_whitecolor_greenborder.bar", NumberWhiteGreenBorderTable.offsets, greenBorderNumberImages.length);
        fillSpriteArray(brownBorderNumberImages,
                "img_menu_number_whitecolor_brownborder.bar", NumberWhiteBrownBorderTable.offsets, brownBorderNumberImages.length);
        fillSpriteArray(yellowBrownNumberImages,
                "img_menu_number_yellowcolor_brownborder.bar", NumberYellowBrownBorderTable.offsets, yellowBrownNumberImages.length);
        fillSpriteArray(skyBlueNumberImages,
                "img_menu_number_skybluecolor_whiteborder.bar", NumberSkyBlueWhiteBorderTable.offsets, skyBlueNumberImages.length);
        fillSpriteArray(yellowWhiteNumberImages,
                "img_menu_number_yellowcolor_whiteborder.bar", NumberYellowWhiteBorderTable.offsets, yellowWhiteNumberImages.length);
        fillSpriteArray(whiteNumberImages,
                "img_menu_number_whitecolor.bar", NumberWhiteTable.offsets, whiteNumberImages.length);
        fillSpriteArray(menuTopImages,
                "img_menutop.bar", MenuTopTable.offsets, menuTopImages.length);
        fillSpriteArray(lotteryWindowImages,
                "img_lottery_window.bar", LotteryWindowTable.offsets, lotteryWindowImages.length);

        fillSpriteArray(menuButtonImages,
                "img_menu_button.bar", MenuButtonTable.offsets, menuButtonImages.length);
        fillSpriteArray(menuPresentImages,
                "img_menu_present.bar", MenuPresentTable.offsets, menuPresentImages.length);
        fillSpriteArray(menuCoinImages,
                "img_menu_coin.bar", MenuCoinTable.offsets, menuCoinImages.length);

        // 0 selects the Korean assets, anything else adds the English overlay
        if (diff == 0) {
            fillSpriteArray(menuMenuImages,
                    "img_menu_menu.bar", MenuMenuTable.offsets, menuMenuImages.length);
        } else {
            // The overlay call passes the base file and table plus the _en file and its own table,
            // both with this array's length as the count. The _en table never sizes the array, so
            // the array keeps the base table's length.
            loadSpriteFrames(context,
                    menuMenuImages, "img_menu_menu.bar", MenuMenuTable.offsets, menuMenuImages.length,
                    "img_menu_menu_en.bar", MenuMenuEnTable.offsets, menuMenuImages.length);
        }
        fillSpriteArray(menuWindowImages,
                "img_menu_window.bar", MenuWindowTable.offsets, menuWindowImages.length);
        // Runs after the fill and indexes every slot without a null check, so it relies on
        // fillSpriteArray having stored a Texture in each slot. Moving it above the fill would
        // throw on a first load, when every slot is still null.
        for (int i = 0; i < menuWindowImages.length; i++)
        {
            menuWindowImages[i].setNearestFilter();
        }

        fillSpriteArray(lotteryEffectImages,
                "img_lottery_effect_boom.bar", LotteryEffectBoomTable.offsets, lotteryEffectImages.length);
        // The card-pet, costume, message-window and menu-text groups each repeat the same
        // base-or-overlay choice on the value read at the top.
        if (diff == 0) {
            fillSpriteArray(cardPetImages,
                    "img_card_pet.bar", CardPetTable.offsets, cardPetImages.length);
        } else {
            loadSpriteFrames(context,
                    cardPetImages, "img_card_pet.bar", CardPetTable.offsets, cardPetImages.length,
                    "img_card_pet_en.bar", CardPetEnTable.offsets, cardPetImages.length);
        }
        // Each costume row gets its own base and _en file pair; the row index used here is the
        // only link between a costume file and its slot in costumeImages.
        if (diff == 0) {
            fillSpriteArray(costumeImages[0],
                    "img_card_costume_baseball.bar", CostumeBaseballTable.offsets, costumeImages[0].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[0], "img_card_costume_baseball.bar", CostumeBaseballTable.offsets, costumeImages[0].length,
                    "img_card_costume_baseball_en.bar", CostumeBaseballEnTable.offsets, costumeImages[0].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[1],
                    "img_card_costume_bearman.bar", CostumeBearmanTable.offsets, costumeImages[1].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[1], "img_card_costume_bearman.bar", CostumeBearmanTable.offsets, costumeImages[1].length,
                    "img_card_costume_bearman_en.bar", CostumeBearmanEnTable.offsets, costumeImages[1].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[2],
                    "img_card_costume_farmboy.bar", CostumeFarmboyTable.offsets, costumeImages[2].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[2], "img_card_costume_farmboy.bar", CostumeFarmboyTable.offsets, costumeImages[2].length,
                    "img_card_costume_farmboy_en.bar", CostumeFarmboyEnTable.offsets, costumeImages[2].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[3],
                    "img_card_costume_hero.bar", CostumeHeroTable.offsets, costumeImages[3].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[3], "img_card_costume_hero.bar", CostumeHeroTable.offsets, costumeImages[3].length,
                    "img_card_costume_hero_en.bar", CostumeHeroEnTable.offsets, costumeImages[3].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[4],
                    "img_card_costume_pigman.bar", CostumePigmanTable.offsets, costumeImages[4].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[4], "img_card_costume_pigman.bar", CostumePigmanTable.offsets, costumeImages[4].length,
                    "img_card_costume_pigman_en.bar", CostumePigmanEnTable.offsets, costumeImages[4].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[5],
                    "img_card_costume_rockstar.bar", CostumeRockstarTable.offsets, costumeImages[5].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[5], "img_card_costume_rockstar.bar", CostumeRockstarTable.offsets, costumeImages[5].length,
                    "img_card_costume_rockstar_en.bar", CostumeRockstarEnTable.offsets, costumeImages[5].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[6],
                    "img_card_costume_santa.bar", CostumeSantaTable.offsets, costumeImages[6].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[6], "img_card_costume_santa.bar", CostumeSantaTable.offsets, costumeImages[6].length,
                    "img_card_costume_santa_en.bar", CostumeSantaEnTable.offsets, costumeImages[6].length);
        }
        if (diff == 0) {
            fillSpriteArray(costumeImages[7],
                    "img_card_costume_waterboy.bar", CostumeWaterboyTable.offsets, costumeImages[7].length);
        } else {
            loadSpriteFrames(context,
                    costumeImages[7], "img_card_costume_waterboy.bar", CostumeWaterboyTable.offsets, costumeImages[7].length,
                    "img_card_costume_waterboy_en.bar", CostumeWaterboyEnTable.offsets, costumeImages[7].length);
        }
        // windowImages, menuTitleImages, menuGoogleImages and menuLogoImages have a single file
        // each, with no language variant.
        fillSpriteArray(windowImages,
                "img_window.bar", WindowTable.offsets, windowImages.length);

        if (diff == 0) {
            fillSpriteArray(messageWindowImages,
                    "img_messagewindow.bar", MessageWindowTable.offsets, messageWindowImages.length);
        } else {
            loadSpriteFrames(context,
                    messageWindowImages, "img_messagewindow.bar", MessageWindowTable.offsets, messageWindowImages.length,
                    "img_messagewindow_en.bar", MessageWindowEnTable.offsets, messageWindowImages.length);
        }

        fillSpriteArray(menuTitleImages,
                "img_menu_title.bar", MenuTitleTable.offsets, menuTitleImages.length);
        fillSpriteArray(menuGoogleImages,
                "img_menu_google.bar", MenuGoogleTable.offsets, menuGoogleImages.length);
        fillSpriteArray(menuLogoImages,
                "img_menu_logo.bar", MenuLogoTable.offsets, menuLogoImages.length);

        if (diff == 0) {
            fillSpriteArray(menuTextImages,
                    "img_menu_text.bar", MenuTextTable.offsets, menuTextImages.length);
        } else {
            loadSpriteFrames(context,
                    menuTextImages, "img_menu_text.bar", MenuTextTable.offsets, menuTextImages.length,
                    "img_menu_text_en.bar", MenuTextEnTable.offsets, menuTextImages.length);
        }

        // Set only after every fill has run, so if a fill throws part way through, loaded stays
        // false and recycle, release and refresh keep skipping their texture work.
        loaded = true;
        setReuseObjects(false);
    }

    /**
     * Calls Texture.unloadAll on each array but keeps the arrays, their Texture objects and loaded
     * as they are, unlike releaseImages. This lets refreshGroup later call loadTexture on the same
     * objects and lets a later loadImages refill the same arrays. Does nothing when nothing is
     * loaded.
     */
    public static void recycleImages() {
        if (loaded) {
            Texture.unloadAll(playerImages);
            Texture.unloadAll(bigNumberImages);
            Texture.unloadAll(smallNumberImages);
            Texture.unloadAll(greenBorderNumberImages);
            Texture.unloadAll(brownBorderNumberImages);
            Texture.unloadAll(yellowBrownNumberImages);
            Texture.unloadAll(skyBlueNumberImages);
            Texture.unloadAll(yellowWhiteNumberImages);
            Texture.unloadAll(whiteNumberImages);

            Texture.unloadAll(menuTopImages);
            Texture.unloadAll(lotteryWindowImages);
            Texture.unloadAll(menuButtonImages);
            Texture.unloadAll(menuPresentImages);
            Texture.unloadAll(menuCoinImages);
            Texture.unloadAll(menuMenuImages);
            Texture.unloadAll(menuWindowImages);
            Texture.unloadAll(lotteryEffectImages);
            Texture.unloadAll(cardPetImages);
            // costumeImages is passed whole as a two-dimensional array, covering all eight rows in
            // one call.
            Texture.unloadAll(costumeImages);
            Texture.unloadAll(windowImages);
            Texture.unloadAll(messageWindowImages);
            Texture.unloadAll(menuTitleImages);
            Texture.unloadAll(menuGoogleImages);
            Texture.unloadAll(menuLogoImages);

            Texture.unloadAll(menuTextImages);

            // System.gc() is only a request to the JVM, and here it is made only when something
            // was unloaded.
            System.gc();
        }
    }

    /**
     * Disposes every texture, then clears loaded and nulls every array so that the next loadImages
     * allocates fresh arrays. After this, refreshGroup and recycleImages return without doing any
     * work.
     */
    public static void releaseImages() {
        if (loaded) {
            Texture.disposeAll(playerImages);
            Texture.disposeAll(bigNumberImages);
            Texture.disposeAll(smallNumberImages);
            Texture.disposeAll(greenBorderNumberImages);
            Texture.disposeAll(brownBorderNumberImages);
            Texture.disposeAll(yellowBrownNumberImages);
            Texture.disposeAll(skyBlueNumberImages);
            Texture.disposeAll(yellowWhiteNumberImages);
            Texture.disposeAll(whiteNumberImages);

            Texture.disposeAll(menuTopImages);
            Texture.disposeAll(lotteryWindowImages);
            Texture.disposeAll(menuButtonImages);
            Texture.disposeAll(menuPresentImages);
            Texture.disposeAll(menuCoinImages);
            Texture.disposeAll(menuMenuImages);
            Texture.disposeAll(menuWindowImages);
            Texture.disposeAll(lotteryEffectImages);
            Texture.disposeAll(cardPetImages);
            Texture.disposeAll(costumeImages);
            Texture.disposeAll(windowImages);
            Texture.disposeAll(messageWindowImages);
            Texture.disposeAll(menuTitleImages);
            Texture.disposeAll(menuGoogleImages);
            Texture.disposeAll(menuLogoImages);

            Texture.disposeAll(menuTextImages);
        }

        // These resets sit outside the check and run even if nothing was loaded, so a second call
        // skips disposal and only sets the fields to null again.
        loaded = false;

        playerImages = null;
        bigNumberImages = null;
        smallNumberImages = null;
        greenBorderNumberImages = null;
        brownBorderNumberImages = null;
        yellowBrownNumberImages = null;
        skyBlueNumberImages = null;
        yellowWhiteNumberImages = null;
        whiteNumberImages = null;

        menuTopImages = null;
        lotteryWindowImages = null;
        menuButtonImages = null;
        menuPresentImages = null;
        menuCoinImages = null;
        menuMenuImages = null;
        menuWindowImages = null;
        lotteryEffectImages = null;
        cardPetImages = null;
        costumeImages = null;
        windowImages = null;
        messageWindowImages = null;
        menuTitleImages = null;
        menuGoogleImages = null;
        menuLogoImages = null;

        menuTextImages = null;

        // Unlike in recycleImages, this gc request is made even when nothing was loaded.
        System.gc();
    }

    /**
     * Calls loadTexture on every non-null Texture in the arrays mapped to one group number.
     * Several groups cover more than one array: for example, 4 reloads the title, Google and logo
     * arrays, 20 the menu and menu-window arrays, and 21 the lottery-effect and menu-text arrays.
     */
    public static void refreshGroup(int group) {
        // Returning while unloaded keeps the loops from dereferencing arrays that are null before
        // the first load or after releaseImages.
        if (!loaded) return;

        // A group number with no matching case, including any negative value or anything above 21,
        // falls through the switch and reloads nothing.
        switch (group) {
            case 0:
                // The per-slot null checks let a group refresh without failing when some of its
                // slots hold no Texture.
                for (int i = 0; i < cardPetImages.length; i++) {
                    if (cardPetImages[i] != null)
                        cardPetImages[i].loadTexture();
                }
                break;

            case 1:
                // Both the row and each cell are null-checked, so all eight costume rows are
                // walked even if one row or cell is null.
                for (int i = 0; i < costumeImages.length; i++) {
                    if (costumeImages[i] == null) continue;

                    for (int j = 0; j < costumeImages[i].length; j++) {
                        if (costumeImages[i][j] == null) continue;

                        costumeImages[i][j].loadTexture();
                    }
                }
                break;

            // Group 2 reloads messageWindowImages, while group 3 touches that array only to set
            // its filter, so refreshing group 3 alone does not reload the message windows.
            case 2:
                for (int i = 0; i < messageWindowImages.length; i++) {
                    if (messageWindowImages[i] != null)
                        messageWindowImages[i].loadTexture();
                }
                break;

            // Reloads the window textures and changes filtering on the message window textures.
            case 3:
                for (int i = 0; i < windowImages.length; i++) {
                    if (windowImages[i] != null)
                        windowImages[i].loadTexture();
                }
                for (int i = 0; i < messageWindowImages.length; i++)
                {
                    if (messageWindowImages[i] != null)
                        messageWindowImages[i].setNearestFilter();
                }
                break;

            case 4:
                for (int i = 0; i < menuTitleImages.length; i++) {
                    if (menuTitleImages[i] != null)
                        menuTitleImages[i].loadTexture();
                }
                for (int i = 0; i < menuGoogleImages.length; i++) {
                    if (menuGoogleImages[i] != null)
                        menuGoogleImages[i].loadTexture();
                }
                for (int i = 0; i < menuLogoImages.length; i++) {
                    if (menuLogoImages[i] != null)
                        menuLogoImages[i].loadTexture();
                }
                break;

            case 5:
                for (int i = 0; i < playerImages.length; i++) {
                    if (playerImages[i] != null)
                        playerImages[i].loadTexture();
                }
                break;

            case 6:
                for (int i = 0; i < bigNumberImages.length; i++) {
                    if (bigNumberImages[i] != null)
                        bigNumberImages[i].loadTexture();
                }
                break;

            case 7:
                for (int i = 0; i < smallNumberImages.length; i++) {
                    if (smallNumberImages[i] != null)
                        smallNumberImages[i].loadTexture();
                }
                break;

            case 8:
                for (int i = 0; i < greenBorderNumberImages.length; i++) {
                    if (greenBorderNumberImages[i] != null)
                        greenBorderNumberImages[i].loadTexture();
                }
                break;

            case 9:
                for (int i = 0; i < brownBorderNumberImages.length; i++) {
                    if (brownBorderNumberImages[i] != null)
                        brownBorderNumberImages[i].loadTexture();
                }
                break;

            case 10:
                for (int i = 0; i < yellowBrownNumberImages.length; i++) {
                    if (yellowBrownNumberImages[i] != null)
                        yellowBrownNumberImages[i].loadTexture();
                }
                break;

            case 11:
                for (int i = 0; i < skyBlueNumberImages.length; i++) {
                    if (skyBlueNumberImages[i] != null)
                        skyBlueNumberImages[i].loadTexture();
                }
                break;

            case 12:
                for (int i = 0; i < yellowWhiteNumberImages.length; i++) {
                    if (yellowWhiteNumberImages[i] != null)
                        yellowWhiteNumberImages[i].loadTexture();
                }
                break;

            case 13:
                for (int i = 0; i < whiteNumberImages.length; i++) {
                    if (whiteNumberImages[i] != null)
                        whiteNumberImages[i].loadTexture();
                }
                break;

            case 14:
                for (int i = 0; i < menuTopImages.length; i++) {
                    if (menuTopImages[i] != null)
                        menuTopImages[i].loadTexture();
                }
                break;

            case 15:
                for (int i = 0; i < lotteryWindowImages.length; i++) {
                    if (lotteryWindowImages[i] != null)
                        lotteryWindowImages[i].loadTexture();
                }
                break;

            case 17:
                for (int i = 0; i < menuButtonImages.length; i++) {
                    if (menuButtonImages[i] != null)
                        menuButtonImages[i].loadTexture();
                }
                break;

            case 18:
                for (int i = 0; i < menuPresentImages.length; i++) {
                    if (menuPresentImages[i] != null)
                        menuPresentImages[i].loadTexture();
                }
                break;

            case 19:
                for (int i = 0; i < menuCoinImages.length; i++) {
                    if (menuCoinImages[i] != null)
                        menuCoinImages[i].loadTexture();
                }
                break;

            case 20:
                for (int i = 0; i < menuMenuImages.length; i++) {
                    if (menuMenuImages[i] != null)
                        menuMenuImages[i].loadTexture();
                }
                for (int i = 0; i < menuWindowImages.length; i++) {
                    if (menuWindowImages[i] != null)
                        menuWindowImages[i].loadTexture();
                }
                break;

            case 21:
                for (int i = 0; i < lotteryEffectImages.length; i++) {
                    if (lotteryEffectImages[i] != null)
                        lotteryEffectImages[i].loadTexture();
                }
                for (int i = 0; i < menuTextImages.length; i++) {
                    if (menuTextImages[i] != null)
                        menuTextImages[i].loadTexture();
                }
                break;
        }
    }
};
