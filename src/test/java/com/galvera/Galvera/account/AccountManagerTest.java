package com.galvera.Galvera.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.provider.Settings;

import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    @Test
    public void deviceLoginCreatesTheUserAndLogsInWithItsProfile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        GalveraManager.getInstance().initialize(activity);

        Account[] loggedIn = {null};
        AccountManager.login(true, new LoginListener() {
            @Override
            public boolean onLogin(Account account) {
                loggedIn[0] = account;
                return true;
            }

            @Override
            public boolean onError(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        assertEquals("device-1", loggedIn[0].toJson().getJSONObject("profile").getString("identifier"));
        assertSame(loggedIn[0], AccountManager.getAccount());
    }
}
