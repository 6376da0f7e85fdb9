/*
 * Callback that receives the bubble a touch landed on.
 */
package com.solmerex.game;

public interface BubbleListener {
    public void onHit(Bubble bubble);
}
