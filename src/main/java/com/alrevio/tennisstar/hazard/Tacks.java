/*
 * A flat tacks hazard is a thin 60×6×60 body carrying a ten-tack model that plays its pose once.
 * update counts life down only in stage state 4, advances the model animation, and sets done once
 * more than 35 updates have run. draw places the model on the body between applyEffects and
 * restoreState. dispose releases the model before the base class disposes the body, and no
 * collision handling is added here.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class Tacks extends TintedSprite {

    public Sprite sprite;
    public boolean done; // set after 35 frames
    private int frame; // count
    private int lifeTime; // life count

    //-------------------------------------------------------------------------

    public Tacks(int owner, float x, float y, float z, int side) {
        // y is lowered by 3, half of the 6-unit height; side 0 clamps z to at least 451 + 30 + 1 =
        // 482, and any other side to at most 420.
        super(owner, x, y - 3.0f, z, 60.0f, 6.0f, 60.0f);
        if (side == 0) {
            setPosition(position.x, position.y,
                    MathUtil.max(position.z, 451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                    MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }
        setShapeType(2);

        // All ten tack nodes share the same texture from pinImages[1].
        sprite = new Sprite(ModelAssets.pinModels[1], null, null);
        sprite.applyToNode("Tack01", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack02", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack03", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack04", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack05", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack06", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack07", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack08", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack09", ImageBank.pinImages[1], null);
        sprite.applyToNode("Tack10", ImageBank.pinImages[1], null);

        // Each bone node named after a tack is hidden.
        sprite.findNode("bone_Tack01", false).hide();
        sprite.findNode("bone_Tack02", false).hide();
        sprite.findNode("bone_Tack03", false).hide();
        sprite.findNode("bone_Tack04", false).hide();
        sprite.findNode("bone_Tack05", false).hide();
        sprite.findNode("bone_Tack06", false).hide();
        sprite.findNode("bone_Tack07", false).hide();
        sprite.findNode("bone_Tack08", false).hide();
        sprite.findNode("bone_Tack09", false).hide();
        sprite.findNode("bone_Tack10", false).hide();

        sprite.setScale(1.5f, 1.5f, 1.5f);
        // The model is turned 180° and set to play its pose once from frame 0.
        sprite.setRotationY(180.0f);
        sprite.setPlayOnce();
        sprite.setPose(ModelAssets.pinModels[2]);
        sprite.setFrame(0);

        frame = 0;
        done = false;
        // Gives 300 updates in state 4 before removal.
        lifeTime = 300;
    }

    //-------------------------------------------------------------------------

    @Override
    public void dispose() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        super.dispose();
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.state == 4) {
            // Post-decrement: removal happens on the 301st update in state 4; a remove message
            // goes out first, and only in auto-play with an opponent id.
            if (lifeTime-- <= 0) { // remove (over-time)
                GameStage stage = (GameStage) getOwner();
                if (stage.autoPlay && stage.opponentId != null) {
                    stage.sendRemove(playerIndex);
                }
                dispose();
                return;
            }
        }

        // Guarded because dispose sets the field to null.
        if (sprite != null) {
            sprite.advanceFrame();
        }
        frame++;

        // frame starts at 0, so done is set on the 36th update and nothing clears it.
        if (frame > 35) {
            done = true; // trigger
        }

        super.update();
    }

    //-------------------------------------------------------------------------

    @Override
    public void draw(Gl2dDraw gl) {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.shotCount != 0) {
            // Nothing is drawn while shotCount is non-zero.
            return;
        }

        applyEffects(gl);
        gl.setDepthTest(true);
        // The model sits at the negated body y, offset by half the body height (3).
        sprite.setPosition(position.x, -position.y - size.y / 2.0f, position.z);

        sprite.draw(gl);

        gl.setDepthTest(false);
        restoreState(gl);
        super.draw(gl);
    }

}
