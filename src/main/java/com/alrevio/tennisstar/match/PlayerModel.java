/*
 * Renders a customisable 3D tennis player, or a pet in a pose, inside a 2D sprite's bounds. Each
 * part (pose, head, body, racket, hands, shoes) holds an index: -1 means unused, 0 means the base
 * costume, and n > 0 means costume set n - 1. The constructor and reset load a base model, and
 * setPartIndices then swaps the chosen meshes into it and builds a separate racket sprite. update
 * eases scale and depth and manages effect icons. draw frames the model from the used parts, dims
 * parts whose flag is false, and afterwards restores the meshes it altered, since they come from
 * static ModelAssets arrays.
 */
package com.alrevio.tennisstar.match;

import android.opengl.Matrix;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.ImageSprite2;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.MeshPart;
import com.solmerex.render.ShaderPrograms;
import com.solmerex.render.Sprite;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;

public class PlayerModel extends AnimatedSprite2 {
	/**
	 * Scratch matrix shared by every instance. draw fills it with one part's translation just
	 * before applying it to the hands, shoes or racket mesh, so its contents only matter within
	 * that single step.
	 */
	private static float[] tempMatrix = new float[16];

	/**
	 * Counts update calls. It drives the spin added to the Y rotation in draw and the 50-tick
	 * timer of effect 1.
	 */
	private int tick;

	private Sprite model;
	private Sprite racketModel;
	/**
	 * Current multiplier on the framing size in draw; update eases it towards targetScale.
	 */
	private float scale;
	private float targetScale;

	/**
	 * Used in draw as the model's Z position and eased towards targetOffsetX in update.
	 */
	private float offsetX3;
	private float targetOffsetX;

	/**
	 * Part indices: -1 marks the part as unused, 0 selects the base costume, and n > 0 selects
	 * costume set n - 1.
	 */
	private int poseIndex;
	private int headIndex;
	private int bodyIndex;
	private int racketIndex;
	private int handsIndex;
	private int shoesIndex;

	private float facingAngle;

	/**
	 * Part type codes accepted by the constructor and returned by getPartType.
	 */
	private static final int POSE_PETS = 1;
	private static final int HEAD_PARTS = 2;
	private static final int BODY_PARTS = 3;
	private static final int RACKET_PARTS = 4;
	private static final int HANDS_PARTS = 5;
	private static final int SHOES_PARTS = 6;

	/**
	 * Builds a model showing one part: the part named by partType gets partIndex and every other
	 * part stays -1. An unknown partType leaves all indices at -1, so getPartType later returns
	 * -1.
	 */
	public PlayerModel(int partType, int partIndex, int x, int y, int width, int height) {
		super(x, y, width, height);

		int _headIndex = -1;
		int _bodyIndex = -1;
		int _racketIndex = -1;
		int _handsIndex = -1;
		int _shoesIndex = -1;
		int _poseIndex = -1;

		switch (partType) {
		case POSE_PETS:
			_poseIndex = partIndex;
			break;
		case HEAD_PARTS:
			_headIndex = partIndex;
			break;
		case BODY_PARTS:
			_bodyIndex = partIndex;
			break;
		case RACKET_PARTS:
			_racketIndex = partIndex;
			break;
		case HANDS_PARTS:
			_handsIndex = partIndex;
			break;
		case SHOES_PARTS:
			_shoesIndex = partIndex;
			break;
		}

		// Must be set before reset, because setPartIndices only builds the racket sprite while
		// racketEnabled is true.
		racketEnabled = true;
		reset(_poseIndex, _headIndex, _bodyIndex, _racketIndex, _handsIndex,
				_shoesIndex);
	}

	/**
	 * Rebuilds the model for the given pose and part indices.
	 */
	public void reset(int poseIndex, int headIndex, int bodyIndex,
			int racketIndex, int handsIndex, int shoesIndex) {

		// The pose index is stored first because reloadModel reads it to choose between the pet
		// model and the base costume.
		this.poseIndex = poseIndex;

		if (model != null) {
			model.release();
		}
		if (racketModel != null) {
			racketModel.release();
			racketModel = null;
		}
		// A fresh sprite keeps model non-null for reloadModel, which releases it again and
		// replaces it.
		model = new Sprite();
		scale = 1.0f;
		targetScale = scale;

		offsetX3 = 0;
		targetOffsetX = offsetX3;

		// Clearing the effect makes the next update dispose any effect icons.
		effectType = 0;

		// reloadModel must run before setPartIndices. It rebuilds model and, for non-pose players,
		// releases racketModel, so running it afterwards would drop the swapped meshes and the
		// racket.
		reloadModel();
		setPartIndices(headIndex, bodyIndex, racketIndex, handsIndex, shoesIndex);
	}

