/*
 * Receives a Ball's bounce counts and graded contacts from resolveWith, and a special-state notice
 * with a Player.
 */
package com.alrevio.tennisstar.match;

public abstract interface BallListener {

    public abstract void onBounceCount(Ball ball, int bounceCount, int hitCount);

    public abstract void onSpecialState(Ball ball, Player player);

    public abstract void onContact(Ball ball, Drifter collector, float intensity);
}
