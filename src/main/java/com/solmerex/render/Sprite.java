/*
 * Wraps a SkinnedModel with per-instance transform, animation and attachment state. A sprite is
 * built by allocate, reset and setModel. Each tick, advanceFrame steps the frame counter and any
 * transition, and draw passes position, rotation, scale, frame and matrix buffers into the model.
 * The node list and pose are set on the model object itself, so advanceFrame, draw and the node
 * lookups reapply this sprite's values before using the model. Attachment to another sprite is
 * resolved by name to a node of that parent and passed in at draw time.
 */
package com.solmerex.render;

import android.opengl.Matrix;

import com.solmerex.game.Vector3;

public class Sprite {
	public SkinnedModel model;
	public MeshPart[] nodes;
	public Vector3 position, rotation, scale;
	public float[] rotationMatrix, transformMatrix;
	public float[] boneMatrices, worldMatrices, snapshot;
	public String nodeName;
	public MeshPart attachedNode;
	public SkinnedModel pose;
	public Sprite parent;
	public float speed;
	public int duration, elapsed;
	public float progress; // 0.0f - 1.0f
	
	public int frame, frameLimit, currentFrame;
	public int playMode; // 0 - repeated, 1 - once
	/**
	 * Used in repeat mode: each wrap decrements it until it reaches 0, and then the next pass
	 * finishes. Any negative value repeats without end, since only positive counts are
	 * decremented.
	 */
	public int repeatCount; 
	public boolean reverse, loop, mirrorZ;
	public float flipX, flipY;
	public boolean finished;
	
	// temporary
	private static float[] matrixTemp = new float[16];	
	private static float[] tempFloats = new float[256];
	private static int[] tempInts = new int[256];
	private static MeshPart[] tempNodes = new MeshPart[256];

	// ----------------------------------------------------------------
	// Initialize : allocate memory & set default values
	// ----------------------------------------------------------------
	public Sprite() {
		// reset fills the vectors and matrices that allocate creates, so allocate must come first;
		// otherwise the setters' null checks would skip them.
		allocate();
		reset();
	}
	
	// ----------------------------------------------------------------
	// Initialize : allocate & set data
	// ----------------------------------------------------------------
	public Sprite(SkinnedModel model, Texture[] textures, Texture maskTexture) {
		// Starts the same way as the default constructor, then takes the model's node list and
		// applies textures to the whole model.
		allocate();
		reset();	
		setModel(model);
		applyAll(textures, maskTexture);
	}
	
	// ----------------------------------------------------------------
	// allocate memory 
	// ----------------------------------------------------------------
	public void allocate() {
		// create data
		position = new Vector3(0.0f, 0.0f, 0.0f);
		rotation = new Vector3(0.0f, 0.0f, 0.0f);
		// Stays all zeros until reset or a setRotation call makes it a real rotation.
		rotationMatrix = new float[16];
		scale = new Vector3(1.0f, 1.0f, 1.0f);
		transformMatrix = new float[16];
		// Each buffer holds 32*4 = 128 4x4 matrices; node i uses the 16 floats starting at offset
		// i*16.
		boneMatrices = new float[32*4*16];
		worldMatrices = new float[32*4*16];
		snapshot = new float[32*4*16];
	}

	// ----------------------------------------------------------------
	// set mesh model
	// ----------------------------------------------------------------
	public void setModel(SkinnedModel model) {
		this.model = model;
		// Hands this sprite's array back to the model, the same step that advanceFrame and draw
		// repeat before each use.
		this.nodes = this.model.getMeshes();
		this.model.setMeshes(nodes);
	}
	
	// ----------------------------------------------------------------
	// replace the node with the given name
	// ----------------------------------------------------------------
	public void replaceNode(String nodeName, MeshPart node) {
		// find part;
		for (int i =0; i < nodes.length; i ++) {
			// Matching ignores case and replaces only the first match. The change reaches the
			// model at the next advanceFrame or draw, both of which hand it this array.
			if (nodeName.equalsIgnoreCase(nodes[i].name)) {
				nodes[i] = node;
				break;
			}
		}
	}
		
	// ----------------------------------------------------------------
	// set textures of the model
	// ----------------------------------------------------------------
	public void applyAll(Texture[] textures, Texture maskTextures) {
		// Does nothing before setModel.
		if (model != null)
			model.setTextures(textures, maskTextures);
	}
	
