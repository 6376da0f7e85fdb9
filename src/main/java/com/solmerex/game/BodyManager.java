/*
 * Manages a fixed number of PhysicsBody slots, then simulates and draws them each frame. update()
 * first runs initialize(), which packs live sprites into sortedSprites, frees disposed ones, and
 * steps each sprite once per frame its clock reports. draw() works only when a main body exists,
 * which is the first sprite with sequence 1. It then aims the camera from that body, loads up to
 * four quads from stuck sprites, draws active sprites in sorted order, and switches to ortho for
 * child nodes. Lookup and removal helpers select sprites by group, sequence or identity.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;

public class BodyManager extends SceneNode {
	/**
	 * Slot array in which a null entry is a free slot. addSprite stores each sprite's slot index
	 * in its frame field.
	 */
	protected PhysicsBody[] sprites;
	/**
	 * Packed list of live sprites that initialize rebuilds. Only the first count entries are valid
	 * and the rest are null; resolveCollisions reads it as of the last initialize.
	 */
	private PhysicsBody[] sortedSprites;
	private int count;
	private PhysicsBody[] spareSprites;
	private int[] scratchInts;
	private float[] scratchFloats;
	/**
	 * In mode 0, drawSortedSprites breaks ties by the lowest z. Any other value breaks ties by the
	 * greatest x-z distance from the main body.
	 */
	private int targetMode;
	
	//
	// 이 액션 인터페이스에 스프라이트를 올려서 업데이트/그리기/정렬할 수 있게 하는 기본 구조를 제공한다.
	//
	public BodyManager(float x, float y, float width, float height, int spriteCount) {
		// All five arrays share the spriteCount capacity, and addSprite returns -1 once every slot
		// is taken.
		super(x, y, width, height);
		
		sprites = new PhysicsBody[spriteCount];
		sortedSprites = new PhysicsBody[spriteCount];
		spareSprites = new PhysicsBody[spriteCount];
		scratchInts = new int[spriteCount];
		scratchFloats = new float[spriteCount];
		
		targetMode = 0;
	}
	
	/**
	 * release disposes every sprite before the array is dropped. Afterwards the null checks make
	 * lookups return null or -1 and addSprite return -1.
	 */
	public void dispose() {
		if (null != sprites) {
			release();
			sprites = null;
		}
		sortedSprites = null;
		count = 0;
		spareSprites = null;
		scratchInts = null;
		scratchFloats = null;
		
		super.dispose();
	}
	
	/**
	 * The simulation step runs before SceneNode's own update.
	 */
	public int update() {
		initialize();
		
		return super.update();
	}
	
	public void draw(Gl2dDraw gl2d) {
		int i = 0;
		
		// Without a main body the camera and quads are skipped, but sorted sprites, ortho and
		// children are still drawn.
		if (null != getMainBody()) {
			//
			// 카메라 매트릭스를 지정한다.
			//
			drawSelected(false, gl2d);
		
			gl2d.clearQuads();
		
			// drawnCount limits the quads to four in total. stuckSpriteIndex keeps the second pass
			// from adding the first pick again. For example, with stuck sprites at slots 2
			// (frozen), 5, 7, 9 and 11, quads go to 2, 5, 7 and 9, and 11 is dropped.
			int drawnCount = 0;
			int stuckSpriteIndex = -1;
			
			//
			// 두 플래그가 모두 설정된 첫 번째 스프라이트를 먼저 전달하고, 나머지를 합쳐 최대 4 개까지 전달한다.
			//
			for (i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (true == sprites[i].stuck) {
						if (true == sprites[i].frozen) {
							drawnCount++;
							stuckSpriteIndex = i;
							
							// Y is negated, matching the camera setup in drawSelectedWithBounds.
							gl2d.addQuadWithArrays(sprites[i].position.x, (-sprites[i].position.y), sprites[i].position.z, sprites[i].bufferX, sprites[i].bufferY, sprites[i].bufferZ, sprites[i].radius);
							
							break;
						}
					}
				}
			}
			
			for (int h = 0; h < sprites.length; h++) {
				if (null != sprites[h]) {
					if (true == sprites[h].stuck) {
						if (stuckSpriteIndex != h) {
							if (drawnCount < 4) {
								drawnCount++;
								
								gl2d.addQuadWithArrays(sprites[h].position.x, (-sprites[h].position.y), sprites[h].position.z, sprites[h].bufferX, sprites[h].bufferY, sprites[h].bufferZ, sprites[h].radius);
							}
							else {
								break;
							}
						}
					}
				}
			}		
		}
		
		//
		// 깊이가 증가되는 순서대로 오브젝트를 랜더링 한다.
		//
		drawSortedSprites(gl2d);
		
		//
		// Orthogonal 매트릭스를 지정한다.
		//
		gl2d.applyOrtho();
			
		// Ortho is applied first, so child nodes draw in screen space on top of the 3D pass.
		super.draw(gl2d);
	}

	//
	// 그리기 정렬 모드를 지정한다.
	//
	public void setMode(int mode) {
		targetMode = mode;
	}
	
	public void drawSelected(boolean fastLookAtMode, Gl2dDraw gl2d) {
		// These fixed values go straight to setPerspective in the order fov, nearZ, farZ.
		drawSelectedWithBounds(fastLookAtMode, 10.0f, 100000.0f, 25.0f, gl2d);
	}
	
	public void drawSelectedWithBounds(boolean fastLookAtMode, float fov, float nearZ, float farZ, Gl2dDraw gl2d) {
		//
		// 카메라 매트릭스를 지정한다.
		//
		MovingBody body = getMainBody();
		if (null != body) {
			gl2d.setLightPosition(body.position.x, (-body.position.y), body.position.z);
			gl2d.setPerspective(fastLookAtMode, fov, nearZ, farZ);
			// The eye sits at the body position. The next two triples are currentA–C and
			// currentD–F, with their middle components negated like y.
			gl2d.lookAt(body.position.x, (-body.position.y), body.position.z, body.currentA, (-body.currentB), body.currentC, body.currentD, (-body.currentE), body.currentF);
		}
	}
	
	/**
	 * Advances the sprite step by step. The first hit against another sprite zeroes its
	 * acceleration and starts another pass. The method returns after a pass with no hit, or once
	 * step reaches totalSteps.
	 */
	public void resolveCollisions(PhysicsBody sprite) {
		int i, returned;
		boolean impactDetected;
	
		// Velocity is applied once per call, before any stepping. The hit flags are cleared so
		// they reflect only this call.
		sprite.applyVelocity();
		sprite.hitX = false;
		sprite.hitY = false;
		sprite.hitZ = false;
		while (sprite.step < sprite.totalSteps) {
			do {
				// The inner loop keeps stepping while advance returns nonzero and no impact has
				// been found.
				returned = sprite.advance();
				
				//
				// 현재 단계에서 아직 어떠한 오브젝트와도 상호작용을 하지 않았음을 리셋한다.
				//
				impactDetected = false;
				
				// Moving sprites of shapeType 0 or 2 never test collisions here; shapeType 2 is
				// handled by resolveOverlap in initialize.
				if (0 != sprite.shapeType && 2 != sprite.shapeType) {
					for (i = 0; i < count; i++) {
						// A sprite whose group and sequence are both -1 is inert. It is skipped
						// here, in sorting, in pause/resume and in simulation.
						if (sprite.group == -1 && sprite.sequence == -1) {
							break;
						}
						if (sortedSprites[i] != sprite) {
							if (sortedSprites[i].group == -1 && sortedSprites[i].sequence == -1) {
								continue;
							}
							// Targets of shapeType 0, 2 or 3 are never treated as obstacles.
							if (0 != sortedSprites[i].shapeType && 2 != sortedSprites[i].shapeType && 3 != sortedSprites[i].shapeType) {
								if (false == sprite.resolveCollision(sortedSprites[i])) {
									continue;
								}
								// Only the first hit in slot order takes effect. Zeroing
								// acceleration and breaking out makes the outer loop run another
								// pass.
								sprite.setAcceleration(0.0f, 0.0f, 0.0f);
								impactDetected = true;
								break;
							}
						}
					}
				}
			} while (0 != returned && false == impactDetected);
			
			if (false == impactDetected) {
				return;
			}
		}
	}
	
	public void initialize() {
		int i, frameCount;
		
		// This guard keeps the method from failing after dispose.
		if (null == sprites) return;
	
		// Disposed sprites have their slots freed here, so addSprite can reuse them. For example,
		// slots [A, null, B(disposed), C] give sortedSprites [A, C, null, null], count 2, and slot
		// 2 becomes free.
		count = 0;
		for (i = 0; i < sprites.length; i++) {
			if (null != sprites[i]) {
				if (true == sprites[i].disposed) {
					sprites[i] = null;
				}
				else {
					sortedSprites[count++] = sprites[i];
				}
			}
		}
		for (i = count; i < sortedSprites.length; i++) {
			sortedSprites[i] = null;
		}
		
		for (i = 0; i < count; i++) {
			// The simulation runs as many times as advanceClock returns; zero or a negative value
			// runs nothing.
			for (frameCount = sortedSprites[i].advanceClock(); frameCount > 0; frameCount--) {
				sortedSprites[i].clockStart = sortedSprites[i].clock;
				
				// Only non-inert sprites in state 0 are simulated. A positive state counts down by
				// one per frame until it reaches 0, while a negative state is neither simulated
				// nor changed.
				if ((sortedSprites[i].group != -1 || sortedSprites[i].sequence != -1) && 0 == sortedSprites[i].state) {				
					if (2 == sortedSprites[i].shapeType) {
						for (int j = 0; j < count; j++) {
							// resolveOverlap can dispose the sprite, so this is checked before
							// each call.
							if (true == sortedSprites[i].disposed) break;
							
							if (j != i) {
								if (sortedSprites[j].group == -1 && sortedSprites[j].sequence == -1) {
									continue;
								}
								
								// Targets of shapeType 0 take no part in overlap resolution.
								if (0 == sortedSprites[j].shapeType) {
									continue;
								}
								if (true == sortedSprites[i].disposed) break;
								
								sortedSprites[i].resolveOverlap(sortedSprites[j]);
							}
						}
					}

					// The earlier steps can dispose the sprite, so disposed is checked again
					// before each later step.
					if (false == sortedSprites[i].disposed) {
						//
						// 충돌 해결을 수행한다.
						//
						resolveCollisions(sortedSprites[i]);
					}
					
					if (false == sortedSprites[i].disposed) {
						//
						// 스프라이트를 현재 속도/방향으로 업데이트 한다.
						//
						sortedSprites[i].update();
					}
				}
				
				if (false == sortedSprites[i].disposed) {
					if (0 < sortedSprites[i].state) {
						sortedSprites[i].state--;
					}
				}
			}
		}
	}
	
	public void drawSortedSprites(Gl2dDraw gl2d) {
		//
		// 깊이 순서로 액션 인터페이스를 랜더링 한다.
		//
		int i, most;

		PhysicsBody sprite;
		
		float minimumGroupID, depth, distance;
		
		MovingBody body = getMainBody();
		
		if (null == sprites) {
			return;
		}
		
		// This works as a selection sort, using kind as a "drawn" mark. Each pass picks the
		// undrawn active sprite with the lowest angularSpeed, breaking ties by mode, then marks
		// and draws it, until no candidate is left.
		do {
			//
			// 랜더링할 다음 대상을 찾는다.
			//
			minimumGroupID = 10000.0f;
			depth = 100000000.0f;
			distance = 0.0f;
			
			for (most = -1, i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (sprites[i].group == -1 && sprites[i].sequence == -1) {
						continue;
					}
				
					// Only sprites whose kind is 0 at this point are candidates.
					if (0 == sprites[i].kind) {
						if (true == sprites[i].active) {
							if (0 == targetMode) {
								if (sprites[i].angularSpeed < minimumGroupID || (sprites[i].angularSpeed == minimumGroupID && sprites[i].position.z < depth)) {
									most = i;
									minimumGroupID = sprites[i].angularSpeed;
									depth = sprites[i].position.z;
								}
							}
							else {
								// In a non-zero mode with no main body, no sprite is picked.
								if (null != body) {
									float currentDistance = MathUtil.distance(sprites[i].position.x, sprites[i].position.z, body.position.x, body.position.z);
									if (sprites[i].angularSpeed < minimumGroupID || (sprites[i].angularSpeed == minimumGroupID && currentDistance > distance)) {
										most = i;
										distance = currentDistance;
										minimumGroupID = sprites[i].angularSpeed;
									}
								}
							}
						}
					}
				}
			}
			
			//
			// 발견된 스프라이트를 랜더링 처리 한다.
			//
			if (most != -1) {
				sprite = sprites[most];
				sprite.kind = 1;
			
				sprite.draw(gl2d);
			}
		} while (most != -1);
		
		// Every sprite's kind is reset to 0 after the loop, including ones that were nonzero
		// before this call.
		for (i = 0; i < sprites.length; i++) {
			if (null != sprites[i]) {
				sprites[i].kind = 0;
			}
		}
	}
	
	//
	// 새로운 에셋을 현재 애니메이션에 추가한다.
	//

	public MovingBody addBody(float x, float y, float z, float rotateX, float rotateY, float rotateZ) {
		// The last three target values default to (0, -1, 0).
		return addOrUpdateBody(x, y, z, rotateX, rotateY, rotateZ, 0.0f, -1.0f, 0.0f);
	}

	public MovingBody addBodyWithSpeed(float x, float y, float z, float rotateX, float rotateY, float rotateZ, float speed) {
		return addBodyWithSpeedAt(x, y, z, rotateX, rotateY, rotateZ, 0.0f, -1.0f, 0.0f, speed);
	}

	/**
	 * If no main body exists, one is created. Otherwise the existing one is reset, which snaps its
	 * position and current values to the targets. The result is null when no slot is free.
	 */
	public MovingBody addOrUpdateBody(float targetX, float targetY, float targetZ, float targetA, float targetB, float targetC, float targetD, float targetE, float targetF) {
		MovingBody body = (MovingBody)getMainBody();
		
		if (null == body) {
			body = new MovingBody(targetX, targetY, targetZ, targetA, targetB, targetC, targetD, targetE, targetF);
			if (addSprite(body) == -1) {
				body.dispose();
				body = null;
			}
		}
		else {
			body.reset(targetX, targetY, targetZ, targetA, targetB, targetC, targetD, targetE, targetF);
		}
				
		return body;
	}
	
	/**
	 * Unlike addOrUpdateBody, an existing body is not reset. Only its targets and speed change, so
	 * MovingBody.update eases it toward them.
	 */
	public MovingBody addBodyWithSpeedAt(float targetX, float targetY, float targetZ, float targetA, float targetB, float targetC, float targetD, float targetE, float targetF, float speed) {
		MovingBody body = (MovingBody)getMainBody();
		
		if (null == body) {
			body = new MovingBody(targetX, targetY, targetZ, targetA, targetB, targetC, targetD, targetE, targetF);
			if (addSprite(body) == -1) {
				body.dispose();
				body = null;
				return null;
			}
		}
		
		body.setParams(targetX, targetY, targetZ, targetA, targetB, targetC, targetD, targetE, targetF, speed);
		
		return body;
	}
	
	public MovingBody getMainBody() {
		// The first sprite with sequence 1 is returned. Any sprite with sequence 1 that comes
		// first must be a MovingBody, or this cast throws.
		return (MovingBody)findSpriteByType(1, 0);
	}
	
	/**
	 * Returns the outputIndex-th match in slot order, counting from 0, or null if there are fewer
	 * matches. For example, with matches at slots 3 and 6, index 1 gives slot 6.
	 */
	private PhysicsBody findSpriteByType(int sequenceFilter, int outputIndex) {
		PhysicsBody foundSprite = null;
		int i;
		
		if (null == sprites) return null;
		
		for (i = 0; i < sprites.length; i++) {
			if (null != sprites[i]) {
				if (sprites[i].sequence == sequenceFilter) {
					if (0 == outputIndex) {
						foundSprite = sprites[i];
						break;
					}
					outputIndex--;
				}
			}
		}
		
		return foundSprite;
	}
	
	/**
	 * Takes the first free slot, sets the owner and sets frame to the slot index. There is no
	 * duplicate check, so one sprite can fill two slots.
	 */
	public int addSprite(PhysicsBody sprite) {
		//
		// 이 스프라이트를 배열 리스트에 추가한다.
		//
		if (null == sprites) {
			return -1;
		}
		
		for (int i = 0; i < sprites.length; i++) {
			if (null == sprites[i]) {
				sprites[i] = sprite;
				sprites[i].setOwner(this);
				sprites[i].frame = i;
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Compares by identity. A null sprite gives -1.
	 */
	public int indexOf(PhysicsBody sprite) {
		if (null == sprites) return -1;
		
		if (null != sprite) {
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] == sprite) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the outputIndex-th sprite that has some group but sequence -1, counting from 0.
	 */
	public PhysicsBody getFloatingSprite(int outputIndex) {
		PhysicsBody foundSprite = null;
		
		if (null != sprites) {
			for (int i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (-1 != sprites[i].group && -1 == sprites[i].sequence) {
						if (0 == outputIndex) {
							foundSprite = sprites[i];
							break;
						}
						outputIndex--;
					}
				}
			}
		}
		
		return foundSprite;
	}
	
	public PhysicsBody getNthChildByType(int groupFilter, int outputIndex) {
		PhysicsBody foundSprite = null;
		
		if (null != sprites) {
			for (int i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (groupFilter == sprites[i].group && -1 == sprites[i].sequence) {
						if (0 == outputIndex) {
							foundSprite = sprites[i];
							break;
						}
						outputIndex--;
					}
				}
			}
		}
		
		return foundSprite;
	}
	
	/**
	 * Disposes the matching sprite and frees its slot at once, instead of waiting for initialize
	 * to clear it.
	 */
	public boolean removeSpriteOfKind(int groupFilter, int outputIndex) {
		boolean removed = false;
		
		if (null != sprites) {
			for (int i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (groupFilter == sprites[i].group && -1 == sprites[i].sequence) {
						if (0 == outputIndex) {
							sprites[i].dispose();
							sprites[i] = null;
							removed = true;
							return removed;
						}
						outputIndex--;
					}
				}
			}
		}
		
		return removed;
	}
	
	public boolean removeSprite(PhysicsBody body) {
		//
		// 이 스프라이트 매니저에서 스프라이트를 제거한다.
		//
		boolean removed = false;
		
		if (null != sprites) {
			for (int i = 0 ; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (sprites[i] == body) {
						sprites[i].dispose();
						sprites[i] = null;
						removed = true;
						break;
					}
				}
			}
		}
		
		return removed;
	}
	
	public void release() {
		//
		// 이 애니메이션에 추가된 모든 에셋을 제거한다.
		//
		if (null != sprites) {
			for (int i = 0 ; i < sprites.length; i++) {
				if (null != sprites[i]) {
					sprites[i].dispose();
					sprites[i] = null;
				}
			}
		}
	}
	
	//
	// 현재 애니메이션 스프라이트 설정을 일시 중지 혹은 재개한다.
	//
	
	public void pauseAll() {
		// Inert sprites are skipped, the same as in resumeAll.
		if (null != sprites) {
			for (int i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (sprites[i].group != -1 || sprites[i].sequence != -1) {
						sprites[i].setStateFrozen();
					}
				}
			}
		}
	}
	
	public void resumeAll() {
		if (null != sprites) {
			for (int i = 0; i < sprites.length; i++) {
				if (null != sprites[i]) {
					if (sprites[i].group != -1 || sprites[i].sequence != -1) {
						sprites[i].setStateReady();
					}
				}
			}
		}
	}
}
