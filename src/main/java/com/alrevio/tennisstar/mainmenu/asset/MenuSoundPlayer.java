/*
 * Plays a menu sound effect through AudioPlayer only when the id is one of nine listed raw
 * resources and the saved option has sound enabled; any other id is silently ignored.
 */
package com.alrevio.tennisstar.mainmenu.asset;

import com.solmerex.audio.AudioPlayer;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;

public class MenuSoundPlayer {
    private static int playedCount = 0;
    private static int lastSoundId = 0;

    public static void resetCounters() {
        playedCount = 0;
        lastSoundId = 0;
    }

    /**
     * The sound option is checked on every call, so toggling it takes effect on the next play.
     */
    public static void playSound(int id) {
        switch (id) {
            case R.raw.coin:
            case R.raw.logo:
            case R.raw.lottery_get:
            case R.raw.menu_asset:
            case R.raw.menu_card:
            case R.raw.menu_cash:
            case R.raw.menu_select:
            case R.raw.upgrade_fail:
            case R.raw.win:
                if (OptionSave.getInstance().isSoundEnabled())
                    AudioPlayer.play(id);
                break;
        }
    }

    public static void noOp() {
    }
}