	// ----------------------------------------------------------------
	// apply texture to specific node
	// ----------------------------------------------------------------
	public void applyToNode(String name, Texture mainTexture, Texture maskTexture) {
		applyToNodes(name, false, mainTexture, maskTexture);
	}
	
	// ----------------------------------------------------------------
	// apply texture to every matching node (all nodes if name is null)
	// ----------------------------------------------------------------
	public void applyToNodes(String name, boolean skipFinal, Texture mainTexture, Texture maskTexture) {
		if (name == null) {
			// A null name walks every model mesh, skipping empty slots and meshes whose flags are
			// negative.
			for (int i = 0; i < model.meshes.length; i ++) {
				if (model.meshes[i] != null && model.meshes[i].flags >= 0) {
					model.meshes[i].setTextures(mainTexture, maskTexture);
				}
			}
		} else {
			// find part 
			int order = 0;
			// Each pass asks for the next match by an increasing order index until the lookup
			// returns null, so every node with this name is textured.
			while (true) {
				MeshPart part = findNodeAt(name, false, order, skipFinal);
				order ++;
				if (part == null)
					break;
				part.setTextures(mainTexture, maskTexture);
			}
		}
	}

	// ----------------------------------------------------------------
	// apply mask texture to every matching node, keeping its default texture
	// ----------------------------------------------------------------
	public void applyToNodesSingle(String name, boolean skipFinal, Texture maskTexture) {
		if (name == null) {
			for (int i = 0; i < model.meshes.length; i ++) {
				if (model.meshes[i] != null && model.meshes[i].flags >= 0) {
					// Passes each mesh's current texture back in, so only the mask changes.
					model.meshes[i].setTextures(model.meshes[i].texture, maskTexture);
				}
			}
		} else {
			// find part 
			int order = 0;
			while (true) {
				MeshPart part = findNodeAt(name, false, order, skipFinal);
				order ++;
				if (part == null)
					break;
				part.setTextures(part.texture, maskTexture);
			}
		}
	}
	
	// ----------------------------------------------------------------
	// set transform
	// ----------------------------------------------------------------
	public void setPosition(float x, float y, float z) {
		if (position != null) {
			position.x = x;
			position.y = y;
			position.z = z;
		}
	}

	// ----------------------------------------------------------------
	// set rotation
	// ----------------------------------------------------------------
	public void setRotationX(float degree) {
		if (rotation != null) {
			rotation.x = degree;
			rotation.y = rotation.z = 0.0f;
		}
		if (rotationMatrix != null) {
			// Replaces the whole rotation with a single-axis one: the other angles are zeroed and
			// the matrix is rebuilt from scratch.
			Matrix.setRotateM(rotationMatrix, 0, degree, 1.0f, 0, 0);
		}
	}	
	
	// ----------------------------------------------------------------
	// set rotation
	// ----------------------------------------------------------------
	public void setRotationY(float degree) {
		if (rotation != null) {
			rotation.x = rotation.z = 0.0f;
			rotation.y = degree;
		}
		if (rotationMatrix != null) {
			Matrix.setRotateM(rotationMatrix, 0, degree, 0.0f, 1.0f, 0);
		}
	}
	
	// ----------------------------------------------------------------
	// reset rotation
	// ----------------------------------------------------------------
	public void resetRotation() {
		if (rotation != null) {
			rotation.x = rotation.y = rotation.z = 0.0f;
		}
		if (rotationMatrix != null) {
			Matrix.setIdentityM(rotationMatrix, 0);
		}
	}
	
	// ----------------------------------------------------------------
	// set scale
	// ----------------------------------------------------------------
	public void setScale(float x, float y, float z) {
		if (scale != null) {
			scale.x = x;
			scale.y = y;
			scale.z = z;
		}
	}
	
	// ----------------------------------------------------------------
	// add rotation
	// ----------------------------------------------------------------
	public void addRotationX(float degree) {
		if (rotation != null) {
			rotation.x += degree;
		}
		if (rotationMatrix != null) {
			// Composes onto the existing matrix rather than rebuilding it, so several adds on
			// different axes give results that depend on call order.
			Matrix.rotateM(rotationMatrix, 0, degree, 1.0f, 0, 0);
		}
	}
	
	// ----------------------------------------------------------------
	// add rotation
	// ----------------------------------------------------------------
	public void addRotationY(float degree) {
		if (rotation != null) {
			rotation.y += degree;
		}
		if (rotationMatrix != null) {
			Matrix.rotateM(rotationMatrix, 0, degree, 0.0f, 1.0f, 0);
		}
	}

