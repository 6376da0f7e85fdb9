/*
 * Receives AnimatedSprite page numbers and its end-of-pages notice.
 */
package com.solmerex.game;

public interface AnimatedSpriteListener {

    public abstract void onFrameSet(int result);

    public abstract void onAnimationEnd(AnimatedSprite sprite);
}
