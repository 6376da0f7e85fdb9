package com.alrevio.tennisstar.widget;

/**
 * Callback for sprite effect animation completion.
 */
public interface EffectListener {
    /**
     * Called once, just before the effect disposes itself.
     */
    public void onFinished(SpriteEffect Effect);
}
