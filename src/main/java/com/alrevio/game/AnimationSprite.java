/*
 * Runs short scale and move effects on a sprite as small state machines, stepped once per update.
 * A start method clears the previous effect, stores its targets, sets state 1 and applies the
 * type's default frame duration. Each phase then issues one setScale or setMove call and waits
 * until getUpdateCount reaches the phase start plus its length before moving on. finish tells the
 * listener, if one is set, and clears the effect. Layout passes rewrite the stored move targets of
 * types 2 to 5 before the base class lays the sprite out.
 */
package com.alrevio.game;

/**
 * Adds scripted scale and move effects to AnimatedSprite2. effectType picks the effect, with 0 meaning
 * none. state steps through phases 1 to 4, advanced in update() against getUpdateCount().
 */
public class AnimationSprite extends com.solmerex.game.AnimatedSprite2
{
    private int effectType;
    private int state;
    /**
     * getUpdateCount() at the start of the current phase. A phase ends only when the count equals
     * stateStart plus its length exactly, not at or after it.
     */
    private int stateStart;
    private float scale;
    /**
     * For moves, update passes x as the starting value of the moving coordinate and y as the value
     * it settles on, paired with a fixed rect.x or rect.y.
     */
    private int x;
    private int y;
    private int frameDuration;
    /**
     * Snapshot written by saveState for restoreState to replay.
     */
    private int savedType;
    private float savedScale;
    private int savedX;
    private int savedY;
    private int savedDuration;
    private AnimationListener listener;

    /**
     * Leaves frameDuration and the saved snapshot untouched. effectType of 0 stops update() from
     * driving any effect.
     */
    private void clearEffect()
    {
        effectType = 0;
        state = 0;
        stateStart = 0;
        scale = 0.0f;
        x = 0;
        y = 0;
    }

    public void startScale(int type, float scale)
    {
        clearEffect();

        this.effectType = type;
        this.scale = scale;
        state = 1;

        // Sets the type's default length; startScaleWithDuration and startMoveWithDuration
        // override it afterwards.
        updateFrameDuration();
    }

    public void startScaleWithDuration(int type, float scale, int duration)
    {
        startScale(type, scale);
        setFrameDuration(duration);
    }

    public void startMove(int type, int x, int y)
    {
        clearEffect();

        this.effectType = type;
        this.x = x;
        this.y = y;
        state = 1;

        updateFrameDuration();
    }

    public void startMoveWithDuration(int type, int x, int y, int duration)
    {
        startMove(type, x, y);
        setFrameDuration(duration);
    }

    public void saveState()
    {
        savedType = effectType;
        savedScale = scale;
        savedX = x;
        savedY = y;
        savedDuration = frameDuration;
    }

    public void restoreState()
    {
        // A saved scale restarts as a scale effect, and a non-zero saved y restarts as a move.
        // Both restart from state 1, not from the saved phase. If both apply, the move runs second
        // and its clearEffect discards the scale. When savedType is 0, nothing is restored.
        if (savedType != 0 && savedScale != 0.0f) startScaleWithDuration(savedType, savedScale, savedDuration);
        if (savedType != 0 && savedY != 0) startMoveWithDuration(savedType, savedX, savedY, savedDuration);
    }

    public void markFinished()
    {
        // Forces phase 3 starting now. For type 6 this is the only exit from phase 2:
        // frameDuration updates later the sprite scales back to 1.0 and the effect clears. For
        // other types it jumps straight into that type's phase 3 wait.
        stateStart = getUpdateCount();
        state = 3;
    }

    // Default frame duration for each animation type
    private void updateFrameDuration()
    {
        // Types outside 1 to 7, including 0, leave frameDuration at its previous value.
        switch (effectType)
        {
            case 1:
                frameDuration = 2;
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                frameDuration = 4;
                break;

            case 6:
                frameDuration = 2;
                break;

            case 7:
                frameDuration = 10;
                break;

        }
    }

    public void setFrameDuration(int frameDuration)
    {
        this.frameDuration = frameDuration;
    }

