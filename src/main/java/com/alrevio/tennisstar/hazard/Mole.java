/*
 * A mole hazard stays in place without gravity and runs a 70-update cycle around its owning
 * player. In each cycle it drops a bonus item, plays its model pose in reverse, then jumps to a
 * random spot near the player and plays the pose forward. In auto-play with an opponent id, each
 * step is matched by a start, stop or position message, and the cycle is skipped when the owner is
 * on the opponent side in that mode. onOwnerSet turns the model to face the active player's side,
 * and expired is set once more than 30 updates have run.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.game.BodyManager;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.Player;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class Mole extends TintedSprite {

    public Sprite sprite;
    public boolean expired; // set after 30 frames
    private int frame; // count
    /**
     * May be null, which turns the whole cycle off while the model still animates.
     */
    private Player ownerPlayer; // owner

    //-------------------------------------------------------------------------

    public Mole(int owner, float x, float y, float z, int side, Player player) {
        super(owner, x, y - 15.0f, z, 30.0f, 30.0f, 30.0f);
        if (side == 0) {
            setPosition(position.x, position.y,
                    MathUtil.max(position.z, 451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y,
                    MathUtil.min(position.z, 451.0f - size.z / 2.0f - 1.0f));
        }

        // Gravity is set to zero, and no velocity is set here; the position changes in jumpTo.
        setShapeType(2);
        setGravity(0.0f);

        ownerPlayer = player; // set owner = player

        sprite = new Sprite(ModelAssets.moleModels[1], null, null);
        sprite.applyToNode("Mole_ani", ImageBank.moleImages[1], null);
        sprite.setScale(1.5f, 1.5f, 1.5f);
        // Plays the pose once from frame 0; show and jumpTo restart it the same way.
        sprite.setPlayOnce();
        sprite.setPose(ModelAssets.moleModels[2]);
        sprite.setFrame(0);
        expired = false;
    }

    //-------------------------------------------------------------------------

    @Override
    public void onOwnerSet(BodyManager m) {
        // face the active player's side
        if (getGame().findActivePlayer().side == 0) {
            // Active player on side 0 turns the model 180°; any other side leaves it at 0.
            sprite.setRotationY(180.0f);
        } else {
            sprite.setRotationY(0.0f);
        }

        super.onOwnerSet(m);
    }

    //-------------------------------------------------------------------------

    @Override
    public void dispose() {
        // Setting the field to null makes update's null check skip advancing a released model.
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        super.dispose();
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        if (ownerPlayer != null) { // owner exist?
            GameStage game = getGame();
            // The cycle runs unless all three hold at once: auto-play, an opponent id, and an
            // owner on the opponent side.
            if (!game.autoPlay || game.opponentId == null || !ownerPlayer.isOpponentSide()) {
                // frame starts at the field default of 0, so the first drop is on the 4th update
                // and then every 70 updates: at frames 3, 73, 143 and so on.
                if (frame % 70 == 3) {
                    dropBonusItem();

                    if (game.autoPlay && game.opponentId != null) {
                        game.sendStart(playerIndex);
                    }
                } else if (frame % 70 == 38) {
                    // At position 38 of the cycle, the pose plays in reverse from frame 0.
                    show();
                    if (game.autoPlay && game.opponentId != null) {
                        game.sendStop(playerIndex);
                    }
                } else if (frame % 70 == 69) {
                    // The target is the owner's x and z, each shifted by randomInt(-50, 50), at
                    // the mole's current y.
                    jumpTo(ownerPlayer.position.x + RandomUtil.randomInt(-50, 50),
                            ownerPlayer.position.z + RandomUtil.randomInt(-50, 50));

                    if (game.autoPlay && game.opponentId != null) {
                        game.sendPositionUpdate(playerIndex, position.x, position.z);
                    }
                }
            }
        }

        if (sprite != null) {
            sprite.advanceFrame();
        }

        frame++;
        // expired is set on the 31st update and nothing clears it; the 70-update cycle keeps
        // running afterwards.
        if (frame > 30) {
            expired = true; // expire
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

        sprite.setPosition(position.x, -position.y - size.y / 2.0f, position.z);

        sprite.draw(gl); // mole

        gl.setDepthTest(false);

        restoreState(gl);

        super.draw(gl);
    }

    //-------------------------------------------------------------------------

    public void dropBonusItem() {
        GameStage game = (GameStage) getOwner();
        if (game.shotCount == 0) {
            // Item code 20011 spawns 10 units further along z than the mole, and only while
            // shotCount is 0.
            game.spawnItem(20011, position.x, position.y, position.z + 10.0f);
        }
    }

    //-------------------------------------------------------------------------

    public void show() {
        // Plays the same pose in reverse from frame 0; jumpTo plays it forward.
        sprite.setReverse(true);
        sprite.setPose(ModelAssets.moleModels[2]);
        sprite.setFrame(0);
    }

    //-------------------------------------------------------------------------

    public void jumpTo(float x, float z) { // targeting
        // Only x and z move; y is kept.
        setPosition(x, position.y, z);

        sprite.setReverse(false);
        sprite.setPose(ModelAssets.moleModels[2]);
        sprite.setFrame(0);
    }

}
