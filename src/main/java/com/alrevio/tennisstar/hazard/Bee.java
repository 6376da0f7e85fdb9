/*
 * A bee hazard body drifts with a random horizontal velocity and damping, and animates through
 * nine skull frames. update counts life down only in stage state 4, advances frame, and sets
 * touched once frame passes 10. draw renders a faint shadow and then the current frame as a
 * blended texture. resolveWith returns true for groups 10000 and 10004 without changing any field.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.game.PhysicsBody;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class Bee extends TintedSprite {

    /**
     * Set by update once frame passes 10, not by contact; resolveWith never changes it.
     */
    public boolean touched; // trigger flag
    private int lifeTime; // life count
    private int frame;

    //-------------------------------------------------------------------------

    public Bee(int owner, float x, float y, float z, int side) {
        // y is lowered by 20, half of the 40-unit size; the side clamp below then gives z ≥ 451 +
        // 20 + 1 = 472 for side 0, or z ≤ 430 otherwise.
        super(owner, x, y - 20.0f, z, 40.0f, 40.0f, 40.0f);
        if (side == 0) {
            setPosition(position.x, position.y,
                    MathUtil.max(position.z, 451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                    MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }

        setShapeType(1);
        // Only x and z get a random speed in ±5; y starts at 0, and no gravity is set in this
        // class.
        setVelocity(RandomUtil.randomFloat(-5.0f, 5.0f), 0.0f, RandomUtil.randomFloat(-5.0f, 5.0f));
        setDamping(0.2f);
        // The random start frame from 0 to 9 staggers the animation and also shortens the delay
        // before touched is set.
        frame = RandomUtil.randomInt(0, 9);
        touched = false;
        lifeTime = 700;
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.state == 4) {
            // Starting from 700, removal happens on the 701st update in state 4.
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
        // frame starts between 0 and 9, so touched is set after 11 updates for a start of 0 and
        // after 2 updates for a start of 9.
        if (frame > 10) {
            touched = true; // trigger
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
        gl.setColor(0); // shadow
        gl.setDrawAlpha(20); // shadow
        // The shadow quad lies at y = 0 and spans ±size/3 (about 13.3) around x and z, drawn at
        // alpha 20.
        gl.drawQuadZ(
                position.x - size.x / 3.0f,
                0.0f,
                position.z - size.z / 3.0f,
                position.x + size.x / 3.0f,
                0.0f,
                position.z - size.z / 3.0f,
                position.x - size.x / 3.0f,
                0.0f,
                position.z + size.z / 3.0f,
                position.x + size.x / 3.0f,
                0.0f,
                position.z + size.z / 3.0f
        );
        gl.resetDrawAlpha();

        gl.setDepthTest(true);
        // Depth testing stays on but depth writes are off, so the blended image is hidden behind
        // nearer geometry without hiding anything drawn after it.
        gl.setDepthMask(false);

        gl.setBlendMode(2);

        // 1 + frame % 9 cycles through indices 1 to 9; the texture's depth is set to z before each
        // draw.
        ImageBank.skullImages[1 + frame % 9].setDepth(position.z);
        // Drawn at twice the body size, which is 80×80.
        gl.drawTextureRegion(ImageBank.skullImages[1 + frame % 9], position.x, position.y,
                size.x * 2.0f, size.y * 2.0f,
                48,
                0, 0, 100000000.0f, 100000000.0f
        );

        gl.resetBlendMode();

        gl.setDepthMask(true);
        gl.setDepthTest(false);
        restoreState(gl);
        super.draw(gl);
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean resolveWith(PhysicsBody body, boolean fromA,
                               float normalX, float normalY, float normalZ) {
        if (body.group == 10000) {
            return true;
        }
        if (body.group == 10004) {
            return true;
        }
        return false;
    }

}
