/*
 * A bomb hazard body spins in place, animates through four electric frames, and becomes ready 50
 * updates after it is created. update counts lifeTime down only in stage state 4, while frame and
 * timer advance on every update that does not remove the bomb. shortenFuse lets other code cut 70
 * from the remaining life. No collision handling is added here, and draw shows the current frame
 * as a blended texture under effect mode 8.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class Bomb extends TintedSprite {

    public boolean ready; // set once the timer runs out
    private int frame; // animation frame
    private int lifeTime; // life time
    private int counter;
    private int timer; // frames until ready

    //-------------------------------------------------------------------------

    public Bomb(int owner, float x, float y, float z, int side) {
        // y is lowered by 15; with the 60-unit size, the side clamp gives z ≥ 451 + 30 + 1 = 482
        // for side 0 and z ≤ 420 otherwise.
        super(owner, x, y - 15.0f, z, 60.0f, 60.0f, 60.0f);
        if (side == 0) {
            setPosition(position.x, position.y,
                    MathUtil.max(position.z, 451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                    MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }
        setShapeType(2);
        setAngularSpeed(1.0f);

        frame = RandomUtil.randomInt(0, 4);
        // Gives 500 updates in state 4 before removal, 70 fewer for each shortenFuse call.
        lifeTime = 500;
        counter = 0;
        // Counted down on every update, not only in state 4.
        timer = 50;
        ready = false;
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.state == 4) {
            // Post-decrement: starting from 500, the bomb is removed on the 501st update in state
            // 4; once shortenFuse has driven lifeTime to zero or below, removal comes on the next
            // update in state 4.
            if (lifeTime-- <= 0) { // remove (over-time)
                GameStage stage = (GameStage) getOwner();
                if (stage.autoPlay && stage.opponentId != null) {
                    stage.sendRemove(playerIndex);
                }
                dispose();
                return;
            }
        }
        frame++;
        if (timer > 0) {
            timer--;
            // ready changes exactly once, when timer reaches 0; later updates skip this block
            // because timer is no longer positive.
            if (timer == 0) {
                ready = true;
            }
        }

        super.update();
    }

    //-------------------------------------------------------------------------

    @Override
    public void draw(Gl2dDraw gl) {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.shotCount != 0) {
            return;
        }

        applyEffects(gl);
        gl.setDepthTest(true);
        gl.setDepthMask(false);
        gl.setBlendMode(2);
        // 8 + frame % 4 cycles through indices 8 to 11, and the random start from 0 to 4 offsets
        // the cycle.
        ImageBank.electricImages[8 + frame % 4].setDepth(position.z);
        // Effect mode 8 is reset right after the draw so it does not carry into later draws.
        gl.setEffectMode(8);
        gl.drawTextureRegion(ImageBank.electricImages[8 + frame % 4],
                position.x, position.y, size.x * 2.0f, size.y * 2.0f,
                48,
                0, 0, 100000000.0f, 100000000.0f
        );
        gl.resetEffectMode();
        gl.resetBlendMode();
        gl.setDepthMask(true);
        gl.setDepthTest(false);
        restoreState(gl);
        super.draw(gl);
    }

    //-------------------------------------------------------------------------

    public void shortenFuse() { // shortens the remaining life time
        // Each call brings removal 70 state-4 updates closer; for example, starting from 500, two
        // calls leave 360.
        lifeTime -= 70;
    }

}