    @Override
    public synchronized int update()
    {
        // Bounds are read on every update, so each move keeps the sprite's current x or y on the
        // fixed axis as it stands when the phase is issued.
        com.solmerex.game.FloatRect rect = getBounds();
        switch (effectType)
        {
            case 1:
            case 7:
            {
                if (state == 1)
                {
                    // With frameDuration 2 and the count at 10 when this runs, the shrink is
                    // issued when the count reaches 12. The end or loop check passes at 14.
                    setScale(0, frameDuration, 0, 0, 0, 1.0f, 1.0f, scale, scale);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 2)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        setScale(0, frameDuration, 0, 0, 0, scale, scale, 1.0f, 1.0f);
                        stateStart = getUpdateCount();
                        state = 3;
                    }
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        // Type 1 plays once, type 7 loops
                        if (effectType == 1) finish();
                        else if (effectType == 7)
                        {
                            // Returns to state 1 with scale kept, so the next update starts
                            // another grow and shrink; update never calls finish for type 7.
                            state = 1;
                        }
                    }
                }
                break;
            }

            case 2:
            {
                if (state == 1)
                {
                    // Type 2 with x 100 and y 200: the coordinate goes 100 to 230, then to 190,
                    // then settles at 200. update waits frameDuration, 2 and 1 counts between the
                    // steps and calls finish after the last.
                    setMove(0, frameDuration, 1, 0, 0, rect.x, x, rect.x, y + 30);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 2)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        setMove(0, 2, 1, 0, 0, rect.x, y + 30, rect.x, y - 10);
                        stateStart = getUpdateCount();
                        state = 3;
                    }
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + 2)
                    {
                        setMove(0, 1, 1, 0, 0, rect.x, y - 10, rect.x, y);
                        stateStart = getUpdateCount();
                        state = 4;
                    }
                }
                else if (state == 4)
                {
                    if (getUpdateCount() == stateStart + 1)
                    {
                        finish();
                    }
                }
                break;
            }

            case 3:
            {
                if (state == 1)
                {
                    // Type 3 with x 100 and y 200 moves 90 to 110 over a wait of 2, then 110 to
                    // 200 over frameDuration, then finishes. Unlike types 2, 4 and 5, it has no
                    // phase 4.
                    setMove(0, 2, 1, 0, 0, rect.x, x - 10, rect.x, x + 10);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 2)
                {
                    if (getUpdateCount() == stateStart + 2)
                    {
                        setMove(0, frameDuration, 1, 0, 0, rect.x, x + 10, rect.x, y);
                        stateStart = getUpdateCount();
                        state = 3;
                    }
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        finish();
                    }
                }
                break;
            }

            case 4:
            {
                if (state == 1)
                {
                    // Same three-step overshoot as type 2, but with rect.y held fixed. Type 5
                    // overshoots the other way: y-30, y+10, y.
                    setMove(0, frameDuration, 1, 0, 0, x, rect.y, y + 30, rect.y);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 2)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        setMove(0, 2, 1, 0, 0, y + 30, rect.y, y - 10, rect.y);
                        stateStart = getUpdateCount();
                        state = 3;
                    }
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + 2)
                    {
                        setMove(0, 1, 1, 0, 0, y - 10, rect.y, y, rect.y);
                        stateStart = getUpdateCount();
                        state = 4;
                    }
                }
                else if (state == 4)
                {
                    if (getUpdateCount() == stateStart + 1)
                    {
                        finish();
                    }
                }
                break;
            }

            case 5:
            {
                if (state == 1)
                {
                    setMove(0, frameDuration, 1, 0, 0, x, rect.y, y - 30, rect.y);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 2)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        setMove(0, 2, 1, 0, 0, y - 30, rect.y, y + 10, rect.y);
                        stateStart = getUpdateCount();
                        state = 3;
                    }
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + 2)
                    {
                        setMove(0, 1, 1, 0, 0, y + 10, rect.y, y, rect.y);
                        stateStart = getUpdateCount();
                        state = 4;
                    }
                }
                else if (state == 4)
                {
                    if (getUpdateCount() == stateStart + 1)
                    {
                        finish();
                    }
                }
                break;
            }

            case 6:
            {
                if (state == 1)
                {
                    // Phase 2 has no branch for type 6, so the sprite stays scaled up until
                    // markFinished moves it to phase 3.
                    setScale(0, frameDuration, 1, 0, 0, 1.0f, 1.0f, scale, scale);
                    stateStart = getUpdateCount();
                    state = 2;
                }
                else if (state == 3)
                {
                    if (getUpdateCount() == stateStart + frameDuration)
                    {
                        setScale(0, frameDuration, 0, 0, 0, scale, scale, 1.0f, 1.0f);
                        // Clears directly rather than calling finish, so the listener is not told
                        // when a type 6 effect ends.
                        clearEffect();
                    }
                }
                break;
            }

        }

        // The base class update always runs last, and its result is returned unchanged whatever
        // the effect state.
        return super.update();
    }

    public void finish()
    {
        // Notified before clearEffect, so effectType still names the finished effect.
        if (listener != null) listener.onAnimationFinished(this, effectType);

        clearEffect();
    }

    @Override
    protected void applyAnchorLayout(float fParentHeight, float fParentWidth, float fWorldHeight, float fWorldWidth,
                                     boolean variableVertical, boolean variableHorizontal, boolean adjustVertical, boolean adjustHorizontal, int light)
    {
        final com.solmerex.game.FloatRect rect = getBounds();

        if (rect != null)
        {
            // Only types 2 to 5 are adjusted, and only their stored targets change; the base
            // layout always runs afterwards.
            switch (effectType)
                {
                    case 2:
                    case 3:
                    {
                        final float fScaledWidth;

                        // For example, rect.height 100 with parent 1280 and world 640 scales to 200.
                        if (adjustHorizontal) fScaledWidth = rect.height * fParentWidth / fWorldWidth;
                        else fScaledWidth = rect.height;

                        float fX;
                        float fY;

                        // Reposition the move targets by the horizontal layout flags
                        if ((light & 0x20) == 0x20)
                        {
                            // Flag 0x20 keeps the target's offset from the world centre but
                            // measures it from the parent centre. With parent 1280, world 640, x
                            // 100 and rect.height 100 scaled to 200, fX = 640 + (100 - 320) - 50 =
                            // 370.
                            fX = fParentWidth / 2 + (x - fWorldWidth / 2) + (rect.height - fScaledWidth) / 2;
                            fY = fParentWidth / 2 + (y - fWorldWidth / 2) + (rect.height - fScaledWidth) / 2;
                        }
                        else if ((light & 2) == 2)
                        {
                            // Flag 2 is checked only when 0x20 is clear and keeps the distance
                            // from the far edge. With the same sizes, x 600 gives 600 - 640 + 1280
                            // - 100 = 1140.
                            fX = x - fWorldWidth + fParentWidth + (rect.height - fScaledWidth);
                            fY = y - fWorldWidth + fParentWidth + (rect.height - fScaledWidth);
                        }
                        else
                        {
                            fX = x;
                            fY = y;
                        }

                        // Because x and y are overwritten, a second layout pass shifts them again
                        // from the adjusted values unless a start method has reset them. The casts
                        // truncate toward zero.
                        if (variableHorizontal)
                        {
                            x = (int) fX;
                            y = (int) fY;
                        }
                        break;
                    }

                    case 4:
                    case 5:
                    {
                        final float fScaledHeight;

                        // Vertical counterpart using rect.width: flag 0x10 centres and flag 8 anchors
                        // to the far edge, applied only when variableVertical.
                        if (adjustVertical) fScaledHeight = rect.width * fParentHeight / fWorldHeight;
                        else fScaledHeight = rect.width;

                        float fX;
                        float fY;

                        // Reposition the move targets by the vertical layout flags
                        if ((light & 0x10) == 0x10)
                        {
                            fX = fParentHeight / 2 + (x - fWorldHeight / 2) + (rect.width - fScaledHeight) / 2;
                            fY = fParentHeight / 2 + (y - fWorldHeight / 2) + (rect.width - fScaledHeight) / 2;
                        }
                        else if ((light & 8) == 8)
                        {
                            fX = x - fWorldHeight + fParentHeight + (rect.width - fScaledHeight);
                            fY = y - fWorldHeight + fParentHeight + (rect.width - fScaledHeight);
                        }
                        else
                        {
                            fX = x;
                            fY = y;
                        }

                        if (variableVertical)
                        {
                            x = (int) fX;
                            y = (int) fY;
                        }
                        break;
                    }
                }
        }

        super.applyAnchorLayout(fParentHeight, fParentWidth, fWorldHeight, fWorldWidth, variableVertical, variableHorizontal, adjustVertical, adjustHorizontal, light);
    }
}