	/**
	 * 0 means no effect; update handles 1 and 2 by adding an icon child with that tag.
	 */
	private int effectType;
	/**
	 * Gates racket creation in setPartIndices; only the constructor sets it.
	 */
	private boolean racketEnabled;

	public void setEffect(int effectType) {
		this.effectType = effectType;
	}

	public int getEffect() {
		return effectType;
	}

	// ----------------------

	public int getPartType() {
		// Checks parts in the order head, body, racket, hands, shoes, pose and returns the type
		// code of the first one that is not -1. Returns -1 if no part is used.
		if (getHeadIndex() != -1) {
			return HEAD_PARTS;
		} else if (getBodyIndex() != -1) {
			return BODY_PARTS;
		} else if (getRacketIndex() != -1) {
			return RACKET_PARTS;
		} else if (getHandsIndex() != -1) {
			return HANDS_PARTS;
		} else if (getShoesIndex() != -1) {
			return SHOES_PARTS;
		} else if (getPose() != -1) {
			return POSE_PETS;
		}

		return -1;
	}

	/**
	 * Find the first available part index
	 */
	public int findPart() {
		// Uses the same order as getPartType and returns that part's index, so the two calls
		// together tell which part and which variant. The result is -1 when every part is unused.
		int index = getHeadIndex();
		if (index == -1) {
			index = getBodyIndex();
			if (index == -1) {
				index = getRacketIndex(); 
				if (index == -1) {
					index = getHandsIndex();
					if (index == -1) {
						index = getShoesIndex();
						if (index == -1) {
							index = getPose();
						}
					}
				}
			}
		}

		return index;
	}

	// -------------------------

	public MeshPart getHead() {
		// Each mesh getter follows one scheme: index > 0 looks in costume set index - 1, otherwise
		// in the base costume. The plain mesh name is tried before its _lod variant, and the mesh
		// found gets its texture from a fixed slot (body 0, head 1, shoes 2, hands 3, hair 4).
		// Every call rebinds that texture on a shared mesh.
		MeshPart headMesh = null;

		if (headIndex > 0) {
			int partIndex = headIndex - 1;
			headMesh = ModelAssets.costumeModels[partIndex][0].findBaseMesh("head");
			if (headMesh == null) {
				headMesh = ModelAssets.costumeModels[partIndex][0].findBaseMesh("head_lod");
			}
			if (headMesh != null) {
				headMesh.setTextures(ImageBank.costumeSets[partIndex][1], null);
			}
		} else {
			headMesh = ModelAssets.baseCostumes[0].findBaseMesh("head");
			if (headMesh == null) {
				headMesh = ModelAssets.baseCostumes[0].findBaseMesh("head_lod");
			}
			if (headMesh != null) {
				headMesh.setTextures(ImageBank.baseCostumes[1], null);
			}
		}

		return headMesh;
	}

	public MeshPart getHair() {
		MeshPart hairMesh = null;

		if (headIndex > 0) {
			int index = headIndex - 1;
			hairMesh = ModelAssets.costumeModels[index][0].findBaseMesh("hair");
			if (hairMesh == null) {
				hairMesh = ModelAssets.costumeModels[index][0].findBaseMesh("hair_lod");
			}
			if (hairMesh != null) {
				hairMesh.setTextures(ImageBank.costumeSets[index][4], null);
			}
		} else {
			hairMesh = ModelAssets.baseCostumes[0].findBaseMesh("hair");
			if (hairMesh == null) {
				hairMesh = ModelAssets.baseCostumes[0].findBaseMesh("hair_lod");
			}
			if (hairMesh != null) {
				hairMesh.setTextures(ImageBank.baseCostumes[4], null);
			}
		}

		return hairMesh;
	}

