/*
 * Invisible scene node that calls a TimerListener once when wall-clock time reaches its deadline,
 * then disposes itself.
 */
package com.solmerex.game;

public class TimerSprite extends SceneNode {

    private long startTime;
    private long deadline;
    private int timerId;
    private TimerListener listener;

    public TimerSprite(long duration, int id, TimerListener listener) {

        super(0, 0, 0, 0);

        startTime = System.currentTimeMillis();
        deadline = startTime + duration;
        timerId = id;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        listener = null;
        super.dispose();
    }

    public int initialize() {
        return timerId;
    }

    @Override
    public synchronized int update() {

        int state;

        // The check runs on each update, so the callback comes on the first update at or after the
        // deadline. A zero or negative duration fires on the first update.
        if(deadline <= System.currentTimeMillis()) {

            if (listener != null) {
                listener.onTimerFinished(this, timerId);
            }

            state = 0;
            dispose();
        } else {
            state = super.update();
        }

        return state;
    }
}
