/*
 * A bird hazard body is launched with a random velocity under gravity 1.2 and drawn as a looping
 * nine-frame blended texture, with no shadow. update counts life down only in stage state 4 and
 * advances frame for the animation. resolveWith sets touched on contact with group 10000 and
 * returns true for groups 10000 and 10004.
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
public class Bird extends TintedSprite {

    private int frame; // count
    private int lifeTime; // life time
    public boolean touched; // trigger flag

    //-------------------------------------------------------------------------

    public Bird(int owner, float x, float y, float z, int side) {
        // y is lowered by 20, half of the 40-unit size; side 0 then clamps z to at least 472, and
        // any other side to at most 430.
        super(owner, x, y - 20.0f, z, 40.0f, 40.0f, 40.0f);
        if (side == 0) {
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

        // frame only selects the animation image here; it plays no timing role.
        frame = RandomUtil.randomInt(0, 9);
        touched = false;
        lifeTime = 700;
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.state == 4) {
            // Removal happens on the 701st update in state 4; the remove message goes out first,
            // and only in auto-play with an opponent id.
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
        // Depth writes are off during the blended draw so it does not block later draws.
        gl.setDepthMask(false);

        gl.setBlendMode(2);
        // 7 + frame % 9 cycles through indices 7 to 15 of fireImages; each texture's depth is set
        // to z before it is drawn.
        ImageBank.fireImages[7 + frame % 9].setDepth(position.z);
        // Drawn offset by -7 in y from the body position, at twice the body size (80×80).
        gl.drawTextureRegion(ImageBank.fireImages[7 + frame % 9],
                position.x, position.y - 7.0f, size.x * 2.0f, size.y * 2.0f,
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
        // Contact with group 10000 sets touched and returns true, and nothing clears touched
        // afterwards; group 10004 returns true without any change, and every other group returns
        // false.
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