	public MeshPart getBody() {
		MeshPart meshPart = null;

		if (bodyIndex > 0) {
			int index = bodyIndex - 1;
			meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("body");
			if (meshPart == null) {
				meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("body_lod");
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.costumeSets[index][0], null);
			}
		} else {
			meshPart = ModelAssets.baseCostumes[0].findBaseMesh("body");
			if (meshPart == null) {
				meshPart = ModelAssets.baseCostumes[0].findBaseMesh("body_lod");
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.baseCostumes[0], null);
			}
		}

		return meshPart;
	}

	public MeshPart getHands() {
		MeshPart meshPart = null;

		if (handsIndex > 0) {
			int index = handsIndex - 1;
			meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("hands");
			if (meshPart == null) {
				meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("hands_lod");
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.costumeSets[index][3], null);
			}
		} else {
			meshPart = ModelAssets.baseCostumes[0].findBaseMesh("hands");
			if (meshPart == null) {
				meshPart = ModelAssets.baseCostumes[0].findBaseMesh("hands_lod");
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.baseCostumes[3], null);
			}
		}

		return meshPart;
	}

	public MeshPart getShoes() {
		MeshPart meshPart = null;

		if (shoesIndex > 0) {
			int index = shoesIndex - 1;
			meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("shoes");
			if (meshPart == null) {
				meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("shoes_lod");
				if (meshPart == null) {
					// Tried last, under this exact node name, which setPartIndices also replaces.
					meshPart = ModelAssets.costumeModels[index][0].findBaseMesh("shose");
				}
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.costumeSets[index][2], null);
			}
		} else {
			meshPart = ModelAssets.baseCostumes[0].findBaseMesh("shoes");
			if (meshPart == null) {
				meshPart = ModelAssets.baseCostumes[0].findBaseMesh("shoes_lod");
				if (meshPart == null) {
					meshPart = ModelAssets.baseCostumes[0].findBaseMesh("shose");
				}
			}
			if (meshPart != null) {
				meshPart.setTextures(ImageBank.baseCostumes[2], null); 
			}
		}

		return meshPart;
	}

	/**
	 * Unlike the other getters this one sets no texture; racket textures come from slot 5 and are
	 * applied in setPartIndices. Costume rackets come from model slot 1 of the set. The base
	 * racket sits in baseCostumes[11] under one of several node names, tried in order until one
	 * exists.
	 */
	public MeshPart getRacket() {
		MeshPart meshPart = null;

		if (racketIndex > 0) {
			int index = racketIndex - 1;
			meshPart = ModelAssets.costumeModels[index][1].findBaseMesh("racket");
			if (meshPart == null) {
				meshPart = ModelAssets.costumeModels[index][1].findBaseMesh("raket");
			}
		} else {
			meshPart = ModelAssets.baseCostumes[11].findBaseMesh("Cylinder02");
			if (meshPart == null) {
				meshPart = ModelAssets.baseCostumes[11].findBaseMesh("dog_raket");
				if (meshPart == null) {
					meshPart = ModelAssets.baseCostumes[11].findBaseMesh("raket");
					if (meshPart == null) {
						meshPart = ModelAssets.baseCostumes[11].findBaseMesh("penguin_raket");
						if (meshPart == null) {
							meshPart = ModelAssets.baseCostumes[11].findBaseMesh("rabbit_raket");
							if (meshPart == null) {
								meshPart = ModelAssets.baseCostumes[11].findBaseMesh("sheep_raket");
							}
						}
					}
				}
			}
		}

		return meshPart;
	}

	// -----

	/**
	 * Sets the part indices used by this player and swaps the matching meshes into the model.
	 */
	public void setPartIndices(int headIndex, int bodyIndex, int racketIndex,
			int handsIndex, int shoesIndex) {
		// head
		this.headIndex = headIndex;
		// A negative index leaves the loaded head and hair untouched. Index 0 swaps in only the
		// base hair, while index > 0 swaps both hair and head from the costume set.
		if (headIndex >= 0) {
			if (headIndex > 0) {
				MeshPart hair = getHair();
				if (hair != null) {
					// Both the _lod and the plain node name are replaced, so whichever one the
					// loaded model uses receives the mesh.
					model.replaceNode("hair_lod", hair);
					model.replaceNode("hair", hair);
				}
				MeshPart head = getHead();
				if (head != null) {
					model.replaceNode("head_lod", head);
					model.replaceNode("head", head);
				}
			} else {
				MeshPart hair = getHair();
				if (hair != null) {
					model.replaceNode("hair_lod", hair);
					model.replaceNode("hair", hair);
				}
			}
		}

		// body
		this.bodyIndex = bodyIndex;
		if (bodyIndex >= 0) {
			MeshPart body = getBody();
			if (body != null) {
				model.replaceNode("body_lod", body);
				model.replaceNode("body", body);
			}
		}
		
		// racket
		this.racketIndex = racketIndex;
		// The previous racket sprite is released before a new one is built, so at most one racket
		// sprite is held at a time.
		if (racketEnabled) {
			if (racketIndex >= 0) {
				if (racketModel != null) {
					racketModel.release();
					racketModel = null;
				}
				if (racketIndex > 0) {
					int index = this.racketIndex - 1;
					// The racket is a separate Sprite built from the set's racket model. draw
					// positions it with the same transform as the body.
					racketModel = new Sprite(ModelAssets.costumeModels[index][1],
							null, null);
					racketModel.applyToNode("racket", ImageBank.costumeSets[index][5], null);
					racketModel.applyToNode("raket", ImageBank.costumeSets[index][5], null);
					getRacket().show();
				} else {
					racketModel = new Sprite(ModelAssets.baseCostumes[11],
							null, null);
					// The slot 5 texture is applied under every candidate node name, matching the
					// names getRacket tries in turn.
					racketModel.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
					racketModel.applyToNode("dog_raket", ImageBank.baseCostumes[5], null);
					racketModel.applyToNode("raket", ImageBank.baseCostumes[5], null);
					racketModel.applyToNode("penguin_raket", ImageBank.baseCostumes[5], null);
					racketModel.applyToNode("rabbit_raket", ImageBank.baseCostumes[5], null);
					racketModel.applyToNode("sheep_raket", ImageBank.baseCostumes[5], null);
				}
			}
		}

		// hands
		this.handsIndex = handsIndex;
		if (handsIndex >= 0) {
			MeshPart hands = getHands();
			if (hands != null) {
				model.replaceNode("hands_lod", hands);
				model.replaceNode("hands", hands);
			}
		}

		// shoes
		this.shoesIndex = shoesIndex;
		if (shoesIndex >= 0) {
			MeshPart shoes = getShoes();
			if (shoes != null) {
				model.replaceNode("shoes_lod", shoes);
				model.replaceNode("shoes", shoes);
				model.replaceNode("shose", shoes);
				
				shoes.show();
			}
		}

	}

	// ----

	private boolean poseFlag;
	/**
	 * Per-part ready flags. A false flag makes draw dim that part and may add the status icon;
	 * isReady reports one of them.
	 */
	private boolean headFlag;
	private boolean bodyFlag;
	private boolean handsFlag;
	private boolean shoesFlag;
	private boolean racketFlag;

	/**
	 * Sets all six flags to the same value.
	 */
	public void setFlags(boolean flag) {
		setPoseFlag(flag);
		setHeadFlag(flag);
		setBodyFlag(flag);
		setHandsFlag(flag);
		setShoesFlag(flag);
		setRacketFlag(flag);
	}

	public void setPoseFlag(boolean flag) {
		this.poseFlag = flag;
	}

	public void setHeadFlag(boolean flag) {
		this.headFlag = flag;
	}

	public void setBodyFlag(boolean flag) {
		this.bodyFlag = flag;
	}

	public void setHandsFlag(boolean flag) {
		this.handsFlag = flag;
	}

	public void setShoesFlag(boolean flag) {
		this.shoesFlag = flag;
	}

	public void setRacketFlag(boolean flag) {
		this.racketFlag = flag;
	}

	public boolean isReady() {
		boolean ready = false;

		// Returns the flag of the first used part in the order pose, head, body, hands, shoes,
		// racket; this order differs from getPartType's. With every index at -1 the result is
		// false.
		if (poseIndex != -1) {
			ready = poseFlag;
		} else if (headIndex != -1) {
			ready = headFlag;
		} else if (bodyIndex != -1) {
			ready = bodyFlag;
		} else if (handsIndex != -1) {
			ready = handsFlag;
		} else if (shoesIndex != -1) {
			ready = shoesFlag;
		} else if (racketIndex != -1) {
			ready = racketFlag;
		}

		return ready;
	}

	// -----

	/**
	 * Reload the model
	 */
	public void reloadModel() {
		// The old sprite is released before it is replaced. reset ensures model is non-null when
		// this runs.
		model.release();
		model = new Sprite();

		if (poseIndex != -1) {
			int index = poseIndex;

			// A pose uses the pet's model and its whole texture set.
			model.setModel(ModelAssets.petModels[index][0]);
			model.applyAll(ImageBank.petSets[index], null);
		} else {
			// The base-costume path drops the racket sprite; setPartIndices rebuilds it when
			// called afterwards, as reset does.
			if (racketModel != null) {
				racketModel.release();
				racketModel = null;
			}

			ModelAssets.baseCostumes[0].resetMeshes();
			model.setModel(ModelAssets.baseCostumes[0]);
			model.applyAll(ImageBank.baseCostumes, null);
		}
	}

	/**
	 * Only sets the target; update moves the scale there gradually.
	 */
	public void setTargetScale(float scale) {
		this.targetScale = scale;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Jumps at once: both the current and the target depth change, so update has nothing to ease.
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX3 = offsetX;
		this.targetOffsetX = offsetX;
	}

	public void setTargetOffsetX(float targetOffsetX) {
		this.targetOffsetX = targetOffsetX;
	}

	public int getPose() {
		return poseIndex;
	}

	public int getHeadIndex() {
		return headIndex;
	}

	public int getBodyIndex() {
		return bodyIndex;
	}

	public int getHandsIndex() {
		return handsIndex;
	}

	public int getShoesIndex() {
		return shoesIndex;
	}

	public int getRacketIndex() {
		return racketIndex;
	}

	/**
	 * Releases both sprites and nulls them, so a second dispose or a later draw skips them.
	 */
	@Override
	public void dispose() {
		if (model != null) {
			model.release();
			model = null;
		}
		if (racketModel != null) {
			racketModel.release();
			racketModel = null;
		}
		super.dispose();
	}

	/**
	 * Synchronized like draw, so tick, the eased values and the effect children don't change in
	 * the middle of a frame.
	 */
	@Override
	public synchronized int update() {
		tick++;

		// ease scale and depth towards their targets
		if (scale != targetScale) {
			// Each update closes 30% of the remaining gap: a scale of 1 heading for 2 becomes 1.3,
			// then 1.51, then 1.657.
			scale += (targetScale - scale) * 0.3f;
		}

		if (offsetX3 != targetOffsetX) {
			// Depth uses the same 30% easing.
			offsetX3 += (targetOffsetX - offsetX3) * 0.3f;
		}

		// effects
		if (effectType != 0) {
			FloatRect bounds = getBounds();
			switch (effectType) {
			case 2: {
				Texture texture = ImageBank.interfaceImages[7][3];
				texture.loadTexture();
				texture.setDepth(500);
				// Tags 1 and 2 identify the icon children, so each icon is created once and found
				// again on later updates.
				ImageSprite2 child = (ImageSprite2) getChildByTag(2);
				if (child == null) {
					child = new ImageSprite2(texture, 0, 0, texture.quadWidth * 0.8f, texture.quadHeight * 0.8f);
					child.setTag(2);
					addChild(child);
				}
				break;
			}
			case 1: {
				Texture texture = ImageBank.interfaceImages[7][4];
				texture.loadTexture();
				texture.setDepth(500);
				ImageSprite2 child = (ImageSprite2) getChildByTag(1);
				if (child == null) {
					float w = texture.quadWidth * 0.8f;
					float h = texture.quadHeight * 0.8f;
					// Centred on the point a quarter across and three quarters down the bounds,
					// the same relative point drawStatusIcon uses.
					child = new ImageSprite2(texture, bounds.width * 0.25f - w * 0.5f, bounds.height * 0.75f - h * 0.5f, w, h);
					child.setTag(1);
					addChild(child);
				}
				if (tick % 50 == 0) {
					// Every 50 ticks the icon gets a rotate animation whose sign is picked by
					// RandomUtil.chance(50), plus a tint animation.
					child.setRotate(0, 20, 2, 1, 0, RandomUtil.chance(50) ? 2000 : -2000, 0);
					child.setTint(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
				}
				break;
			}
			}
		} else {
			// Icons are removed only when the effect returns to 0. Switching directly between
			// effects 1 and 2 leaves the other icon in place.
			SceneNode child = getChildByTag(2);
			if (child != null) {
				child.dispose();
			}
			child = getChildByTag(1);
			if (child != null) {
				child.dispose();
			}
		}

		return super.update();
	}

	/**
	 * Builds one transform for the whole model. s starts as the smaller side of the bounds times
	 * scale, and each used part then adds its own offset, rotation and scale factor in the order
	 * head, body, hands, shoes, racket. Offsets are written as n * s / 500, so a factor applied by
	 * an earlier part also stretches every later offset.
	 */
	@Override
	public synchronized void draw(Gl2dDraw gl) {
		FloatRect bounds = getWorldBounds();
		gl.saveState();

		if (model != null) {
			gl.setDepthTest(true);
			// The normal shader is used only when nothing tints or fades the draw; any tint or
			// alpha below 255 switches to the skinned program.
			if (gl.tintColor == 0x00FFFFFF
					&& gl.globalAlpha == 255
					&& gl.drawAlpha == 255) {
				gl.setPendingTexture(MatchShaders.normal, null);
			} else {
				gl.setPendingTexture(ShaderPrograms.skinnedProgram, null);
			}

			// An unready pose dims the whole model.
			if (!poseFlag && poseIndex != -1) {
				gl.setPendingTexture(MatchShaders.dimmed, null);
			}

			// Example: bounds of 200 by 300 at scale 1 give s = 200. A non-pose model then starts
			// at y = bounds.y + 150 + 240 * 200 / 500 = bounds.y + 246.
			float s = bounds.width < bounds.height ? bounds.width : bounds.height;
			s *= scale;

			float x = bounds.x + bounds.halfWidth;
			float y;
			float rx = 0;
			float ry = 180.0f;
			ry += facingAngle;
			// Adding tick makes the model turn by one more unit of Y rotation on each update.
			ry += tick;
			float rz = 0;

			if (poseIndex != -1) {
				s *= 0.59f;
				y = bounds.y + bounds.height * 0.98f;
			} else { 
				y = bounds.y + bounds.halfHeight + 240 * s / 500;
			}

			// Unused parts stay in the model but are drawn fully transparent. A used part whose
			// flag is false gets the dimmed shader hook, after the pending whole-model shader is
			// cleared.
			if (headIndex == -1) {
				MeshPart head = getHead();
				if (head != null) {
					head.setAlpha(0.0f);
				}
				MeshPart hair = getHair();
				if (hair != null) {
					hair.setAlpha(0.0f);
				}				
			} else {
				if (!headFlag) {
					gl.clearPendingTexture();
					MeshPart head = getHead();
					if (head != null) {
						head.setHook(MatchShaders.dimmed, null);
					}
					MeshPart hair = getHair();
					if (hair != null) {
						hair.setHook(MatchShaders.dimmed, null);
					}					
				}
				
				// Per-head framing, where heads 0 and 1 share values. For example, head 2 with s =
				// 200 moves y by 340 * 200 / 500 = 136 and then shrinks s to 182.
				switch (headIndex) {
				case 0:
				case 1:
					y += 433 * s / 500;
					s *= 1.15f;
					break;
				case 2:
					y += 340 * s / 500;
					s *= 0.91f;
					break;
				case 3:
					y += 400 * s / 500;
					s *= 1.04f;
					break;
				case 4:
					y += 493 * s / 500;
					s *= 1.3f;
					break;
				case 5:
					y += 360 * s / 500;
					s *= 0.9f;
					break;
				case 6:
					y += 393 * s / 500;
					s *= 1.02f;
					break;
				case 7:
					y += 303 * s / 500;
					s *= 0.8f;
					break;
					
				case 8:
					y += 342 * s / 500;
					s *= 0.96f;
					break;
					
				default:
					// Unlisted indices take offset, rotation and scale from SimpleMenu fields. A
					// position field of 500 gives no offset and a scale field of 100 leaves s
					// unchanged; the same fallback appears for hands, shoes and racket.
					x += (SimpleMenu.menuMarginY - 500) * s / 500;
					y += (SimpleMenu.menuScaleX - 500) * s / 500;
					rx += SimpleMenu.menuPaddingX;
					ry += SimpleMenu.menuScaleY;
					rz += SimpleMenu.menuPaddingY;
					s *= SimpleMenu.menuMarginX * 0.01f;
					break;
				}
			}

			if (bodyIndex == -1) {
				MeshPart body = getBody();
				if (body != null) {
					body.setAlpha(0.0f);
				}
			} else {
				if (!bodyFlag) {
					gl.clearPendingTexture();
					MeshPart body = getBody();
					if (body != null) {
						body.setHook(MatchShaders.dimmed, null);
					}
				}
				
				// Every used body adds the same offset and a 20% enlargement.
				y += 40 * s / 500;
				s *= 1.20f;
			}

			if (handsIndex == -1) {
				MeshPart hands = getHands();
				if (hands != null) {
					hands.setAlpha(0.0f);
				}
			} else {
				if (!handsFlag) {
					gl.clearPendingTexture();
					MeshPart hands = getHands();
					if (hands != null) {
						hands.setHook(MatchShaders.dimmed, null);
					}
				}
				
				// Clips drawing to the bounds scaled by scale about their centre.
				gl.clipTo(bounds.x + bounds.halfWidth - bounds.halfWidth * scale, bounds.y + bounds.halfHeight - bounds.halfHeight * scale, bounds.width * scale, bounds.height * scale);
				gl.setDepthTest(true);

				// tempMatrix holds a translation of 41 along X, applied to the hands mesh's local
				// matrix once framing is done.
				Matrix.setIdentityM(tempMatrix, 0);
				tempMatrix[12] += 41;
				tempMatrix[13] += 0;
				tempMatrix[14] += 0;

				// Every hands case has the same X offset, rotation and factor 2.58, and differs
				// only in the Y offset; cases 0, 1 and 8 share one set of values.
				x += 100 * s / 500;
				y += -862 * s / 500;
				switch (handsIndex) {
				case 0:
				case 1:
				case 8:	
					x += -96 * s / 500;
					y += -255 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 2:
					x += -96 * s / 500;
					y += -285 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 3:
					x += -96 * s / 500;
					y += -325 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 4:
					x += -96 * s / 500;
					y += -315 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 5:
					x += -96 * s / 500;
					y += -257 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 6:
					x += -96 * s / 500;
					y += -260 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
				case 7:
					x += -96 * s / 500;
					y += -287 * s / 500;
					rx += 3;
					ry += 85;
					rz += 228;
					s *= 2.58f;
					break;
					
				default:
					x += (SimpleMenu.menuMarginY - 500) * s / 500;
					y += (SimpleMenu.menuScaleX - 500) * s / 500;
					rx += SimpleMenu.menuPaddingX;
					ry += SimpleMenu.menuScaleY;
					rz += SimpleMenu.menuPaddingY;
					s *= SimpleMenu.menuMarginX * 0.01f;
					break;
				}
				// The shared hands mesh keeps this translation until the restore pass below calls
				// resetToBind on it.
				Matrix.translateM(getHands().localMatrix, 0, tempMatrix[12], tempMatrix[13], tempMatrix[14]);
			}

			if (shoesIndex == -1) {
				MeshPart shoes = getShoes();
				if (shoes != null) {
					shoes.setAlpha(0.0f);
				}
			} else {
				if (!shoesFlag) {
					gl.clearPendingTexture();
					MeshPart shoes = getShoes();
					if (shoes != null) {
						shoes.setHook(MatchShaders.dimmed, null);
					}
				}
				
				Matrix.setIdentityM(tempMatrix, 0);
				tempMatrix[12] += 0;
				tempMatrix[13] += 0;
				// Shoes get a translation of 4 along Z.
				tempMatrix[14] += 4;

				switch (shoesIndex) {
				case 0:
					// Every shoes case adds -194 on top of its own Y offset (case 8 adds -247 and
					// uses factor 1.77), with the same 225/180/180 rotation.
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 1:
					y += 60 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 2:
					y += 86 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 3:
					y += 66 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 4:
					y += 105 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 5:
					y += 66 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 6:
					y += 75 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
				case 7:
					y += 100 * s / 500;
					y += -194 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 2.00f;
					break;
					
				case 8:
					y += 75 * s / 500;
					y += -247 * s / 500;
					rx += 225;
					ry += 180;
					rz += 180;
					s *= 1.77f;
					break;
					
				default:
					x += (SimpleMenu.menuMarginY - 500) * s / 500;
					y += (SimpleMenu.menuScaleX - 500) * s / 500;
					rx += SimpleMenu.menuPaddingX;
					ry += SimpleMenu.menuScaleY;
					rz += SimpleMenu.menuPaddingY;
					s *= SimpleMenu.menuMarginX * 0.01f;
					break;
				}
				Matrix.translateM(getShoes().localMatrix, 0, tempMatrix[12], tempMatrix[13], tempMatrix[14]);
			}

			if (racketIndex != -1) {
				if (!racketFlag) {
					gl.clearPendingTexture();
					MeshPart racket = getRacket();
					if (racket != null) {
						racket.setHook(MatchShaders.dimmedRacket, null);
					}
				}
				
				Matrix.setIdentityM(tempMatrix, 0);
					
				// Racket cases 1 to 8 store a per-racket Y shift in tempMatrix and add paired X
				// offsets that nearly cancel. For example, case 1 adds -162 and then +162, a net
				// 0, and moves y by -245 * s / 500.
				switch (racketIndex) {
				case 0:
					x += 153 * s / 500;
					y += -91 * s / 500;
					rx += 50;
					ry += 95;
					rz += 45;
					s *= 1.33f;
					break;
				case 1:
					tempMatrix[12] += 0;
					tempMatrix[13] += -16;
					tempMatrix[14] += 0;
					x += -162 * s / 500;
					x += 162 * s / 500;
					y += -165 * s / 500;
					y += -80 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.27f;
					break;
				case 2:
					tempMatrix[12] += 0;
					tempMatrix[13] += -14;
					tempMatrix[14] += 0;
					x += -121 * s / 500;
					x += 123 * s / 500;
					y += -116 * s / 500;
					y += -114 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.05f;
					break;
				case 3:
					tempMatrix[12] += 0;
					tempMatrix[13] += -23;
					tempMatrix[14] += 0;
					x += -218 * s / 500;
					x += 219 * s / 500;
					y += -213 * s / 500;
					y += -24 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.19f;
					break;
				case 4:
					tempMatrix[12] += 0;
					tempMatrix[13] += -21;
					tempMatrix[14] += 0;
					x += -218 * s / 500;
					x += 219 * s / 500;
					y += -209 * s / 500;
					y += -24 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.23f;
					break;
				case 5:
					tempMatrix[12] += 0;
					tempMatrix[13] += -18;
					tempMatrix[14] += 0;
					x += -218 * s / 500;
					x += 219 * s / 500;
					y += -217 * s / 500;
					y += -24 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.45f;
					break;
				case 6:
					tempMatrix[12] += 0;
					tempMatrix[13] += -15;
					tempMatrix[14] += 0;
					x += -168 * s / 500;
					x += 166 * s / 500;
					y += -164 * s / 500;
					y += -108 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.34f;
					break;
				case 7:
					tempMatrix[12] += 0;
					tempMatrix[13] += -9;
					tempMatrix[14] += 0;
					x += -107 * s / 500;
					x += 107 * s / 500;
					y += -106 * s / 500;
					y += -135 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.45f;
					break;
					
				case 8:
					tempMatrix[12] += 0;
					tempMatrix[13] += -23;
					tempMatrix[14] += 0;
					x += -221 * s / 500;
					x += 220 * s / 500;
					y += -223 * s / 500;
					y += -37 * s / 500;
					rx += 0;
					ry += 0;
					rz += 45;
					s *= 1.21f;
					break;
					
				default:
					x += (SimpleMenu.menuMarginY - 500) * s / 500;
					y += (SimpleMenu.menuScaleX - 500) * s / 500;
					rx += SimpleMenu.menuPaddingX;
					ry += SimpleMenu.menuScaleY;
					rz += SimpleMenu.menuPaddingY;
					s *= SimpleMenu.menuMarginX * 0.01f;
					break;
				}
				// The racket mesh gets tempMatrix as its world matrix; index 0 leaves it as the
				// identity.
				getRacket().setWorldMatrix(tempMatrix);
			}

			// The framed size is divided by 45 to give the model's scale; for example, s = 200
			// gives about 4.44.
			s /= 45.0f;
			model.setScale(s, s, s);
			model.setRotationY(ry); 
			model.addRotationX(rx);
			model.addRotationZ(rz);

			model.drawLabel("Bip01 Head", 0, 0, 0, 0);
			// y is measured in the 2D bounds' coordinates and is flipped against designHeight for
			// the 3D position, and offsetX3 becomes Z.
			model.setPosition(x, gl.designHeight - y, offsetX3);
			model.draw(gl);
			gl.clearPendingTexture();
			
			// The racket sprite is drawn with exactly the model's rotation, position and scale, so
			// it stays with the player.
			if (racketIndex != -1 && racketModel != null) {
				racketModel.setRotationY(ry);
				racketModel.addRotationX(rx);
				racketModel.addRotationZ(rz);
				
				racketModel.setPosition(x, gl.designHeight - y, offsetX3); 
				racketModel.setScale(s, s, s);
				racketModel.draw(gl);
				getRacket().resetToBind();
			}

			// restore the shared meshes for the next user
			MeshPart head = getHead();
			// Every mesh getter is called again here, so all six shared meshes get alpha 1, no
			// hook and their bind state back, even for unused parts.
			if (head != null) {
				head.setAlpha(1.0f);
				head.clearHook();
				head.resetToBind();
			}
			MeshPart hair = getHair();
			if (hair != null) {
				hair.setAlpha(1.0f);
				hair.clearHook();
				hair.resetToBind();
			}
			MeshPart body = getBody();
			if (body != null) {
				body.setAlpha(1.0f);
				body.clearHook();
				body.resetToBind();
			}
			MeshPart hands = getHands();
			if (hands != null) {
				hands.setAlpha(1.0f);
				hands.clearHook();
				hands.resetToBind();
			}
			MeshPart shoes = getShoes();
			if (shoes != null) {
				shoes.setAlpha(1.0f);
				shoes.clearHook();
				shoes.resetToBind();
			}
			MeshPart racket = getRacket();
			if (racket != null) {
				racket.setAlpha(1.0f);
				racket.clearHook();
				racket.resetToBind();
			}

			// The status icon marks the first used part whose flag is false, checked in the order
			// pose, head, body, racket, hands, shoes.
			if (poseIndex != -1) {
				if (!poseFlag) {
					drawStatusIcon(gl);
				}
			} else if (headIndex != -1) {
				if (!headFlag) {
					drawStatusIcon(gl);
				}
			} else if (bodyIndex != -1) {
				if (!bodyFlag) {
					drawStatusIcon(gl);
				}
			} else if (racketIndex != -1) {
				if (!racketFlag) {
					drawStatusIcon(gl);
				}
			} else if (handsIndex != -1) {
				if (!handsFlag) {
					drawStatusIcon(gl);
				}
			} else if (shoesIndex != -1) {
				if (!shoesFlag) {
					drawStatusIcon(gl);
				}
			}

			gl.setDepthTest(false);
		}

		gl.restoreState();

		// The superclass draw runs after restoreState, so children such as the effect icons are
		// drawn without the clip and depth settings used above.
		super.draw(gl);
	}

	/**
	 * Draws the status icon texture at a quarter across and three quarters down the world bounds,
	 * the spot where effect 1 places its icon.
	 */
	public void drawStatusIcon(Gl2dDraw gl) {
		FloatRect bounds = getWorldBounds();
		Texture texture = ImageBank.interfaceImages[7][2];
		texture.loadTexture();
		texture.setDepth(500);
		gl.drawTextureScaled(texture, 
				bounds.x + bounds.width * 0.25f, 
				bounds.y + bounds.height * 0.75f, 
				48, 0.15f); 
	}

}