	// ----------------------------------------------------------------
	// add rotation
	// ----------------------------------------------------------------
	public void addRotationZ(float degree) {
		if (rotation != null) {
			rotation.z += degree;
		}
		if (rotationMatrix != null) {
			Matrix.rotateM(rotationMatrix, 0, degree, 0.0f, 0.0f, 1.0f);
		}
	}
	
	// ----------------------------------------------------------------
	// reset transform
	// ----------------------------------------------------------------
	public void resetTransform() {
		if (transformMatrix != null) {
			Matrix.setIdentityM(transformMatrix, 0);
		}
	}

	// ----------------------------------------------------------------
	// attach sprite to specific node
	// ----------------------------------------------------------------
	public void attachTo(Sprite pose, String nodeName) {
		// The pose parameter here is the parent Sprite, unrelated to the SkinnedModel pose field.
		this.nodeName = nodeName;
		this.parent = pose;
		updateAttachment();
	}
	
	// ----------------------------------------------------------------
	// update node attachment
	// ----------------------------------------------------------------
	public void updateAttachment() {
		if (nodeName != null && parent != null) {
			// The node is looked up once, in the parent, with start set to true. Call
			// updateAttachment again after the parent's model or nodes change so that it resolves
			// against the current ones.
			this.attachedNode = parent.findNode(nodeName, true);
		}
	}
	
	// ----------------------------------------------------------------
	// find mesh in the model
	// ----------------------------------------------------------------
	public MeshPart findNode(String name, boolean start) {
		return findNodeAt(name, start, 0, false);
	}

	// ----------------------------------------------------------------
	// find mesh in the model
	// ----------------------------------------------------------------
	public MeshPart findNodeAt(String name, boolean start, int order, boolean skipFinal) {	
		// The search runs against whatever pose the model holds, so this sprite's pose is set
		// first.
		model.setParent(pose);
		
		return model.findMesh(name, start, order, skipFinal);
	}
	
	// ----------------------------------------------------------------
	// find mesh in the model
	// ----------------------------------------------------------------
	public MeshPart findNodeByName(String name) {	
		return model.findBaseMesh(name);
	}
	
	// ----------------------------------------------------------------
	// set pose skeleton
	// ----------------------------------------------------------------
	public void setPose(SkinnedModel pose) {
		this.pose = pose;
	}
	
	// ----------------------------------------------------------------
	// set color of the named mesh
	// ----------------------------------------------------------------
	public void  drawLabel(String name, float r, float g, float b, int a) {
		// Applies this sprite's pose to the model, then sets the named mesh's color.
		model.setParent(pose);
	
		if (model != null) {
			model.setMeshColor(name, r, g, b, a);
		}
	}
	
	// ----------------------------------------------------------------
	// reset
	// ----------------------------------------------------------------
	public void reset() {
		this.frame = 0;
		// -1 means there is no cap on the frame count.
		this.frameLimit = -1;
		this.currentFrame = 0;
		
		// Also sets playMode to repeat, so reset gives endless looping. finished, the flip flags
		// and the transition state are left unchanged.
		setRepeatCount(-1);
		this.reverse = false;

		this.speed = 1.0f;
		setPosition(0.0f, 0.0f, 0.0f);
		resetRotation();
		setScale(1.0f, 1.0f, 1.0f);
		
		resetTransform();
	}
	
	// ----------------------------------------------------------------
	// clear
	// ----------------------------------------------------------------
	public void release() {
		// After release the sprite holds no model or buffers; allocate and setModel must run again
		// before it is advanced or drawn.
		reset();
		
		// release data
		this.model = null;
		this.nodes = null;
		this.position = null;
		this.rotation = null;
		this.rotationMatrix = null;
		this.scale = null;
		this.transformMatrix = null;
		this.boneMatrices = null;
		this.worldMatrices = null;
		this.snapshot = null;
		this.nodeName = null;
		this.attachedNode = null;
		this.parent = null;
		this.pose = null;
	}
		
