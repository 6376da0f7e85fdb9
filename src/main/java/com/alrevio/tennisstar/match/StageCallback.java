/*
 * Callback interface that a host implements; every method returns void, so the stage only sends
 * notices and gets nothing back.
 */
package com.alrevio.tennisstar.match;

/**
 * What a host that embeds the stage hears about the match. The stage checks for null before each
 * call, and its own start passes none.
 */
public interface StageCallback {
	void onStageStarted();
	void onResetStarted();
	void onResetFinished();
	void execute();
	void onForehand();
	void onBackhand();
	void onItemUsed();
	void onPowerSmash();
	void onScoreChanged(int playerSets, int opponentSets);
	void onRoundWon(boolean won);
	void applySettings(int soundMode, int musicMode, int notificationMode);
	void closeDialog();
	void confirmRetry();
	void confirmContinue();
	void confirmGiveUp();
	void confirmPurchase();
	void resetSave();
	/**
	 * The state arrives as a bare Object, so an implementation must cast it to the type the caller
	 * passes.
	 */
	void loadState(Object state);
}
