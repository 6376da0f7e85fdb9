package com.alrevio.tennisstar.mainmenu.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alrevio.game.CountryInfo;
import com.alrevio.game.ElapsedTimer;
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
        FileStore.setStorage(new FileStorage(RuntimeEnvironment.getApplication()));
        CountryInfo.detectCountry(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void progressWrittenAndReadBack() {
        SaveManager save = new SaveManager();
        save.reset();
        ElapsedTimer.restart(5000);
        CoinWallet.getInstance().setBalance(1000);
        CoinWallet.getInstance().setBalance(-300);
        GameRecords.getInstance().addGamePlayCount(2);
        save.saveToFile();
        save.reset();
        assertEquals(0, CoinWallet.getInstance().getBalance());

        assertTrue(save.loadFromFile() > 0);
        assertEquals(700, CoinWallet.getInstance().getBalance());
        assertEquals(2, GameRecords.getInstance().getGamePlayCount());
    }

    @Test
    public void optionsWrittenAndReadBack() {
        OptionSave options = OptionSave.getInstance();
        options.setDefaults();
        options.setSoundEnabled(false);
        options.setQuality(2);
        options.setTutorialShown(true);
        options.saveLocal2();
        options.clearInstance();

        options = OptionSave.getInstance();
        assertTrue(options.loadLocal2() > 0);
        assertFalse(options.isSoundEnabled());
        assertTrue(options.isMusicEnabled());
        assertEquals(2, options.getQuality());
        assertTrue(options.isTutorialShown());
    }
}
