/*
 * Places a flat, square court obstacle on one side of z = 451 chosen by turn. It grows in with an
 * overshooting pop and can pulse under a tint for two updates after startFlash. update advances
 * the frame counter that draw reads for both effects. Once the owning GameStage reaches state 4,
 * update runs a 600-update countdown and then disposes the hazard, first notifying the stage in
 * auto-play games with an opponent.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;

/**
 * Flat court obstacle that pops in, can flash red and removes itself
 * after a countdown once the stage is in state 4.
 */
public class Hazard extends TintedSprite {

    /**
     * Updates since creation; draw uses it to pick the pop-in scale and the pulse phase.
     */
    private int frameCount;
    private int timer;
    private int flashFrames;

    public Hazard(int id, float x, float y, int turn) {
        super(id, x, -0.5f, y, 100f, 2f, 100f);

        // Keep the hazard fully on one side of z = 451, chosen by turn
        if (turn == 0) {
            // Turn 0 raises z so the near edge lies at least 1 beyond 451; any other turn lowers z
            // so the far edge stays at least 1 short of it.
            setPosition(position.x, position.y,
                MathUtil.max(position.z, size.z / 2.0f + 451.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }

        setShapeType(2);
        setGravity(0f);
        setAngularSpeed(-4f);

        // Counts down only while the stage is in state 4.
        timer = 600;
        flashFrames = 0;
    }

    public void startFlash() {
        flashFrames = 2;
    }

    @Override
    public void update() {
        // The && short-circuit freezes the timer outside state 4, and the post-decrement lets the
        // check see 600 down to 0, so the hazard goes on the 601st update in that state.
        if (((GameStage) getOwner()).state == 4 && timer-- <= 0) {
            GameStage stage = (GameStage) getOwner();
            if (stage.autoPlay && stage.opponentId != null) {
                stage.sendRemove(playerIndex);
            }
            // Returning here skips the frame counter and super.update for the disposed sprite.
            dispose();
            return;
        }
        frameCount++;
        if (flashFrames > 0) {
            flashFrames--;
        }
        super.update();
    }

    @Override
    public void draw(Gl2dDraw gl) {
        if (((GameStage) getOwner()).shotCount != 0) {
            return;
        }

        applyEffects(gl);

        // Pop-in scale for the first frames
        float scale;
        // Frames 0 and 1 start at 0.1, the scale overshoots to 1.7 at frame 5, wobbles, and holds
        // at 1.0 from frame 12 on.
        switch (frameCount) {
            case 0:
            case 1:
                scale = 0.1f;
                break;
            case 2:
                scale = 0.3f;
                break;
            case 3:
                scale = 0.6f;
                break;
            case 4:
                scale = 1.2f;
                break;
            case 5:
                scale = 1.7f;
                break;
            case 6:
                scale = 1.2f;
                break;
            case 7:
                scale = 1.4f;
                break;
            case 8:
                scale = 1.5f;
                break;
            case 9:
                scale = 1.3f;
                break;
            case 10:
                scale = 1.2f;
                break;
            case 11:
                scale = 1.1f;
                break;
            default:
                scale = 1.0f;
                break;
        }

        if (flashFrames > 0) {
            // The pulse multiplier rises and falls over a 9-frame cycle; e.g. frameCount 14 gives
            // 14 % 9 = 5, so a settled scale of 1.0 becomes 1.18.
            switch (frameCount % 9) {
                case 0:
                    scale *= 1.0f;
                    break;
                case 1:
                case 8:
                    scale *= 1.1f;
                    break;
                case 2:
                case 7:
                    scale *= 1.15f;
                    break;
                case 3:
                case 6:
                    scale *= 1.17f;
                    break;
                case 4:
                case 5:
                    scale *= 1.18f;
                    break;
            }
            gl.setTintColor(16711680);
        }

        float px = position.x;
        float py = position.y;
        float pz = position.z;
        float sw = size.x * scale;
        float sh = size.y * scale;
        float sd = size.z * scale;

        // This image is static in ImageBank, so its size is restored before new vertices are set.
        // The quad lies flat at the sprite's y and spans the scaled width in x and depth in z
        // around the centre.
        ImageBank.spiderImages[1].restoreSize();
        ImageBank.spiderImages[1].setVertices(px - sw / 2.0f, py, pz - sd / 2.0f,
                px + sw / 2.0f, py, pz - sd / 2.0f,
                px - sw / 2.0f, py, pz + sd / 2.0f,
                px + sw / 2.0f, py, pz + sd / 2.0f);
        gl.drawTexture(ImageBank.spiderImages[1], 0.0f, 0.0f, 0);
        // Clears the pulse tint so it does not carry into later draws.
        gl.resetTint();

        restoreState(gl);
        super.draw(gl);
    }
}
