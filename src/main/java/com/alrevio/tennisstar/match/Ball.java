/*
 * Simulates and draws a tennis ball that carries a swappable special type, a 20-point position
 * trail and a predicted path. Each update pushes the current position into the trail, advances the
 * frame of every sprite present and animFrame, then hands off to the base update. draw renders a
 * ground shadow, then either the plain ball or the type's effect model, then type-specific
 * animated images; drawTrail renders the trail as a separate pass. resolveWith reacts to
 * collisions by body group, counting bounces and volleys, damping velocity and notifying the
 * listener. simulatePath steps the ball forward and restores it from a snapshot, and
 * updatePrediction turns that trajectory into the offset.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.PhysicsBody;
import com.solmerex.game.Vector3;
import com.solmerex.render.ColoredCircle;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.solmerex.util.SeededRandom;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class Ball extends TintedSprite {
    /**
     * Length of each trail array; index 0 holds the newest position and index 19 the oldest.
     */
    static final int RECORD_COUNT = 20;
    /**
     * Divisor applied to the horizontal velocity on the first ground bounce of a type 2 ball, so
     * an x velocity of 30 becomes 3.
     */
    static final int VEL_FACTOR = 10;
    /**
     * Scratch color buffers shared by every Ball; drawTrail refills both before each segment, so
     * their contents only hold for the segment being drawn.
     */
    public static float[] trailVertsStart = new float[4];
    public static float[] trailVertsEnd = new float[4];
    /**
     * Target point stored by setOffset; it is meaningful only while hasOffset is true.
     */
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public int colorMode;
    public int bounceSide;
    public int hitCount;
    public int stateTimer;
    public boolean hasOffset;
    public boolean hasImpulse;
    /**
     * Stored by setMovement; the first ground bounce in resolveWith sets it to the bounce
     * position.
     */
    public float impulseX;
    public float impulseY;
    public float impulseZ;
    public Sprite ballSprite;
    public Sprite mainEffectSprite;
    public Sprite secondEffectSprite;
    public Sprite thirdEffectSprite;
    public Sprite fourthEffectSprite;
    public Vector3 sparkPosition;
    /**
     * Trajectory from the last prediction; updatePrediction releases and replaces it, and dispose
     * releases it.
     */
    public BallPool predictor;
    /**
     * Reseeded whenever setBallType changes the type.
     */
    public SeededRandom pathCache;
    public float startY;
    public float startZ;
    /**
     * Allocated in init and nulled in dispose; the trail helpers skip their work while any of the
     * three is null.
     */
    public float[] trailX;
    public float[] trailY;
    public float[] trailZ;
    public float velocityX;
    public float velocityY;
    public float velocityZ;
    public int spinCounter;
    public float speed;
    public int animFrame;
    public int bounceCount;
    public int volleyCount;
    public int serveCount;
    public int lifeCount;
    public int ballType;
    public Player owner;
    /**
     * Gate for drawTrail; set by enableTrail and cleared by resetValues.
     */
    public boolean trailEnabled;
    /**
     * Set by beginRecording; resolveWith clears it on the second ground bounce and on any hit from
     * a variant-0 Token body.
     */
    public boolean recording;
    /**
     * Receives bounce and contact callbacks from resolveWith; simulatePath clears it while
     * stepping.
     */
    public BallListener listener;
    public ColoredCircle trailRenderer;
    /**
     * Side length of the square ground shadow in draw; 8 after the seven-argument constructor and
     * 0 after resetValues.
     */
    public int radius3;

    /**
     * Fills every trail slot with the spawn point so the first drawTrail has no segments leading
     * from elsewhere; this loop needs the trail arrays to be allocated by the time it runs.
     */
    public Ball(int group, float transX, float transY, float transZ, float speedX, float speedY, float speedZ) {
        super(group, transX, transY, transZ, speedX, speedY, speedZ);
        this.radius3 = 8;
        for (int i = RECORD_COUNT; i-- != 0; ) {
            this.trailX[i] = transX;
            this.trailY[i] = transY;
            this.trailZ[i] = transZ;
        }
        this.pathCache = new SeededRandom();
        setShapeType(1);
    }

    /**
     * Builds the snapshot simulatePath restores from; pathCache is created here because copyFrom
     * does not touch it, so the copy gets its own.
     */
    public Ball(Ball source_ball) {
        super(null);
        this.pathCache = new SeededRandom();
        copyFrom(source_ball);
        setShapeType(1);
    }

    /**
     * Copies trail contents element by element into this ball's own arrays, so both balls must
     * have them allocated; sprites, predictor, pathCache, offset and impulse fields are left as
     * they are.
     */
    public void copyFrom(Ball source_ball) {
        super.copyFrom(source_ball);
        this.radius3 = source_ball.radius3;
        this.startY = source_ball.startY;
        this.startZ = source_ball.startZ;
        for (int i = RECORD_COUNT; i-- != 0; ) {
            this.trailX[i] = source_ball.trailX[i];
            this.trailY[i] = source_ball.trailY[i];
            this.trailZ[i] = source_ball.trailZ[i];
        }
        this.velocityX = source_ball.velocityX;
        this.velocityY = source_ball.velocityY;
        this.velocityZ = source_ball.velocityZ;
        this.spinCounter = source_ball.spinCounter;
        this.speed = source_ball.speed;
        this.animFrame = source_ball.animFrame;
        this.bounceCount = source_ball.bounceCount;
        this.volleyCount = source_ball.volleyCount;
        this.serveCount = source_ball.serveCount;
        this.lifeCount = source_ball.lifeCount;
        this.colorMode = source_ball.colorMode;
        this.bounceSide = source_ball.bounceSide;
        this.hitCount = source_ball.hitCount;
        this.stateTimer = source_ball.stateTimer;
        this.ballType = source_ball.ballType;
        this.owner = source_ball.owner;
        this.trailEnabled = source_ball.trailEnabled;
        this.recording = source_ball.recording;
        this.listener = source_ball.listener;
    }

    /**
     * Marks the impulse active and stores the point; later calls overwrite it until clearImpulse.
     */
    public void setMovement(float anchorX, float anchorY, float anchorZ) {
        this.hasImpulse = true;
        this.impulseX = anchorX;
        this.impulseY = anchorY;
        this.impulseZ = anchorZ;
    }

    public void clearImpulse() {
        this.hasImpulse = false;
    }

    /**
     * The offset stays in force until clearOffset; updatePrediction sets it to the predicted baseline
     * bounce.
     */
    public void setOffset(float offsetX, float offsetY, float offsetZ) {
        this.hasOffset = true;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public void clearOffset() {
        this.hasOffset = false;
    }

    @Override
    public void init() {
        super.init();
        this.trailX = new float[RECORD_COUNT];
        this.trailY = new float[RECORD_COUNT];
        this.trailZ = new float[RECORD_COUNT];
        this.ballSprite = new Sprite(ModelAssets.objectModels[0], null, null);
        this.ballSprite.applyToNode("ball", ImageBank.objectImages[0], null);
        // Doubles the collision size set up by super.init; the ball model's 2.2 scale is applied
        // separately, so the two scales are independent.
        setSize(this.size.x * 2.0F, this.size.y * 2.0F, this.size.z * 2.0F);
        this.ballSprite.setScale(2.2F, 2.2F, 2.2F);
        // Random starting orientation so balls do not all show the same face.
        this.ballSprite.setRotationX(RandomUtil.randomFloat(0.0F, 360.0F));
        this.ballSprite.addRotationY(RandomUtil.randomFloat(0.0F, 360.0F));
        this.ballSprite.addRotationZ(RandomUtil.randomFloat(0.0F, 360.0F));
        this.sparkPosition = new Vector3(0.0F, 0.0F, 0.0F);
        this.trailRenderer = new ColoredCircle();
    }

    @Override
    public void resetValues() {
        // A reset ball draws its shadow as a zero-area quad until radius3 is set again.
        this.radius3 = 0;
        this.startY = 0.0F;
        this.startZ = 0.0F;
        // Runs before super.resetValues, so the trail collapses onto the position as it stands
        // when this is called.
        resetTrail();
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
        this.velocityZ = 0.0F;
        this.spinCounter = 0;
        this.speed = 0.0F;
        this.animFrame = 0;
        this.bounceCount = 0;
        this.volleyCount = 0;
        this.serveCount = 0;
        // Non-zero defaults: lifeCount starts at 10 and colorMode at 1, the narrow trail style in
        // drawTrail.
        this.lifeCount = 10;
        this.colorMode = 1;
        this.bounceSide = 0;
        this.hitCount = 0;
        this.stateTimer = 0;
        this.ballType = 0;
        this.owner = null;
        this.trailEnabled = false;
        this.recording = false;
        super.resetValues();
    }

    @Override
    public void dispose() {
        this.trailX = null;
        this.trailY = null;
        this.trailZ = null;
        this.sparkPosition = null;
        if (this.trailRenderer != null) {
            this.trailRenderer.release();
            this.trailRenderer = null;
        }
        this.listener = null;
        if (this.ballSprite != null) {
            this.ballSprite.release();
            this.ballSprite = null;
        }
        if (this.mainEffectSprite != null) {
            this.mainEffectSprite.release();
            this.mainEffectSprite = null;
        }
        if (this.secondEffectSprite != null) {
            this.secondEffectSprite.release();
            this.secondEffectSprite = null;
        }
        if (this.thirdEffectSprite != null) {
            this.thirdEffectSprite.release();
            this.thirdEffectSprite = null;
        }
        if (this.fourthEffectSprite != null) {
            this.fourthEffectSprite.release();
            this.fourthEffectSprite = null;
        }
        if (this.predictor != null) {
            this.predictor.release();
            this.predictor = null;
        }
        if (this.pathCache != null) {
            this.pathCache.release();
            this.pathCache = null;
        }
        super.dispose();
    }

    @Override
    public void update() {
        // The trail is pushed before super.update, so slot 0 holds the position as it was before
        // that call.
        recordTrail();
        if (this.ballSprite != null) {
            this.ballSprite.advanceFrame();
        }
        if (this.mainEffectSprite != null) {
            this.mainEffectSprite.advanceFrame();
        }
        if (this.secondEffectSprite != null) {
            this.secondEffectSprite.advanceFrame();
        }
        if (this.thirdEffectSprite != null) {
            this.thirdEffectSprite.advanceFrame();
        }
        if (this.fourthEffectSprite != null) {
            this.fourthEffectSprite.advanceFrame();
        }
        // animFrame picks the frame of the image-based effects in draw by modulo.
        this.animFrame++;
        super.update();
    }

    @Override
    public void draw(Gl2dDraw drawer) {
        applyEffects(drawer);

        // Fades type 8 by depth: alpha is |(int)(z - 451) / 2| capped at 255, so z = 651 gives
        // 100, z = 451 gives 0, and any z at least 510 from 451 is fully opaque.
        if (this.ballType == 8) {
            drawer.setDrawAlpha(MathUtil.min(MathUtil.abs((int) (this.position.z - 451.0F) / 2), 255));
        }
        drawer.setDepthTest(true);
        drawer.setColor(0);
        // Half-alpha black shadow whose corners sit at x and z plus or minus radius3 / 2 at y =
        // -1; radius3 = 8 gives an 8-wide square, and the integer division rounds odd sizes down.
        drawer.setGlobalAlpha(128);
        // shadow quad on the ground below the ball
        drawer.drawQuadEffected(this.position.x - (this.radius3 / 2), -1.0F, this.position.z - (this.radius3 / 2), this.position.x + (this.radius3 / 2), -1.0F, this.position.z - (this.radius3 / 2), this.position.x - (this.radius3 / 2), -1.0F, this.position.z + (this.radius3 / 2), this.position.x + (this.radius3 / 2), -1.0F, this.position.z + (this.radius3 / 2));
        drawer.resetGlobalAlpha();
        // Types with their own effect model, and type 9, skip the plain ball so only the effect
        // shows.
        switch (this.ballType) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:

                break;
            default:

                if (this.ballSprite != null) {
                    // Position and spin are applied only when the sprite is not attached to a
                    // node; rotation accumulates each draw by velocity plus spin, and the sprite
                    // is placed at negated y.
                    if (this.ballSprite.attachedNode == null) {
                        this.ballSprite.setPosition(this.position.x, -this.position.y, this.position.z);
                        this.ballSprite.addRotationX(this.velocity.z + this.spin.y);
                        this.ballSprite.addRotationY(this.velocity.x + this.spin.x);
                    }
                    this.ballSprite.draw(drawer);
                }

                break;
        }

        drawer.setDepthTest(false);
        drawer.resetGlobalAlpha();
        drawer.resetDrawAlpha();
        drawer.resetTint();
        drawer.resetBlendMode();

        // These cases dereference mainEffectSprite without a null check, so the type must have
        // been set through setBallType, which creates that sprite for each of them.
        switch (this.ballType) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 13:
            case 14:

                drawer.setDepthTest(true);

                // Type 14's model draws larger, at 2.3 against 1.7 for the others.
                if (this.ballType == 14) {
                    this.mainEffectSprite.setScale(2.3F, 2.3F, 2.3F);
                } else {
                    this.mainEffectSprite.setScale(1.7F, 1.7F, 1.7F);
                }
                this.mainEffectSprite.setPosition(this.position.x, -this.position.y, this.position.z);
                this.mainEffectSprite.draw(drawer);

                if (this.ballType == 2) {
                    drawer.setEffectMode(2);
                    drawer.setBlendMode(8);
                    // Reads the wick node's position into sparkPosition and draws one of bomb
                    // images 1 to 3, chosen by animFrame % 3 + 1, with its depth set to the node's
                    // z plus 5.
                    this.mainEffectSprite.getNodePosition("BombWickSparkle", this.sparkPosition);
                    ImageBank.bombImages[this.animFrame % 3 + 1].setDepth(this.sparkPosition.z + 5.0F);
                    drawer.drawTextureRegion(ImageBank.bombImages[this.animFrame % 3 + 1], this.sparkPosition.x, this.sparkPosition.y, 30.0F, 30.0F, 48, 0.0F, 0.0F, 1.0E8F, 1.0E8F);
                    drawer.resetBlendMode();
                    drawer.resetEffectMode();
                }

                break;

            // Image effects cycle by animFrame: 8 frames for electric and power, 6 for fire, each
            // drawn at four times the collision size; fire is offset by -10 in y.
            case 3:

                drawer.setEffectMode(2);
                ImageBank.electricImages[this.animFrame % 8].setDepth(this.position.z);
                drawer.drawTextureRegion(ImageBank.electricImages[this.animFrame % 8], this.position.x, this.position.y, 4.0F * this.size.x, 4.0F * this.size.y, 48, 0.0F, 0.0F, 1.0E8F, 1.0E8F);
                drawer.resetEffectMode();

                break;

            case 4:
                drawer.setEffectMode(2);
                ImageBank.fireImages[this.animFrame % 6].setDepth(this.position.z);
                drawer.drawTextureRegion(ImageBank.fireImages[this.animFrame % 6], this.position.x, this.position.y - 10.0F, 4.0F * this.size.x, 4.0F * this.size.y, 48, 0.0F, 0.0F, 1.0E8F, 1.0E8F);
                drawer.resetEffectMode();
                break;
            // Tornado layers sit at y = 0 under the ball, stretched 4 times vertically at half
            // alpha; each is null-checked, and setBallType creates all four only for these two
            // types.
            case 6:
            case 11:
                drawer.setDepthTest(true);
                drawer.setGlobalAlpha(128);

                if (this.mainEffectSprite != null) {
                    this.mainEffectSprite.setScale(1.7F, 4.0F, 1.7F);
                    this.mainEffectSprite.setPosition(this.position.x, 0.0F, this.position.z);
                    this.mainEffectSprite.draw(drawer);
                }
                if (this.secondEffectSprite != null) {
                    this.secondEffectSprite.setScale(1.7F, 4.0F, 1.7F);
                    this.secondEffectSprite.setPosition(this.position.x, 0.0F, this.position.z);
                    this.secondEffectSprite.draw(drawer);
                }
                if (this.thirdEffectSprite != null) {
                    this.thirdEffectSprite.setScale(1.7F, 4.0F, 1.7F);
                    this.thirdEffectSprite.setPosition(this.position.x, 0.0F, this.position.z);
                    this.thirdEffectSprite.draw(drawer);
                }
                if (this.fourthEffectSprite != null) {
                    this.fourthEffectSprite.setScale(1.7F, 4.0F, 1.7F);
                    this.fourthEffectSprite.setPosition(this.position.x, 0.0F, this.position.z);
                    this.fourthEffectSprite.draw(drawer);
                }
                drawer.resetGlobalAlpha();
                break;
            case 9:
                drawer.setEffectMode(2);
                ImageBank.powerImages[this.animFrame % 8].setDepth(this.position.z);
                drawer.drawTextureRegion(ImageBank.powerImages[this.animFrame % 8], this.position.x, this.position.y, 4.0F * this.size.x, 4.0F * this.size.y, 48, 0.0F, 0.0F, 1.0E8F, 1.0E8F);
                drawer.resetEffectMode();
                break;
            default:
                break;
        }

        drawer.setDepthTest(false);
        restoreState(drawer);

        super.draw(drawer);
    }

    /**
     * Draws ring segments from the current position through the 20 recorded points, narrowing and
     * fading toward the oldest.
     */
    public void drawTrail(Gl2dDraw drawer) {
        float trailAlpha;
        if (!this.trailEnabled) {
            return;
        }
        float prevX = this.position.x;
        float prevY = this.position.y;
        float prevZ = this.position.z;

        // Only type 8 balls in groups 101 to 103 fade their trail, using the same depth formula as
        // draw.
        if ((this.group != 101 && this.group != 102 && this.group != 103) || this.ballType != 8) {
            trailAlpha = 255.0F;
        } else {
            trailAlpha = MathUtil.min(MathUtil.abs((float) ((int) (this.position.z - 451.0F) / 2)), 255.0F);
        }
        drawer.setDepthTest(true);
        drawer.setBlendMode(8);
        float startWidth;
        // colorMode 0 gives the wide 10-unit trail; any other value gives the 3-unit one.
        if (this.colorMode == 0) {
            drawer.setColor(16776960);
            startWidth = 10.0F;
        } else {
            drawer.setColor(48059);
            startWidth = 3.0F;
        }
        float prevWidth = startWidth;

        // the trail narrows and fades along the recorded positions
        for (int i = 0; i < RECORD_COUNT; i++) {
            // Width shrinks linearly toward 30 percent: with startWidth 10, i = 0 gives 10 and i =
            // 19 gives 3.35.
            float curWidth = startWidth - 0.7F * startWidth * i / 20.0F;

            // Zero-length segments are skipped, but prev still advances so the next segment starts
            // at this point.
            if (prevX != this.trailX[i] || prevY != this.trailY[i] || prevZ != this.trailZ[i]) {
                // Start and end alphas bracket one step of the fade, e.g. i = 0 at alpha 255 gives
                // 255 then 242; each color is premultiplied by alphaScale right after its
                // setGlobalAlpha call.
                drawer.setGlobalAlpha((int) ((RECORD_COUNT - i) * trailAlpha / RECORD_COUNT));
                trailVertsStart[0] = drawer.colorR * drawer.alphaScale;
                trailVertsStart[1] = drawer.colorG * drawer.alphaScale;
                trailVertsStart[2] = drawer.colorB * drawer.alphaScale;
                trailVertsStart[3] = drawer.alphaScale;
                drawer.setGlobalAlpha((int) ((RECORD_COUNT - (i + 1)) * trailAlpha / RECORD_COUNT));
                trailVertsEnd[0] = drawer.colorR * drawer.alphaScale;
                trailVertsEnd[1] = drawer.colorG * drawer.alphaScale;
                trailVertsEnd[2] = drawer.colorB * drawer.alphaScale;
                trailVertsEnd[3] = drawer.alphaScale;

                this.trailRenderer.updateRing(prevX, prevY, prevZ, prevWidth, trailVertsStart, this.trailX[i], this.trailY[i], this.trailZ[i], curWidth, trailVertsEnd, drawer);
                this.trailRenderer.draw(drawer);
            }
            prevX = this.trailX[i];
            prevY = this.trailY[i];
            prevZ = this.trailZ[i];
            prevWidth = curWidth;
        }
        drawer.resetGlobalAlpha();
        drawer.resetBlendMode();
        drawer.setDepthTest(false);
    }

    public void enableTrail() {
        this.trailEnabled = true;
    }

    public void beginRecording() {
        this.recording = true;
    }

    public void endRecording() {
        this.recording = false;
    }

    /**
     * Setting the current type again is a no-op that keeps the existing sprites and the pathCache
     * sequence.
     */
    public void setBallType(int ball_type) {
        if (this.ballType != ball_type) {
            // The owner must be a GameStage; only types 5, 13 and 14 read it, to orient their
            // model.
            GameStage stage = (GameStage) getOwner();
            this.ballType = ball_type;

            // Old effect sprites are released and nulled here; a case that sets no new sprite
            // leaves those references null.
            if (this.mainEffectSprite != null) {
                this.mainEffectSprite.release();
                this.mainEffectSprite = null;
            }
            if (this.secondEffectSprite != null) {
                this.secondEffectSprite.release();
                this.secondEffectSprite = null;
            }
            if (this.thirdEffectSprite != null) {
                this.thirdEffectSprite.release();
                this.thirdEffectSprite = null;
            }
            if (this.fourthEffectSprite != null) {
                this.fourthEffectSprite.release();
                this.fourthEffectSprite = null;
            }
            // Types without a case here, such as 3, 4, 8 and 9, get no effect model; draw uses
            // images for 3, 4 and 9.
            switch (ball_type) {
                case 1:
                    this.mainEffectSprite = new Sprite(ModelAssets.bananaModels[0], null, null);
                    this.mainEffectSprite.applyToNode("BananaBall", ImageBank.bananaImages[0], null);
                    break;
                case 2:
                    this.mainEffectSprite = new Sprite(ModelAssets.bombModels[0], null, null);
                    this.mainEffectSprite.applyToNode("BombBall", ImageBank.bombImages[0], null);
                    // The wick node is reset to its bind pose through both lookups, before draw
                    // reads its position each frame.
                    this.mainEffectSprite.findNode("BombWickSparkle", false).resetToBind();
                    this.mainEffectSprite.findNodeByName("BombWickSparkle").resetToBind();
                    break;
                case 5:
                    this.mainEffectSprite = new Sprite(ModelAssets.skullModels[0], null, null);
                    this.mainEffectSprite.applyToNode("SkullBall", ImageBank.skullImages[0], null);

                    // This parses as (!autoPlay && roundIndex != 4) || side == 0, so an active
                    // player on side 0 always gets the 180° turn.
                    if (!stage.autoPlay && stage.roundIndex != 4 || stage.findActivePlayer().side == 0) {
                        this.mainEffectSprite.setRotationY(180.0F);
                    }
                    break;
                // Tornado types get four layered models, each posed from the following tornado
                // model entry and set to frame 0; draw relies on these for types 6 and 11.
                case 6:
                case 11:
                    this.mainEffectSprite = new Sprite(ModelAssets.tornadoModels[0], null, null);
                    this.mainEffectSprite.applyToNode("Tornado01_01", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_02", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_03", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_04", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_05", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_06", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_07", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_08", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_09", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_10", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_11", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_12", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_13", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_14", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_15", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_16", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_17", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.applyToNode("Tornado01_18", ImageBank.tornadoImages[0], null);
                    this.mainEffectSprite.setPose(ModelAssets.tornadoModels[1]);
                    this.mainEffectSprite.setFrame(0);
                    this.secondEffectSprite = new Sprite(ModelAssets.tornadoModels[2], null, null);
                    this.secondEffectSprite.applyToNode("Tornado02_01", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_02", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_03", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_04", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_05", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_06", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_07", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_08", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_09", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_10", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_11", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_12", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_13", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.applyToNode("Tornado02_14", ImageBank.tornadoImages[1], null);
                    this.secondEffectSprite.setPose(ModelAssets.tornadoModels[3]);
                    this.secondEffectSprite.setFrame(0);
                    this.thirdEffectSprite = new Sprite(ModelAssets.tornadoModels[4], null, null);
                    this.thirdEffectSprite.applyToNode("Tornado03_01", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_02", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_03", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_04", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_05", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_06", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_07", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.applyToNode("Tornado03_08", ImageBank.tornadoImages[3], null);
                    this.thirdEffectSprite.setPose(ModelAssets.tornadoModels[5]);
                    this.thirdEffectSprite.setFrame(0);
                    this.fourthEffectSprite = new Sprite(ModelAssets.tornadoModels[6], null, null);
                    this.fourthEffectSprite.applyToNode("Leaf00", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf01_01", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf01_02", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf01_03", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf01_04", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf02_01", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf02_02", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf02_03", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.applyToNode("Leaf02_04", ImageBank.tornadoImages[2], null);
                    this.fourthEffectSprite.setPose(ModelAssets.tornadoModels[7]);
                    this.fourthEffectSprite.setFrame(0);
                    break;
                case 7:
                    this.mainEffectSprite = new Sprite(ModelAssets.spiderModels[0], null, null);
                    this.mainEffectSprite.applyToNode("SpiderBall", ImageBank.spiderImages[0], null);
                    break;
                case 13:
                    this.mainEffectSprite = new Sprite(ModelAssets.pinModels[0], null, null);
                    this.mainEffectSprite.applyToNode("TackBall", ImageBank.pinImages[0], null);

                    if (!stage.autoPlay && stage.roundIndex != 4 || stage.findActivePlayer().side == 0) {
                        this.mainEffectSprite.setRotationY(180.0F);
                    }
                    break;
                case 14:
                    this.mainEffectSprite = new Sprite(ModelAssets.moleModels[0], null, null);
                    this.mainEffectSprite.applyToNode("MoleBall", ImageBank.moleImages[0], null);

                    if (!stage.autoPlay && stage.roundIndex != 4 || stage.findActivePlayer().side == 0) {
                        this.mainEffectSprite.setRotationY(180.0F);
                    }
            }

            // Reseeded on every actual type change, including changes to types with no model.
            this.pathCache.reseed();
        }
    }

    /**
     * Drops to type 0 and frees the effect models without reseeding pathCache, unlike
     * setBallType(0).
     */
    public void clearEffects() {
        this.ballType = 0;

        if (this.mainEffectSprite != null) {
            this.mainEffectSprite.release();
            this.mainEffectSprite = null;
        }
        if (this.secondEffectSprite != null) {
            this.secondEffectSprite.release();
            this.secondEffectSprite = null;
        }
        if (this.thirdEffectSprite != null) {
            this.thirdEffectSprite.release();
            this.thirdEffectSprite = null;
        }
        if (this.fourthEffectSprite != null) {
            this.fourthEffectSprite.release();
            this.fourthEffectSprite = null;
        }
    }

    public void resetTrail() {
        // The arrays are null before init and after dispose; in those states the reset does
        // nothing.
        if ((this.trailX == null) || (this.trailY == null) || (this.trailZ == null)) {
            return;
        }
        // Every slot gets the current position, so drawTrail skips all segments until the ball
        // moves.
        for (int i = RECORD_COUNT; i-- != 0; ) {
            this.trailX[i] = this.position.x;
            this.trailY[i] = this.position.y;
            this.trailZ[i] = this.position.z;
        }
    }

    public void pushTrail(float x, float y, float z) {
        if ((this.trailX == null) || (this.trailY == null) || (this.trailZ == null)) {
            return;
        }

        // Shifts from the high end down so each slot is copied before it is overwritten; slot 19
        // drops off and slot 0 takes the new point.
        for (int i = 18; i >= 0; i--) {
            this.trailX[(i + 1)] = this.trailX[i];
            this.trailY[(i + 1)] = this.trailY[i];
            this.trailZ[(i + 1)] = this.trailZ[i];
        }
        this.trailX[0] = x;
        this.trailY[0] = y;
        this.trailZ[0] = z;
    }

    public void recordTrail() {
        pushTrail(this.position.x, this.position.y, this.position.z);
    }

    @Override
    public boolean resolveWith(PhysicsBody other_body, boolean is_bounce, float normal_x, float normal_y, float normal_z) {
        switch (other_body.group) {
            case 1:
            case 2:
            case 3:
            case 101:
            case 102:
            case 103:
            case 1002:
            case 1003:
            case 1005:
            case 1006:
            case 1008:
            case 1009:
            case 1999:
            case 20006:
                return false;
            case 10000:
                // Counts ground contacts; only the first and second trigger extra work, and later
                // ones only clamp and notify.
                this.bounceCount += 1;
                if (this.bounceCount == 1) {
                    // The first bounce point becomes the impulse target, and a type 2 ball loses
                    // 90 percent of its horizontal speed and all of its vertical speed, e.g. x
                    // velocity 30 becomes 3.
                    setMovement(this.position.x, this.position.y, this.position.z);
                    switch (this.ballType) {
                        case 2:
                            setVelocity((this.velocity.x / VEL_FACTOR), 0.0F, (this.velocity.z / VEL_FACTOR));
                    }
                } else if (this.bounceCount == 2) {
                    endRecording();
                }

                // Vertical velocity is clamped to [-7, 7] on every ground contact, so 12 becomes 7
                // and -9 becomes -7.
                if (this.velocity.y < -7.0F) {
                    setVelocity(this.velocity.x, -7.0F, this.velocity.z);
                } else if (this.velocity.y > 7.0F) {
                    setVelocity(this.velocity.x, 7.0F, this.velocity.z);
                }

                if (this.listener != null) {
                    this.listener.onBounceCount(this, this.bounceCount, this.hitCount);
                }
                break;
            case 10001:
                // Damping depends on which normal components are nonzero and compounds when
                // several are, e.g. nonzero y and z normals scale x by 0.8 then 0.2, giving 0.16.
                this.volleyCount += 1;
                if (normal_y != 0.0F) {
                    setVelocity(this.velocity.x * 0.8F, this.velocity.y * 0.3F, this.velocity.z * 0.8F);
                }
                if (normal_z != 0.0F) {
                    setVelocity(this.velocity.x * 0.2F, this.velocity.y * 0.2F, this.velocity.z * 0.2F);
                }
                if (normal_x != 0.0F) {
                    setVelocity(this.velocity.x * 0.3F, this.velocity.y * 0.8F, this.velocity.z * 0.8F);
                }
                break;
            case 10004:
                // Bodies in this group are cast to Token; only variant 0 responds, damping like a
                // side hit, counting as a bounce and always ending recording whatever the count.
                if (((Token) other_body).variant != 0) {
                    return false;
                }
                if (normal_z != 0.0F) {
                    setVelocity(this.velocity.x * 0.2F, this.velocity.y * 0.2F, this.velocity.z * 0.2F);
                }
                if (normal_x != 0.0F) {
                    setVelocity(this.velocity.x * 0.3F, this.velocity.y * 0.8F, this.velocity.z * 0.8F);
                }
                this.bounceCount += 1;
                endRecording();
                if (this.listener != null) {
                    this.listener.onBounceCount(this, this.bounceCount, this.hitCount);
                }
                break;
            case 10007:
                if (this.listener != null) {
                    // Impact grades the horizontal offset from the body's centre against its half
                    // width: under 30 percent gives 1, under 70 percent gives 0.5, otherwise 0.2;
                    // with width 100, an offset of 10 gives 1 and 30 gives 0.5.
                    float distX = MathUtil.abs(other_body.position.x - this.position.x);
                    float impact;
                    if (distX < other_body.size.x / 2.0F * 0.3F) {
                        impact = 1.0F;
                    } else if (distX < other_body.size.x / 2.0F * 0.7F) {
                        impact = 0.5F;
                    } else {
                        impact = 0.2F;
                    }
                    this.listener.onContact(this, (Drifter) other_body, impact);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * With should_predict false the stored predictor is reused, so an earlier prediction must
     * exist; if no baseline bounce is found, the previous offset stays in force.
     */
    public void updatePrediction(boolean should_predict) {
        if (should_predict) {
            if (this.predictor != null) {
                this.predictor.release();
            }
            // simulatePath(false) always returns the trajectory, never null, because the volley
            // exit is disabled.
            this.predictor = simulatePath(false);
        }

        Ball trajectory_end = this.predictor.findBounceAtBaseline();

        if (trajectory_end != null) {
            setOffset(trajectory_end.position.x, trajectory_end.position.y, trajectory_end.position.z);
        }
    }

    // Steps the ball forward from its current state, records each step, then restores the state.
    public BallPool simulatePath(boolean predict_volleys) {
        // Stays null when predict_volleys is set and a volley happens; the trajectory is then
        // released and null is returned.
        BallPool volley_path = null;
        // The snapshot carries the original listener, so the copyFrom at the end also puts the
        // listener back.
        Ball saved_copy = new Ball(this);
        BallPool trajectory = new BallPool(200);
        GameStage stage = (GameStage) getOwner();

        // Null out listener to prevent callbacks during simulation
        setListener(null);

        Ball last_point = null;
        float last_y = 0.0F;

        while (true) {
            // Stops after the second bounce or once 200 states are stored, the pool's capacity.
            if ((this.bounceCount >= 2) || (trajectory.count >= 200)) {
                volley_path = trajectory;
                break;
            }

            // Collisions are resolved before each step so bounce and volley counters change as
            // they would in live play.
            stage.resolveCollisions(this);
            update();

            if ((predict_volleys) && (this.volleyCount > 0)) {
                trajectory.release();
                break;
            }

            // Once a previous point exists, a negative y sets bounceSide to 1 while y is still
            // decreasing and to 2 otherwise.
            if ((last_point != null) && (this.position.y < 0.0F)) {
                if (this.position.y < last_y) {
                    this.bounceSide = 1;
                } else {
                    this.bounceSide = 2;
                }
            }

            // Add this point to trajectory
            trajectory.add(this);

            last_point = this;
            last_y = this.position.y;
        }

        // Restores the copied fields, undoing the trail, counter and velocity changes made while
        // stepping.
        copyFrom(saved_copy);
        saved_copy.dispose();
        return volley_path;
    }

    /**
     * animFrame picks effect image frames by modulo in draw.
     */
    public void setAnimFrame(int frame) {
        this.animFrame = frame;
    }

    public void setListener(BallListener listener) {
        this.listener = listener;
    }
}