	// ----------------------------------------------------------------
	// update frame
	// ----------------------------------------------------------------
	public void advanceFrame() {
		// update mesh 
		model.setMeshes(nodes);
		model.setParent(pose);
		
		// Transition countdown: progress falls linearly to 0 over duration ticks. For example,
		// duration 4 gives 0.75, 0.5 and 0.25; then elapsed hits 4, both counters reset to 0 and
		// progress is 0.
		if (duration > 0) {
			elapsed ++;
			if (elapsed >= duration) {
				elapsed = 0;
				duration = 0;
			}
			if (duration <= 0)
				progress = 0;
			else
				progress = 1.0f - (float)elapsed / duration;
		}
		
		// The model's getFirstIndex value serves as the frame count, capped by frameLimit when one
		// is set.
		int frameCount = model.getFirstIndex();
		if (frameLimit != -1 && frameCount > frameLimit) {
			frameCount = frameLimit;
		}
		// currentFrame is taken before stepping, so draw shows the frame this tick started on;
		// with no frames it stays 0.
		if (frameCount == 0) {
			this.currentFrame = 0;
		} else {
			this.currentFrame = this.frame;
		}
		
		if (reverse) {
			this.frame --;
				
			if (this.frame < 0) {
				// Mirror of the forward case: while repeating it wraps to the last frame,
				// otherwise it stops at frame 0 and sets finished.
				if (playMode == 0 && repeatCount != 0) {
					if (repeatCount > 0)
						repeatCount --;
					this.frame = frameCount - 1;
				} else {
					this.finished = true;
					this.frame = 0;
				}
			}
		} else {
			this.frame ++;
				
			if (this.frame >= frameCount) {
				// With 3 frames and repeatCount 2, frames 0, 1, 2 wrap twice (the count goes to 1,
				// then 0). The third pass ends with finished true and frame held at 2.
				if (playMode == 0 && repeatCount != 0) {
					if (repeatCount > 0)
						repeatCount --;
					this.frame = 0;
				} else {
					this.finished = true;
					this.frame = frameCount - 1;
				}
			}
		}
	}
	
	// ----------------------------------------------------------------
	// draw
	// ----------------------------------------------------------------
	public void draw(Gl2dDraw gl2) {
		// Opacity scales the 0 to 255 drawAlpha by alphaScale: drawAlpha 128 with alphaScale 1
		// gives about 0.502.
		float op = (float)gl2.drawAlpha / 255.0f * gl2.alphaScale;
		model.setMeshes(nodes);
		model.setParent(pose);

		gl2.refreshBlend();

		// On GLES 2, tint, shadow and outline colors go through gl2's setters, and disabled
		// effects get all-zero colors. The other path sets a fixed-function color with the tint
		// premultiplied by opacity.
		if (gl2.glVersion == 2) {
			gl2.setFillColor(gl2.tintR, gl2.tintG, gl2.tintB, op);
			
			if (gl2.shadowEnabled) {
				gl2.setShadowColor(gl2.shadowR, gl2.shadowG, gl2.shadowB, gl2.shadowA);
			} else {
				gl2.setShadowColor(0, 0, 0, 0);
			}
			if (gl2.outlineEnabled && gl2.outlineAlpha != 0) {
				gl2.setOutlineColor(gl2.outlineR, gl2.outlineG, gl2.outlineB, gl2.outlineA);
			} else {
				gl2.setOutlineColor(0, 0, 0, 0);
			}
		} else {
			gl2.gl.glColor4f(
					gl2.tintR*op, gl2.tintG*op, gl2.tintB*op, op);
		}

		// flipX, flipY and mirrorZ are only tested for nonzero or true. They switch the model's
		// outline, highlight and selection modes respectively.
		if (flipX != 0.0f)
			model.enableOutline();
		else model.disableOutline();
		if (flipY != 0.0f)
			model.enableHighlight();
		else model.disableHighlight();
		if (mirrorZ) 
			model.enableSelection();
		else model.disableSelection();
	
		// A root sprite draws with no attachment; an attached one also passes the node found by
		// updateAttachment and the parent sprite.
		if (parent == null) {
			// update 
			model.draw(gl2, this.currentFrame, position, rotationMatrix, scale, 
				loop, this.transformMatrix,
				null, null, 
				boneMatrices, worldMatrices, snapshot, 
				progress, speed);
		} else {
			model.draw(gl2, this.currentFrame, position, rotationMatrix, scale, 
				loop, this.transformMatrix,
				attachedNode, parent, 
				boneMatrices, worldMatrices, snapshot, 
				progress, speed);
		}
	}
	
	// ----------------------------------------------------------------
	// set frame
	// ----------------------------------------------------------------
	public void setFrame(int frame) {
		if (reverse) {
			// In reverse, the counter is mirrored: 10 frames and frame 2 gives 7. currentFrame
			// keeps the unmirrored value until the next advanceFrame.
			this.frame = getFrameCount() - 1 - frame;
		} else {
			this.frame = frame;
		}
		this.currentFrame = frame;
		this.finished = false;
	}
	
