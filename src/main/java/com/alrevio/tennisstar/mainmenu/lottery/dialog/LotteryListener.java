/*
 * Lets an owner decide how a LotteryDialog ends and whether it showed a reward.
 */
package com.alrevio.tennisstar.mainmenu.lottery.dialog;

public interface LotteryListener {
    void onFinished(LotteryDialog dialog, boolean isPendingListen);
}
