/*
 * A banana-peel hazard body is placed on one side of the z = 451 split and launched with a random
 * velocity under gravity. It is drawn as a textured model with a flat shadow and removed once its
 * life runs out. update counts life down only while the stage state is 4. draw renders the shadow
 * and then the model between applyEffects and restoreState. resolveWith records contact with group
 * 10000 bodies in touched, and dispose releases the model before the base class disposes the body.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.game.PhysicsBody;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class BananaPeel extends TintedSprite {

    /**
     * Owned by this body; dispose releases it and sets the field to null.
     */
    public Sprite sprite;
    public boolean touched;
    private int lifeTime;

    //-------------------------------------------------------------------------

    public BananaPeel(int owner, float x, float y, float z, int side) {
        // The body's y is lowered by 15, half of its 30-unit height, before the base constructor
        // sets the size.
        super(owner, x, y - 15.0f, z, 30.0f, 30.0f, 30.0f);
        // keep the body on its own side of z = 451
        if (side == 0) {
            // With the 30-unit size, side 0 pushes z to at least 451 + 15 + 1 = 467, so the whole
            // body stays past the split; any other side caps z at 451 - 15 - 1 = 435.
            setPosition(position.x, position.y,
                    MathUtil.max(position.z, 451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                    MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }
        setShapeType(1);
        setGravity(1.2f);
        setResponseMode(1);

        // The x and z speeds are drawn from ±5, and the y speed from between -8 and -11.
        setVelocity(RandomUtil.randomFloat(-5.0f, 5.0f), RandomUtil.randomFloat(-8.0f, -11.0f),
                RandomUtil.randomFloat(-5.0f, 5.0f));

        sprite = new Sprite(ModelAssets.bananaModels[1], null, null);
        sprite.applyToNode("BananaBadySkin", ImageBank.bananaImages[1], null);
        sprite.setScale(1.5f, 1.5f, 1.5f);
        touched = false;
        // Counts updates spent in stage state 4 before removal.
        lifeTime = 700;

    }

    //-------------------------------------------------------------------------

    @Override
    public void dispose() {
        // Setting the field to null after release keeps a second dispose call from releasing the
        // model again.
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        super.dispose();
    }

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage

        if (game.state == 4) {
            // Post-decrement: starting from 700, the test first succeeds on the 701st update in
            // state 4; in other states the count does not move.
            if (lifeTime-- <= 0) { // remove (over-time)
                GameStage stage = (GameStage) getOwner();
                // A remove message goes out only in auto-play with an opponent id set; dispose
                // then runs, and the return skips the base update.
                if (stage.autoPlay && stage.opponentId != null) {
                    stage.sendRemove(playerIndex);
                }
                dispose();
                return;
            }
        }

        super.update();
    }

    //-------------------------------------------------------------------------

    @Override
    public void draw(Gl2dDraw gl) {
        GameStage game = (GameStage) getOwner(); // stage
        // Nothing is drawn while shotCount is non-zero, not even the shadow.
        if (game.shotCount != 0) {
            return;
        }

        applyEffects(gl);
        gl.setColor(0);
        gl.setDrawAlpha(128);
        // The shadow is a black quad at y = 0 spanning ±size/3 around the body's x and z, which is
        // 20×20 for the 30-unit body, drawn at alpha 128.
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
                position.z + size.z / 3.0f);
        gl.resetDrawAlpha();

        gl.setDepthTest(true);

        // The model is placed at the negated body y, offset by half the body height (15).
        sprite.setPosition(position.x, -position.y - size.y / 2.0f, position.z);

        sprite.draw(gl);
        gl.setDepthTest(false);

        restoreState(gl);
        super.draw(gl);
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean resolveWith(PhysicsBody body, boolean fromA,
                               float normalX, float normalY, float normalZ) {
        // Only groups 10000 and 10004 return true; contact with 10000 also sets touched, and
        // nothing clears it afterwards.
        if (body.group == 10000) {
            touched = true;
            return true;
        }
        if (body.group == 10004) {
            return true;
        }
        return false;
    }

}