	// ----------------------------------------------------------------
	// set frame
	// ----------------------------------------------------------------
	public void setFrameWithLimit(int frame, int limit) {
		if (reverse) {
			this.frame = getFrameCount() - 1 - frame;
		} else {
			this.frame = frame;
		}
		// Any limit other than -1 caps the frame count that advanceFrame uses.
		this.frameLimit = limit;
		this.currentFrame = frame;
		this.finished = false;
	}
	
	// ----------------------------------------------------------------
	// set reverse
	// ----------------------------------------------------------------
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
		// Clearing finished lets a sprite that has stopped play again in the new direction.
		this.finished = false;
	}
	
	// ----------------------------------------------------------------
	// get frame count
	// ----------------------------------------------------------------
	public int getFrameCount(){
		model.setParent(pose);
		return model.getFirstIndex();
	}
	
	public void setRepeatCount(int amount) {
		// Also selects repeat mode, undoing any earlier setPlayOnce.
		playMode = 0;
		this.repeatCount = amount;
	}
	
	public void setPlayOnce() {
		// Leaves repeatCount as it was; in this mode advanceFrame ignores it and finishes at the
		// end of the first pass.
		playMode = 1;
	}
	
	// ----------------------------------------------------------------
	// get node index
	// ----------------------------------------------------------------
	public int getNodeIndex(String nodeName) {
		if (model == null)
			return -1;
		// Returns -1 when there is no model; otherwise it returns the model's indexOfMesh result,
		// where -1 also means not found to getNodePosition.
		int index = model.indexOfMesh(nodeName);
		return index;						
	}
	
	// ----------------------------------------------------------------
	// get node position
	// ----------------------------------------------------------------
	public boolean getNodePosition(String name, Vector3 position) {
		int nodeIndex = getNodeIndex(name);
		if (nodeIndex == -1)
			return false;
		
		// Skinned, morphed or rigid nodes read their translation straight from worldMatrices at
		// offsets index*16 + 12 to 14; for example, index 3 reads 60, 61 and 62. Other nodes first
		// multiply their bone matrix by their own worldMatrix. Y is negated in both cases.
		if (nodes[nodeIndex].skinned || nodes[nodeIndex].morphed || nodes[nodeIndex].rigid){
			final int mapping = nodeIndex * 16;
			position.x = worldMatrices[mapping + 12];
			position.y = -worldMatrices[mapping + 13];
			position.z = worldMatrices[mapping + 14];
		} else {
			// Uses the shared static matrixTemp as scratch space.
			Matrix.multiplyMM(matrixTemp, 0,
				boneMatrices, nodeIndex*16,
				nodes[nodeIndex].worldMatrix, 0);
			
			// decide position
			position.x = matrixTemp[12] ;
			position.y = -matrixTemp[13];
			position.z = matrixTemp[14];
		}
		
		return true;
	}
		
	// ----------------------------------------------------------------
	// get node position
	// ----------------------------------------------------------------
	public boolean getNodePositionArray(String name, float[] positionData) {
		int nodeIndex = getNodeIndex(name);
		if (nodeIndex == -1)
			return false;
		
		// Same lookup as getNodePosition, writing x, y and z into the first three slots of the
		// caller's array.
		if (nodes[nodeIndex].skinned || nodes[nodeIndex].morphed || nodes[nodeIndex].rigid) {
			positionData[0] = worldMatrices[nodeIndex*16 + 12];
			positionData[1] = -worldMatrices[nodeIndex*16 + 13];
			positionData[2] = worldMatrices[nodeIndex*16 + 14];
		} else {
			Matrix.multiplyMM(matrixTemp, 0,
				boneMatrices, nodeIndex*16,
				nodes[nodeIndex].worldMatrix, 0);
		
			// decide position
			positionData[0] = matrixTemp[12 ];
			positionData[1] = -matrixTemp[13];
			positionData[2] = matrixTemp[14];
		}
		
		return true;
	}
	
	// ----------------------------------------------------------------
	// transition
	// ----------------------------------------------------------------
	public void startTransition(int duration) {
		if (duration > 0) {
			// copy
			for (int i = 0; i < snapshot.length; i ++) {
				snapshot[i] = worldMatrices[i];
			}
			// start
			elapsed = 0;
			this.duration = duration;
			this.progress = 1.0f;
		} else {
			// A zero or negative duration cancels any running transition.
			elapsed = 0;
			this.duration = 0;
			this.progress = 0.0f;
		}
	}
}
