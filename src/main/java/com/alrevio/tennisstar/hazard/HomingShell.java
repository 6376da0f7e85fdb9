/*
 * A shell hazard body sits on one side of the court until a group 10000 body touches it. It then
 * becomes activated and is pulled toward a nearby player with status flag 10 set. The constructor
 * sizes it by level, and update runs the life countdown and the pull only in stage state 4. draw
 * renders a shadow and an animated sprite-sheet frame that fades near the end of life. resolveWith
 * drives the change of state: a first contact activates the shell, while a shell marked by
 * setCollected is removed instead, with a coin sound and a hit effect.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.game.PhysicsBody;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.Player;
import com.alrevio.tennisstar.match.TintedSprite;

//-----------------------------------------------------------------------------
public class HomingShell extends TintedSprite {

    public boolean activated; // trigger flag
    private boolean collected; // when set, landing plays the coin effect and removes the shell
    private int type; // court side
    private int level; // size step
    private int alpha; // alpha
    private int frame; // count
    private int lifeTime; // life time

    //-------------------------------------------------------------------------
    // side: court side (0 or other)
    // level: size step, each step adds 10 % to the size
    // lifeTime: life time

    public HomingShell(int owner, float x, float y, float z,
                       int side, int level, int lifeTime) {
        // y is lowered by 30, the full base size of 30.
        super(owner, x, y - 30.0f, z, 30.0f, 30.0f, 30.0f);
        if (side == 0) {
            // The clamp uses the unscaled 30-unit size: side 0 gives z ≥ 467 and any other side z
            // ≤ 435, before setSize grows the body below.
            setPosition(position.x, position.y, MathUtil.max(position.z,
                    451.0f + size.z / 2.0f + 1.0f));
        } else {
            setPosition(position.x, position.y, MathUtil.min(position.z,
                    451.0f - size.z / 2.0f - 1.0f));
        }

        setShapeType(1);
        setGravity(1.2f);
        // Starts with resolution 0.1; activation raises it to 1.0 in resolveWith.
        setResponseMode(0);
        setDrag(0.3f);
        setResolution(0.1f);

        frame = RandomUtil.randomInt(0, 7);
        alpha = 255;
        type = side;
        activated = false;
        this.level = level;
        // Each level adds 10 %: level 3 gives a scale of 1.3, turning the 30-unit size into 39.
        float scale = 1.0f + this.level * 0.1f;
        setSize(size.x * scale, size.y * scale, size.z * scale);
        // Supplied by the caller; a value of 0 or less removes the shell on its first update in
        // state 4.
        this.lifeTime = lifeTime;
    }

    //-------------------------------------------------------------------------

    @Override
    public void update() {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.state == 4) {
            if (lifeTime-- <= 0) { // remove (over-time)
                if (game.autoPlay && game.opponentId != null) {
                    game.sendRemove(playerIndex);
                }
                dispose();
                return;
            }

            if (activated) { // pull towards a nearby player
                Player player;
                // Checks the active player first and the partner second; the first one with status
                // flag 10 above 0 and within 100 units in the x–z plane sets the acceleration, and
                // the loop stops.
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        player = game.findActivePlayer();
                    } else {
                        player = game.findPartner();
                    }
                    if (player != null) {
                        if (player.statusFlags[10] > 0) {
                            float d = MathUtil.distance(position.x, position.z, player.position.x, player.position.z);
                            if (d < 100.0f) {
                                float angle = MathUtil.angleBetween(
                                        position.x, position.z,
                                        player.position.x, player.position.z
                                );
                                // Closer players pull harder, up to a cap of 20: d = 90 gives 10,
                                // while d = 50 gives 50, which is capped to 20.
                                float acceleration = 100.0f - d;
                                if (acceleration > 20.0f) {
                                    acceleration = 20.0f;
                                }
                                // The angle's components become the x and z acceleration; y
                                // acceleration is 0, so the pull is horizontal.
                                setAcceleration(MathUtil.yComponent(angle, acceleration), 0.0f,
                                        MathUtil.xComponent(angle, acceleration));
                                break;
                            }
                        }
                    }
                }
            }
        }
        // frame advances in every state, so the animation keeps running outside state 4.
        frame++;

        super.update();
    }

    //-------------------------------------------------------------------------

    @Override
    public void draw(Gl2dDraw gl) {
        GameStage game = (GameStage) getOwner(); // stage
        if (game.shotCount != 0) return;

        // A local copy, so the fade leaves the stored alpha unchanged; lifeTime 5 with alpha 255
        // gives 127.
        int alpha = this.alpha;
        if (lifeTime < 10) { // fade out at the end of life
            alpha = alpha * lifeTime / 10;
        }

        applyEffects(gl);
        gl.setColor(0);
        // The shadow alpha scales with the shell's alpha: 255 gives 40, and a half-faded 127 gives
        // 19.
        gl.setDrawAlpha(alpha * 40 / 255);
        // The shadow quad lies at y = 0 and spans ±size/4 around x and z.
        gl.drawQuadZ(
                position.x - size.x / 4.0f,
                0.0f,
                position.z - size.z / 4.0f,
                position.x + size.x / 4.0f,
                0.0f,
                position.z - size.z / 4.0f,
                position.x - size.x / 4.0f,
                0.0f,
                position.z + size.z / 4.0f,
                position.x + size.x / 4.0f,
                0.0f,
                position.z + size.z / 4.0f
        );
        gl.resetDrawAlpha();

        gl.setDepthTest(true);
        // Below alpha 220, depth writes are off so the translucent shell does not hide things
        // drawn after it.
        if (alpha < 220) {
            gl.setDepthMask(false);
        }
        gl.setBlendMode(2);
        gl.setDrawAlpha(alpha);

        // Seven frames on a grid of 153×143 cells, four to a row: frame 5 reads column 1, row 1,
        // at source (153, 143).
        int frame = this.frame % 7; // count
        ImageBank.gameObjectImages[0].setDepth(position.z);
        // Drawn at the body size, shifted by 23/153 of its width in x and by half its height plus
        // 9/143 of its height in y.
        gl.drawTextureRegion(ImageBank.gameObjectImages[0],
                position.x + 23.0f * size.x / 153.0f,
                position.y + size.y / 2.0f + 9.0f * size.y / 143.0f,
                size.x, size.y,
                18,
                frame % 4 * 153, frame / 4 * 143, 153.0f, 143.0f
        );

        gl.resetBlendMode();

        gl.resetDrawAlpha();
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
            // Only a group 10000 contact while not yet activated does anything here; once
            // activated, later contacts only return true.
            if (!activated) {
                // A collected shell is removed instead of activated, and spawns a hit effect sized
                // by its level.
                if (collected) {
                    GameStage game = getGame();
                    game.playSound(R.raw.coin, false);
                    game.spawnHitEffect(position.x, position.y, position.z, getLevel());
                    dispose();
                } else { // trigger popup shell
                    activated = true;
                    // Resolution rises from 0.1 to 1.0 on activation.
                    setResolution(1.0f);

                    GameStage game = getGame();
                    if (game != null) {
                        game.playSound(R.raw.shell);
                    }
                }
            }
            // Group 10000 returns true in every case, including the collected branch after
            // dispose.
            return true;
        }
        // A collected shell returns false for every other group, including 10004.
        if (collected) {
            return false;
        }
        if (body.group == 10004) {
            return true;
        }
        return false;
    }

    //-------------------------------------------------------------------------

    public void setCollected(boolean collected) {
        // Decides which branch the next group 10000 contact takes; while set, resolveWith returns
        // false for all other groups.
        this.collected = collected;
    }

    //-------------------------------------------------------------------------

    public int getLevel() {
        return level;
    }

    //-------------------------------------------------------------------------

    public void setAlpha(int alpha) {
        // The base alpha for draw; the end-of-life fade and the shadow alpha are both scaled from
        // it.
        this.alpha = alpha;
    }

    //-------------------------------------------------------------------------

    public int getType() {
        // Returns the side passed to the constructor.
        return type;
    }

}
