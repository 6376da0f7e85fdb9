/*
 * Notified once, with its id, when a TimerSprite reaches its deadline.
 */
package com.solmerex.game;

public interface TimerListener {

    public abstract void onTimerFinished(TimerSprite timer, int id);
}
