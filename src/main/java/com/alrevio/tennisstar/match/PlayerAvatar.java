/*
 * Draws a skinned 3D character inside a 2D sprite node. The pieces are a main body sprite, an
 * optional racket sprite attached to the "Bip01 R Hand" bone, a drop-shadow quad, swing-trail
 * rings and sparkle effects placed at projected bones. Appearance is built in one of two modes: a
 * whole outfit row from petModels when outfitId is not -1, or per-part costume indices laid over
 * the shared baseCostumes[0] model. Both constructors go through setAppearance, which resets scale
 * state, rebuilds the sprites, applies the parts and starts action 10. After that, setAction picks
 * poses, update advances frames and sends finished actions back to 10, and drawContent draws
 * everything and then resets the shared static mesh parts.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.MatrixUtil;
import com.solmerex.render.MeshPart;
import com.solmerex.render.ShaderPrograms;
import com.solmerex.render.Sprite;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.costume.Sparkle;

public class PlayerAvatar extends AnimatedSprite2 {

    /**
     * Skinned body sprite that every pose and draw goes through. Both constructors create it
     * before setAppearance, and rebuildModels replaces it with a new Sprite in outfit mode.
     */
    private Sprite mainModel;
    /**
     * Released on every appearance change and on dispose, and advanced and transitioned alongside
     * the others whenever it is present.
     */
    private Sprite secondaryModel;
    /**
     * Racket sprite attached to mainModel's "Bip01 R Hand" bone. It is null when showRacket is
     * false, and it is released and rebuilt whenever the appearance or the racket part changes.
     */
    private Sprite racketModel;
    /**
     * Current action id passed to setAction. update reads it to decide whether a finished
     * animation returns to action 10.
     */
    private int actionId;
    private float rotationAngle;
    /**
     * For the part indices, 0 selects the default part from baseCostumes and n > 0 selects costume
     * slot n - 1 in costumeModels and costumeSets.
     */
    private int bodyIndex;
    private int headIndex;
    private int racketIndex;
    private int handsIndex;
    private int shoesIndex;
    /**
     * -1 selects per-part mode; any other value is a row index into petModels and petSets.
     */
    private int outfitId;
    private boolean faceLeft;
    private boolean mirrored;
    private boolean hairVisible;
    private boolean showRacket;
    private boolean shadowVisible;
    private boolean racketVisible;
    private boolean trailVisible;
    /**
     * Shadow opacity, multiplied by 255 when drawn; 0.5 gives a global alpha of 127.
     */
    private float alpha4;
    /**
     * Multiplies the avatar's smaller bounds dimension to give the draw size sz, which feeds both
     * the model scale and the shadow and trail sizes.
     */
    private float sizeScale;
    private float shadowScale;
    private float zOffset;
    /**
     * Selects a swing-trail texture set in drawSwingTrail; -1 (the value after setAppearance or
     * resetPose) draws no trail.
     */
    private int poseIndex;
    /**
     * Scales the trail ring sizes together with the draw size.
     */
    private float scaleFactor;
    private float baseScale;
    /**
     * Chooses which bone gets the persistent overlay texture in drawContent; any value outside 1
     * to 6 draws none.
     */
    private int effectType;
    /**
     * Incremented once per update and used as the rotation clock for the trail rings.
     */
    private int frameCounter;

    /**
     * Per-part constructor: the racket is always shown and outfitId is -1. Each index follows the
     * part-index rule, and a negative index leaves that part at the field's default of 0 without
     * applying it.
     */
    public PlayerAvatar(int headIndex, int bodyIndex, int racketIndex,
                        int handsIndex, int shoesIndex,
                        int width, int height, int animDuration, int animCount) {
        super(width, height, animDuration, animCount);
        this.showRacket = true;
        this.mainModel = new Sprite();
        setAppearance(-1, headIndex, bodyIndex, racketIndex, handsIndex, shoesIndex);
    }

    /**
     * Outfit constructor: all per-part indices are passed as -1, and setParts returns at once in
     * outfit mode anyway.
     */
    public PlayerAvatar(int outfitId, boolean showRacket,
                        int width, int height, int animDuration, int animCount) {
        super(width, height, animDuration, animCount);
        this.showRacket = showRacket;
        this.mainModel = new Sprite();
        setAppearance(outfitId, -1, -1, -1, -1, -1);
    }

    /**
     * Full rebuild of the avatar's look. The order matters: old attachments are released, scale
     * state is reset, rebuildModels builds the base sprites, setParts layers parts on top, and
     * action 10 is started.
     */
    public void setAppearance(int outfitId, int headIndex, int bodyIndex,
                              int racketIndex, int handsIndex, int shoesIndex) {
        this.outfitId = outfitId;
        if (secondaryModel != null) {
            secondaryModel.release();
            secondaryModel = null;
        }
        if (racketModel != null) {
            racketModel.release();
            racketModel = null;
        }
        // sizeScale takes shadowScale's value, so both begin at 1.0 after every appearance change.
        this.shadowScale = 1.0f;
        this.alpha4 = 0.5f;
        this.poseIndex = -1;
        this.scaleFactor = 1.0f;
        this.baseScale = 1.0f;
        this.sizeScale = shadowScale;
        rebuildModels();
        setParts(headIndex, bodyIndex, racketIndex, handsIndex, shoesIndex);
        setAction(10);
        // Argument 0 here, while changes made through setAction use 5.
        mainModel.startTransition(0);
    }

    /**
     * Looks the head up by "head" and then by "head_lod". The texture is taken from column 1 of
     * the costume or base texture set and is applied straight onto the part held in the static
     * model array, so every avatar sharing that array sees it. The result is null when neither
     * name is found.
     */
    public MeshPart getHeadModel() {
        MeshPart head;
        int idx;
        if (headIndex > 0) {
            idx = headIndex - 1;
            head = ModelAssets.costumeModels[idx][0].findBaseMesh("head");
            if (head == null) {
                head = ModelAssets.costumeModels[idx][0].findBaseMesh("head_lod");
            }
            if (head != null) {
                head.setTextures(ImageBank.costumeSets[idx][1], null);
            }
        } else {
            head = ModelAssets.baseCostumes[0].findBaseMesh("head");
            if (head == null) {
                head = ModelAssets.baseCostumes[0].findBaseMesh("head_lod");
            }
            if (head != null) {
                head.setTextures(ImageBank.baseCostumes[1], null);
            }
        }
        return head;
    }

    /**
     * Same lookup pattern as the head, with "hair"/"hair_lod" and texture column 4.
     */
    public MeshPart getHairModel() {
        MeshPart hair;
        int idx;
        if (headIndex > 0) {
            idx = headIndex - 1;
            hair = ModelAssets.costumeModels[idx][0].findBaseMesh("hair");
            if (hair == null) {
                hair = ModelAssets.costumeModels[idx][0].findBaseMesh("hair_lod");
            }
            if (hair != null) {
                hair.setTextures(ImageBank.costumeSets[idx][4], null);
            }
        } else {
            hair = ModelAssets.baseCostumes[0].findBaseMesh("hair");
            if (hair == null) {
                hair = ModelAssets.baseCostumes[0].findBaseMesh("hair_lod");
            }
            if (hair != null) {
                hair.setTextures(ImageBank.baseCostumes[4], null);
            }
        }
        return hair;
    }

    /**
     * Same lookup pattern, with "body"/"body_lod" and texture column 0.
     */
    public MeshPart getBodyModel() {
        MeshPart body;
        int idx;
        if (bodyIndex > 0) {
            idx = bodyIndex - 1;
            body = ModelAssets.costumeModels[idx][0].findBaseMesh("body");
            if (body == null) {
                body = ModelAssets.costumeModels[idx][0].findBaseMesh("body_lod");
            }
            if (body != null) {
                body.setTextures(ImageBank.costumeSets[idx][0], null);
            }
        } else {
            body = ModelAssets.baseCostumes[0].findBaseMesh("body");
            if (body == null) {
                body = ModelAssets.baseCostumes[0].findBaseMesh("body_lod");
            }
            if (body != null) {
                body.setTextures(ImageBank.baseCostumes[0], null);
            }
        }
        return body;
    }

    /**
     * Same lookup pattern, with "hands"/"hands_lod" and texture column 3.
     */
    public MeshPart getHandsModel() {
        MeshPart hands;
        int idx;
        if (handsIndex > 0) {
            idx = handsIndex - 1;
            hands = ModelAssets.costumeModels[idx][0].findBaseMesh("hands");
            if (hands == null) {
                hands = ModelAssets.costumeModels[idx][0].findBaseMesh("hands_lod");
            }
            if (hands != null) {
                hands.setTextures(ImageBank.costumeSets[idx][3], null);
            }
        } else {
            hands = ModelAssets.baseCostumes[0].findBaseMesh("hands");
            if (hands == null) {
                hands = ModelAssets.baseCostumes[0].findBaseMesh("hands_lod");
            }
            if (hands != null) {
                hands.setTextures(ImageBank.baseCostumes[3], null);
            }
        }
        return hands;
    }

    /**
     * Same lookup pattern with texture column 2. It tries a third part name, "shose", when neither
     * "shoes" nor "shoes_lod" exists.
     */
    public MeshPart getShoesModel() {
        MeshPart shoes;
        int idx;
        if (shoesIndex > 0) {
            idx = shoesIndex - 1;
            shoes = ModelAssets.costumeModels[idx][0].findBaseMesh("shoes");
            if (shoes == null) {
                shoes = ModelAssets.costumeModels[idx][0].findBaseMesh("shoes_lod");
                if (shoes == null) {
                    shoes = ModelAssets.costumeModels[idx][0].findBaseMesh("shose");
                }
            }
            if (shoes != null) {
                shoes.setTextures(ImageBank.costumeSets[idx][2], null);
            }
        } else {
            shoes = ModelAssets.baseCostumes[0].findBaseMesh("shoes");
            if (shoes == null) {
                shoes = ModelAssets.baseCostumes[0].findBaseMesh("shoes_lod");
                if (shoes == null) {
                    shoes = ModelAssets.baseCostumes[0].findBaseMesh("shose");
                }
            }
            if (shoes != null) {
                shoes.setTextures(ImageBank.baseCostumes[2], null);
            }
        }
        return shoes;
    }

    /**
     * Costume rackets come from column 1 of costumeModels, under "racket" or "raket". No texture
     * is set here; setParts applies racket textures to its own racket sprite through applyToNode.
     */
    public MeshPart getRacketModel() {
        MeshPart racket;
        int idx;
        if (racketIndex > 0) {
            idx = racketIndex - 1;
            racket = ModelAssets.costumeModels[idx][1].findBaseMesh("racket");
            if (racket == null) {
                racket = ModelAssets.costumeModels[idx][1].findBaseMesh("raket");
            }
        } else {
            // The default racket is the first of these part names found in baseCostumes[11].
            racket = ModelAssets.baseCostumes[11].findBaseMesh("Cylinder02");
            if (racket == null) {
                racket = ModelAssets.baseCostumes[11].findBaseMesh("dog_raket");
                if (racket == null) {
                    racket = ModelAssets.baseCostumes[11].findBaseMesh("raket");
                    if (racket == null) {
                        racket = ModelAssets.baseCostumes[11].findBaseMesh("penguin_raket");
                        if (racket == null) {
                            racket = ModelAssets.baseCostumes[11].findBaseMesh("rabbit_raket");
                            if (racket == null) {
                                racket = ModelAssets.baseCostumes[11].findBaseMesh("sheep_raket");
                            }
                        }
                    }
                }
            }
        }
        return racket;
    }

    /**
     * Applies each index that is zero or more, stores it, and swaps the matching nodes of
     * mainModel. A negative index leaves that part and its stored index unchanged.
     */
    public void setParts(int headIndex, int bodyIndex, int racketIndex,
                         int handsIndex, int shoesIndex) {
        // In outfit mode the whole look comes from petModels, and per-part indices are ignored
        // entirely.
        if (outfitId != -1) {
            return;
        }

        // With headIndex 0 only the hair is swapped, because mainModel already uses
        // baseCostumes[0] and so already carries the default head. A positive index swaps both
        // hair and head.
        if (headIndex >= 0) {
            this.headIndex = headIndex;
            if (headIndex > 0) {
                MeshPart hair = getHairModel();
                if (hair != null) {
                    // Both the "_lod" and plain node names are replaced with the same part, so
                    // whichever name the current model uses is covered.
                    mainModel.replaceNode("hair_lod", hair);
                    mainModel.replaceNode("hair", hair);
                }
                MeshPart head = getHeadModel();
                if (head != null) {
                    mainModel.replaceNode("head_lod", head);
                    mainModel.replaceNode("head", head);
                }
            } else {
                MeshPart hair = getHairModel();
                if (hair != null) {
                    mainModel.replaceNode("hair_lod", hair);
                    mainModel.replaceNode("hair", hair);
                }
            }
        }

        if (bodyIndex >= 0) {
            this.bodyIndex = bodyIndex;
            MeshPart body = getBodyModel();
            if (body != null) {
                mainModel.replaceNode("body_lod", body);
                mainModel.replaceNode("body", body);
            }
        }

        // This releases the racket that rebuildModels attached and builds a new one. When
        // racketIndex is -1 or showRacket is false, rebuildModels' racket stays as it is.
        if (showRacket && racketIndex >= 0) {
            this.racketIndex = racketIndex;
            if (racketModel != null) {
                racketModel.release();
                racketModel = null;
            }
            if (racketIndex > 0) {
                int idx = this.racketIndex - 1;
                // Costume racket: column 1 model textured with column 5. The texture goes to both
                // spellings of the node name before the sprite is attached to the right-hand bone.
                racketModel = new Sprite(ModelAssets.costumeModels[idx][1], null, null);
                racketModel.applyToNode("racket", ImageBank.costumeSets[idx][5], null);
                racketModel.applyToNode("raket", ImageBank.costumeSets[idx][5], null);
                racketModel.attachTo(mainModel, "Bip01 R Hand");
                // Makes the matching part in the static costume model visible.
                getRacketModel().show();
            } else {
                // Default racket: every known racket node name receives baseCostumes texture 5, so
                // whichever one the model contains gets textured.
                racketModel = new Sprite(ModelAssets.baseCostumes[11], null, null);
                racketModel.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("dog_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("penguin_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("rabbit_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("sheep_raket", ImageBank.baseCostumes[5], null);
                racketModel.attachTo(mainModel, "Bip01 R Hand");
            }
        }

        if (handsIndex >= 0) {
            this.handsIndex = handsIndex;
            MeshPart hands = getHandsModel();
            if (hands != null) {
                mainModel.replaceNode("hands_lod", hands);
                mainModel.replaceNode("hands", hands);
            }
        }

        if (shoesIndex >= 0) {
            this.shoesIndex = shoesIndex;
            MeshPart shoes = getShoesModel();
            if (shoes != null) {
                // Shoes replace all three node spellings, and the part is then explicitly shown.
                mainModel.replaceNode("shoes_lod", shoes);
                mainModel.replaceNode("shoes", shoes);
                mainModel.replaceNode("shose", shoes);
                shoes.show();
            }
        }
    }

    /**
     * Sets all six display flags to the same value in one call.
     */
    public void setFlags(boolean flag) {
        setFaceLeft(flag);
        setMirrored(flag);
        setShadowVisible(flag);
        setHairVisible(flag);
        setRacketVisible(flag);
        setTrailVisible(flag);
    }

    public void setFaceLeft(boolean flag) {
        faceLeft = flag;
    }

    public void setMirrored(boolean flag) {
        mirrored = flag;
    }

    public void setShadowVisible(boolean flag) {
        shadowVisible = flag;
    }

    public void setHairVisible(boolean flag) {
        hairVisible = flag;
    }

    public void setRacketVisible(boolean flag) {
        racketVisible = flag;
    }

    public void setTrailVisible(boolean flag) {
        trailVisible = flag;
    }

    /**
     * In outfit mode mainModel is released and replaced with a fresh sprite. In per-part mode the
     * existing sprite is re-pointed at baseCostumes[0].
     */
    public void rebuildModels() {
        // reset runs before any model swap, so a per-part mainModel is cleared before setModel is
        // pointed at the shared base model again.
        if (mainModel != null) {
            mainModel.reset();
        }
        if (racketModel != null) {
            racketModel.release();
            racketModel = null;
        }
        if (outfitId != -1) {
            mainModel.release();
            mainModel = new Sprite();
            // Column 0 of a petModels row is the body mesh and column 6 is the racket mesh; the
            // pose columns are chosen in setAction.
            mainModel.setModel(ModelAssets.petModels[outfitId][0]);
            mainModel.applyAll(ImageBank.petSets[outfitId], null);
            if (showRacket && racketModel == null) {
                // The outfit racket uses the outfit's own mesh but the base racket texture,
                // baseCostumes[5].
                racketModel = new Sprite(ModelAssets.petModels[outfitId][6], null, null);
                racketModel.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("dog_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("penguin_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("rabbit_raket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("sheep_raket", ImageBank.baseCostumes[5], null);
                racketModel.attachTo(mainModel, "Bip01 R Hand");
            }
        } else {
            // baseCostumes[0] is a static model shared by every avatar, and the part getters
            // retexture its parts in place. It is reset before being taken as this avatar's model.
            ModelAssets.baseCostumes[0].resetMeshes();
            mainModel.setModel(ModelAssets.baseCostumes[0]);
            mainModel.applyAll(ImageBank.baseCostumes, null);
            if (showRacket && racketModel == null) {
                // This racket is only the starting one in per-part mode; setParts replaces it
                // whenever racketIndex is 0 or more.
                racketModel = new Sprite(ModelAssets.baseCostumes[11], null, null);
                racketModel.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("racket", ImageBank.baseCostumes[5], null);
                racketModel.applyToNode("raket", ImageBank.baseCostumes[5], null);
                racketModel.attachTo(mainModel, "Bip01 R Hand");
            }
        }
    }

    /**
     * Calls updateAttachment on whichever attached sprites exist. setAction calls this after every
     * pose change so the racket and secondary sprites follow the new pose.
     */
    public void disposeAttachments() {
        if (secondaryModel != null) {
            secondaryModel.updateAttachment();
        }
        if (racketModel != null) {
            racketModel.updateAttachment();
        }
    }

    /**
     * The pose comes from petModels in outfit mode and from baseCostumes otherwise. Actions 18
     * to 21 use the same shared poses in both modes and play once. Unlisted ids fall back to
     * baseCostumes[1].
     */
    public void setAction(int stateId) {
        int prevState = actionId;
        actionId = stateId;

        if (mainModel != null) {
            // Every action restarts from frame 0 with repeat count -1. Only ids 18 to 21 then add
            // setPlayOnce.
            mainModel.setRepeatCount(-1);
            mainModel.setFrameWithLimit(0, -1);

            // Outfit-mode poses come from the outfit row: 0 uses column 3, 10 uses 1, 6 uses 2, 3
            // uses 4 and 7 uses 5.
            if (outfitId != -1) {
                switch (stateId) {
                    case 0:
                        mainModel.setPose(ModelAssets.petModels[outfitId][3]);
                        disposeAttachments();
                        break;
                    case 18:
                        mainModel.setPose(ModelAssets.baseCostumes[12]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 20:
                        mainModel.setPose(ModelAssets.baseCostumes[14]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 21:
                        mainModel.setPose(ModelAssets.baseCostumes[15]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 19:
                        mainModel.setPose(ModelAssets.baseCostumes[13]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 10:
                        mainModel.setPose(ModelAssets.petModels[outfitId][1]);
                        disposeAttachments();
                        break;
                    case 6:
                        mainModel.setPose(ModelAssets.petModels[outfitId][2]);
                        disposeAttachments();
                        break;
                    case 3:
                        mainModel.setPose(ModelAssets.petModels[outfitId][4]);
                        disposeAttachments();
                        break;
                    case 7:
                        mainModel.setPose(ModelAssets.petModels[outfitId][5]);
                        disposeAttachments();
                        break;
                    default:
                        mainModel.setPose(ModelAssets.baseCostumes[1]);
                        disposeAttachments();
                        break;
                }
            } else {
                // Per-part poses come from baseCostumes: 0 uses 3, 1 uses 6, 2 uses 7, 3 uses 4, 6
                // uses 2, 7 uses 5, and 10 uses 1 like the default. Ids 4 to 17 not listed above
                // land in the shared fallback case.
                switch (stateId) {
                    case 0:
                        mainModel.setPose(ModelAssets.baseCostumes[3]);
                        disposeAttachments();
                        break;
                    case 1:
                        mainModel.setPose(ModelAssets.baseCostumes[6]);
                        disposeAttachments();
                        break;
                    case 2:
                        mainModel.setPose(ModelAssets.baseCostumes[7]);
                        disposeAttachments();
                        break;
                    case 3:
                        mainModel.setPose(ModelAssets.baseCostumes[4]);
                        disposeAttachments();
                        break;
                    case 4:
                    case 5:
                    case 8:
                    case 9:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    default:
                        mainModel.setPose(ModelAssets.baseCostumes[1]);
                        disposeAttachments();
                        break;
                    case 18:
                        mainModel.setPose(ModelAssets.baseCostumes[12]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 20:
                        mainModel.setPose(ModelAssets.baseCostumes[14]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 19:
                        mainModel.setPose(ModelAssets.baseCostumes[13]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 21:
                        mainModel.setPose(ModelAssets.baseCostumes[15]);
                        disposeAttachments();
                        mainModel.setPlayOnce();
                        break;
                    case 10:
                        mainModel.setPose(ModelAssets.baseCostumes[1]);
                        disposeAttachments();
                        break;
                    case 6:
                        mainModel.setPose(ModelAssets.baseCostumes[2]);
                        disposeAttachments();
                        break;
                    case 7:
                        mainModel.setPose(ModelAssets.baseCostumes[5]);
                        disposeAttachments();
                        break;
                }
            }

            // All existing sprites get the same transition value so the attached racket blends in
            // step with the body.
            mainModel.startTransition(5);
            if (secondaryModel != null) {
                secondaryModel.startTransition(5);
            }
            if (racketModel != null) {
                racketModel.startTransition(5);
            }
        }
    }

    public void setZOffset(float offset) {
        this.zOffset = offset;
    }

    /**
     * Only stores the index; its only visible effect is the trail chosen in drawSwingTrail.
     */
    public void setPose(int poseId) {
        poseIndex = poseId;
    }

    public void resetPose() {
        poseIndex = -1;
    }

    /**
     * Every sprite is released and nulled before the base class is disposed, so update and
     * drawContent skip model work afterwards.
     */
    @Override
    public void dispose() {
        if (mainModel != null) {
            mainModel.release();
            mainModel = null;
        }
        if (secondaryModel != null) {
            secondaryModel.release();
            secondaryModel = null;
        }
        if (racketModel != null) {
            racketModel.release();
            racketModel = null;
        }
        super.dispose();
    }

    @Override
    public synchronized int update() {
        // frameCounter grows without bound. The trail multiplies it by 5 or 20, so at frameCounter
        // 10 the rings sit at 50, -50 and -200 degrees.
        frameCounter++;

        if (mainModel != null) {
            mainModel.advanceFrame();
            // Once the last frame is reached, any action other than 10 or 6 switches to 10, so
            // those two are the only ones that keep looping. For example, action 18 plays once and
            // then the next update starts 10. Because setAction resets the frame to 0, the check
            // does not fire again at once.
            if (mainModel.frame >= mainModel.getFrameCount() - 1) {
                switch (actionId) {
                    case 10:
                    case 6:
                        break;
                    default:
                        setAction(10);
                        break;
                }
            }
        }
        if (secondaryModel != null) {
            secondaryModel.advanceFrame();
        }
        if (racketModel != null) {
            racketModel.advanceFrame();
        }

        return super.update();
    }

    /**
     * Static scratch buffer shared by every avatar. projectBone and the effect code write bone
     * positions and projected results into it.
     */
    private static float[] scratchPos = new float[4];
    private Gl2dDraw lastRenderer;
    /**
     * Defaults to 0, which drawEffect ignores. drawContent sets it back to -1 after every draw, so
     * each setPendingEffect triggers its effect once.
     */
    private int pendingEffect;

    @Override
    public synchronized void drawContent(Gl2dDraw renderer) {
        FloatRect bounds = getWorldBounds();
        lastRenderer = renderer;

        if (mainModel != null) {
            renderer.setDepthTest(true);

            // Anchors the model at the horizontal centre and 98% down the bounds. sz is based on
            // the smaller bounds side: for bounds 90 by 120 with sizeScale 1, sz is 90, the shadow
            // quad spans 30 either side of centre and 9 above and below the feet, and modelScale
            // is 90 / 45 = 2.
            float centerX = bounds.x + bounds.halfWidth;
            float feetY = bounds.y + bounds.height * 0.98f;
            float heightScale = bounds.width < bounds.height ? bounds.width : bounds.height;
            float sz = heightScale * sizeScale;
            float shadowSz = sz * shadowScale;

            // Drop shadow quad under the feet
            renderer.setDepthMask(false);
            renderer.setColor(0);
            renderer.setGlobalAlpha((int) (alpha4 * 255.0f));
            renderer.drawQuadEffected(
                    centerX - shadowSz / 3.0f, 1.0f + (feetY - shadowSz / 10.0f), zOffset + 1.0f,
                    centerX + shadowSz / 3.0f, 1.0f + (feetY - shadowSz / 10.0f), zOffset + 1.0f,
                    centerX - shadowSz / 3.0f, 1.0f + (feetY + shadowSz / 10.0f), zOffset + 1.0f,
                    centerX + shadowSz / 3.0f, 1.0f + (feetY + shadowSz / 10.0f), zOffset + 1.0f);
            renderer.resetGlobalAlpha();
            renderer.setDepthMask(true);

            drawSwingTrail(renderer, centerX, feetY, sz);

            // The standard match shader is used only when the tint is 16777215 and both alphas are
            // 255. Any other tint or a translucent alpha switches to the skinned program.
            if (renderer.tintColor == 16777215 && renderer.globalAlpha == 255 && renderer.drawAlpha == 255) {
                renderer.setPendingTexture(MatchShaders.standard, null);
            } else {
                renderer.setPendingTexture(ShaderPrograms.skinnedProgram, null);
            }

            float modelScale = sz / 45.0f;
            mainModel.setScale(modelScale, modelScale, modelScale);
            // 180 degrees are added on top of rotationAngle, so the model is turned half a turn
            // when rotationAngle is 0.
            mainModel.setRotationY(180.0f + rotationAngle);
            mainModel.drawLabel("Bip01 Head", 0.0f, 0.0f, 0.0f, 0);
            // The model's y is designHeight minus the feet position, which turns the 2D downward y
            // axis into the model's upward axis.
            mainModel.setPosition(centerX, renderer.designHeight - feetY, zOffset);
            mainModel.draw(renderer);
            renderer.clearPendingTexture();

            if (racketModel != null) {
                racketModel.draw(renderer);
            }

            // The getters retexture parts inside the static model arrays. Each part they return is
            // reset to its bind pose once this avatar has drawn, as PlayerModel restores them.
            MeshPart m;
            // Each getter also reapplies its texture onto the shared part before the reset.
            m = getHeadModel();
            if (m != null) {
                m.resetToBind();
            }
            m = getHairModel();
            if (m != null) {
                m.resetToBind();
            }
            m = getBodyModel();
            if (m != null) {
                m.resetToBind();
            }
            m = getHandsModel();
            if (m != null) {
                m.resetToBind();
            }
            m = getShoesModel();
            if (m != null) {
                m.resetToBind();
            }
            m = getRacketModel();
            if (m != null) {
                m.resetToBind();
            }

            // Depth testing is switched off, so the overlay below draws over the model.
            renderer.setDepthTest(false);
            renderer.setColor(65535);

            // Persistent overlay: the same texture is placed at a fixed offset from a projected
            // bone, with colour 48 and alpha 0.7. Cases 4 and 6 mirror it horizontally, using
            // negative x offsets.
            Texture shadowTex = ImageBank.effectImages[7][0];
            shadowTex.restoreSize();
            float shadowAlpha = 0.7f;
            int shadowColor = 48;

            float fx;
            float fy;
            switch (effectType) {
                case 1:
                    projectBone(mainModel, "Bip01 Head", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.drawTextureScaled(shadowTex, fx + 80.0f, fy + 50.0f, shadowColor, shadowAlpha);
                    break;
                case 2:
                    projectBone(mainModel, "Bip01 Head", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.drawTextureScaled(shadowTex, fx + 130.0f, fy + -50.0f, shadowColor, shadowAlpha);
                    break;
                case 3:
                    projectBone(mainModel, "Bip01 L UpperArm", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.drawTextureScaled(shadowTex, fx + 50.0f, fy + 50.0f, shadowColor, shadowAlpha);
                    break;
                case 4:
                    projectBone(mainModel, "Bip01 R Hand", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.enableFlipX();
                    renderer.drawTextureScaled(shadowTex, fx + -107.0f, fy + -10.0f, shadowColor, shadowAlpha);
                    renderer.disableFlipX();
                    break;
                case 5:
                    projectBone(mainModel, "Bip01 L Hand", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.drawTextureScaled(shadowTex, fx + 45.0f, fy + 55.0f, shadowColor, shadowAlpha);
                    break;
                case 6:
                    projectBone(mainModel, "Bip01 L Foot", renderer, scratchPos);
                    fx = scratchPos[0];
                    fy = scratchPos[1];
                    renderer.enableFlipX();
                    renderer.drawTextureScaled(shadowTex, fx + -155.0f, fy + 55.0f, shadowColor, shadowAlpha);
                    renderer.disableFlipX();
                    break;
            }

            // The one-shot effect is spawned here, after the model has been drawn, because
            // drawEffect needs the bone projections from this frame's view and projection
            // matrices.
            drawEffect(pendingEffect, renderer);
            pendingEffect = -1;
        }

        super.drawContent(renderer);
    }

    /**
     * Only pose indices 6 to 9 draw a trail, each with its own three-texture set from
     * effectImages rows 7 to 10. Any other pose, including -1, draws nothing.
     */
    public void drawSwingTrail(Gl2dDraw renderer, float cx, float cy, float intensity) {
        switch (poseIndex) {
            default:
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Ring half-sizes are sz times 35, 45 and 60, times scaleFactor, divided by 80.
                // With sz 90 and scaleFactor 1 they come to 39.375, 50.625 and 67.5. midTex gets
                // the smallest ring and outerTex the largest.
                float depth1 = intensity * 35.0f * scaleFactor / 80.0f;
                float depth2 = intensity * 45.0f * scaleFactor / 80.0f;
                float depth3 = intensity * 60.0f * scaleFactor / 80.0f;
                Texture outerTex;
                Texture midTex;
                Texture innerTex;

                if (poseIndex == 6) {
                    midTex = ImageBank.effectImages[7][1];
                    innerTex = ImageBank.effectImages[7][2];
                    outerTex = ImageBank.effectImages[7][0];
                } else if (poseIndex == 7) {
                    midTex = ImageBank.effectImages[8][1];
                    innerTex = ImageBank.effectImages[8][2];
                    outerTex = ImageBank.effectImages[8][0];
                } else if (poseIndex == 8) {
                    midTex = ImageBank.effectImages[9][1];
                    innerTex = ImageBank.effectImages[9][2];
                    outerTex = ImageBank.effectImages[9][0];
                } else if (poseIndex == 9) {
                    midTex = ImageBank.effectImages[10][1];
                    innerTex = ImageBank.effectImages[10][2];
                    outerTex = ImageBank.effectImages[10][0];
                } else {
                    innerTex = null;
                    midTex = null;
                    outerTex = null;
                }

                midTex.restoreSize();
                innerTex.restoreSize();
                outerTex.restoreSize();
                // Each texture becomes a flat square in the x-z plane at y 0, centred on the
                // pivot. The 15-degree X tilt applied below shows it as an ellipse on the ground.
                midTex.setVertices(-depth1, 0.0f, -depth1, depth1, 0.0f, -depth1, -depth1, 0.0f, depth1, depth1, 0.0f, depth1);
                innerTex.setVertices(-depth2, 0.0f, -depth2, depth2, 0.0f, -depth2, -depth2, 0.0f, depth2, depth2, 0.0f, depth2);
                outerTex.setVertices(-depth3, 0.0f, -depth3, depth3, 0.0f, -depth3, -depth3, 0.0f, depth3, depth3, 0.0f, depth3);
                midTex.setDepth(zOffset);
                innerTex.setDepth(zOffset);
                outerTex.setDepth(zOffset);
                midTex.setPivot(0.0f, 0.0f, 0.0f);
                innerTex.setPivot(0.0f, 0.0f, 0.0f);
                outerTex.setPivot(0.0f, 0.0f, 0.0f);
                // Three rings spinning at different speeds around the player's feet
                renderer.setDepthMask(false);
                renderer.setRotateX(15.0f);
                // The three Y rotations come from frameCounter at rates of 5, -5 and -20 degrees
                // per update. Each rotation is set before its own draw, and both rotations are
                // reset afterwards.
                renderer.setRotateY(frameCounter * 5);
                renderer.drawTexture(midTex, cx, cy, 0);
                renderer.setRotateY(frameCounter * -5);
                renderer.drawTexture(innerTex, cx, cy, 0);
                renderer.setRotateY(frameCounter * -20);
                renderer.drawTexture(outerTex, cx, cy, 0);
                renderer.resetRotateY();
                renderer.resetRotateX();
                renderer.setDepthMask(true);
                return;
        }
    }

    // Projects a bone position to design-space screen coordinates
    public boolean projectBone(Sprite model, String nodeName, Gl2dDraw renderer, float[] out) {
        boolean found;
        if (model == null) {
            found = false;
        } else if (!model.getNodePositionArray(nodeName, scratchPos)) {
            found = false;
        } else {
            MatrixUtil.projectPoint(
                    scratchPos[0], -scratchPos[1], scratchPos[2],
                    renderer.viewMatrix, 0, renderer.projectionMatrix, 0,
                    renderer.viewport, 0, scratchPos, 0);

            // out may be scratchPos itself, as every caller here passes it. This still works
            // because out[0] is written before scratchPos[1] is read, and index 1 is not yet
            // changed at that point.
            out[0] = scratchPos[0] * renderer.designWidth / renderer.viewWidth;
            out[1] = (renderer.viewHeight - scratchPos[1]) * renderer.designHeight / renderer.viewHeight;
            found = true;
        }
        return found;
    }

    public void setEffectType(int type) {
        this.effectType = type;
    }

    public void setPendingEffect(int effectId) {
        pendingEffect = effectId;
    }

    /**
     * Subtracts the origin of getBounds from the projected bone position and adds Sparkle children
     * there. Ids 1 to 4 add ten sparkles at one bone, ids 5 and 6 add five at each of two bones,
     * and any other id adds nothing.
     */
    public void drawEffect(int effectId, Gl2dDraw renderer) {
        FloatRect bounds = getBounds();
        float width = -bounds.x;
        float height = -bounds.y;

        switch (effectId) {
            default:
                break;
            case 1:
                projectBone(mainModel, "Bip01 Head", renderer, scratchPos);
                float x1 = scratchPos[0] + width;
                float y1 = scratchPos[1] + height;

                for (int i = 0; i < 10; i++) {
                    addChild(new Sparkle(x1, y1));
                }
                return;
            case 2:
                projectBone(mainModel, "Bip01 Head", renderer, scratchPos);
                float x2 = scratchPos[0] + width;
                float y2 = scratchPos[1] + height;

                for (int i = 0; i < 10; i++) {
                    addChild(new Sparkle(x2, y2));
                }
                return;
            case 3:
                projectBone(mainModel, "Bip01 L UpperArm", renderer, scratchPos);
                float x3 = scratchPos[0] + width;
                float y3 = scratchPos[1] + height;

                for (int i = 0; i < 10; i++) {
                    addChild(new Sparkle(x3, y3));
                }
                return;
            case 4:
                projectBone(mainModel, "Bip01 R Hand", renderer, scratchPos);
                float x4 = scratchPos[0] + width;
                float y4 = scratchPos[1] + height;

                for (int i = 0; i < 10; i++) {
                    addChild(new Sparkle(x4, y4));
                }
                return;
            case 5:
                projectBone(mainModel, "Bip01 L Hand", renderer, scratchPos);
                float x5 = scratchPos[0] + width;
                float y5 = scratchPos[1] + height;

                for (int i = 0; i < 5; i++) {
                    addChild(new Sparkle(x5, y5));
                }

                // The second projection overwrites scratchPos, so the first bone's coordinates are
                // copied into locals before this call.
                projectBone(mainModel, "Bip01 R Hand", renderer, scratchPos);
                float x6 = scratchPos[0] + width;
                float y6 = scratchPos[1] + height;

                for (int i = 0; i < 5; i++) {
                    addChild(new Sparkle(x6, y6));
                }
                return;
            case 6:
                projectBone(mainModel, "Bip01 L Foot", renderer, scratchPos);
                float x7 = scratchPos[0] + width;
                float y7 = scratchPos[1] + height;

                for (int i = 0; i < 5; i++) {
                    addChild(new Sparkle(x7, y7));
                }

                // Same two-bone pattern as case 5, here using the left and right feet.
                projectBone(mainModel, "Bip01 R Foot", renderer, scratchPos);
                float x8 = scratchPos[0] + width;
                float y8 = scratchPos[1] + height;

                for (int i = 0; i < 5; i++) {
                    addChild(new Sparkle(x8, y8));
                }
                return;
        }
    }
}
