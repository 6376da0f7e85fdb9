/*
 * Checks that the save files round-trip. The game's state lives in singletons: saveToFile and
 * saveLocal write from them through FileStore, and loadFromFile and loadLocal overwrite them. The
 * tests cover values written and read back, older file versions read forward with later fields
 * kept, and corrupt or absent data reset to defaults.
 */
package com.alrevio.tennisstar.mainmenu.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alrevio.game.CountryInfo;
import com.alrevio.game.ElapsedTimer;
import com.solmerex.game.ByteStream;
import com.solmerex.storage.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.FileStore;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Before
    public void storage() {
        // Each test points FileStore at the application's storage before anything is saved or
        // loaded.
        FileStore.setStorage(new FileStorage(RuntimeEnvironment.getApplication()));
        CountryInfo.detectCountry(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void progressWrittenAndReadBack() {
        SaveManager save = new SaveManager();
        save.reset();
        // The clock is started before saving so the save has a running timer to record.
        ElapsedTimer.restart(5000);
        CoinWallet.getInstance().addToBalance(1000);
        // 1000 minus 300 leaves 700, the balance expected after the round trip.
        CoinWallet.getInstance().addToBalance(-300);
        GameRecords.getInstance().addGamePlayCount(2);
        save.saveToFile();
        save.reset();
        assertEquals(0, CoinWallet.getInstance().getBalance());

        // loadFromFile returns a positive value on success, and -1 when nothing valid is read.
        assertTrue(save.loadFromFile() > 0);
        assertEquals(700, CoinWallet.getInstance().getBalance());
        assertEquals(2, GameRecords.getInstance().getGamePlayCount());
    }

    @Test
    public void optionsWrittenAndReadBack() {
        OptionSave options = OptionSave.getInstance();
        // Defaults give a known base, so music, never changed, must read back as on.
        options.setDefaults();
        options.setSoundEnabled(false);
        options.setOrientation(2);
        options.setAutoRecord(true);
        options.saveLocal();
        // clearInstance drops the singleton, so the next getInstance builds a fresh one that only
        // the file can fill.
        options.clearInstance();

        options = OptionSave.getInstance();
        assertTrue(options.loadLocal() > 0);
        assertFalse(options.isSoundEnabled());
        assertTrue(options.isMusicEnabled());
        assertEquals(2, options.getOrientation());
        assertTrue(options.isAutoRecord());
    }

    @Test
    public void olderVersionSavesReadForward() {
        // tennis.sav marked version 2: the skill block (added in 3) is skipped and keeps its state.
        SaveManager save = new SaveManager();
        save.reset();
        ElapsedTimer.restart(5000);
        CoinWallet.getInstance().addToBalance(500);
        SkillSave.getInstance().addLevel(0, 10);
        save.saveToFile();
        byte[] file = FileStore.read("tennis.sav");
        ByteStream older = new ByteStream(file);
        // The version int is at the start of the file: writing 2 at position 0 marks the file as
        // version 2 and keeps the rest of its bytes.
        older.writePos = 0;
        older.writeInt(2);
        FileStore.write("tennis.sav", older.getData(), file.length);
        save.reset();
        save.loadFromFile();
        assertEquals(500, CoinWallet.getInstance().getBalance());
        // The 10 levels added before saving are gone because the version 2 load skips the skill
        // block, leaving the state reset put there.
        assertEquals(0, SkillSave.getInstance().getLevel(0));

        // option.sav version 1 has no costume tab or terms flag: those take their defaults.
        ByteStream v1 = new ByteStream(21);
        // The layout is 4 + 4 + 3 × 1 + 4 + 4 + 2 × 1 = 21 bytes, matching both the length field
        // and the size loadLocal returns.
        v1.writeInt(1);
        v1.writeInt(21);
        v1.writeBoolean(false);
        v1.writeBoolean(true);
        v1.writeBoolean(true);
        v1.writeInt(2);
        v1.writeInt(0);
        v1.writeBoolean(true);
        v1.writeBoolean(false);
        FileStore.write("option.sav", v1.getData(), 21);
        OptionSave options = OptionSave.getInstance();
        // Non-default values are set first, so seeing the defaults after the load shows that the
        // version 1 load reset these fields.
        options.setCostumeTab(1);
        options.setTermsAccepted(true);
        assertEquals(21, options.loadLocal());
        assertFalse(options.isSoundEnabled());
        assertEquals(2, options.getOrientation());
        assertTrue(options.isAutoSignIn());
        assertEquals(0, options.getCostumeTab());
        assertFalse(options.isTermsAccepted());
    }

    @Test
    public void corruptOrMissingSavesResetToDefaults() {
        OptionSave options = OptionSave.getInstance();
        options.setSoundEnabled(false);
        options.setOrientation(2);
        // Three bytes are too few for a valid option file, so loadLocal puts sound back on and
        // orientation back to 0.
        FileStore.write("option.sav", new byte[] {7, 7, 7}, 3);
        options.loadLocal();
        assertTrue(options.isSoundEnabled());
        assertEquals(0, options.getOrientation());

        CoinWallet.getInstance().addToBalance(900);
        // With no valid tennis.sav in storage, loadFromFile returns -1 and the 900 coins just
        // added are gone.
        assertEquals(-1, new SaveManager().loadFromFile());
        assertEquals(0, CoinWallet.getInstance().getBalance());
    }
}
