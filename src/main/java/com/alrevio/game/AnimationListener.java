/*
 * Callback run when an AnimationSprite effect ends, given the type of the effect that finished.
 */
package com.alrevio.game;

public interface AnimationListener
{
    public void onAnimationFinished(AnimationSprite animation, int animType);
}
