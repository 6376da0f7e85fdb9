/*
 * Models a box-shaped moving body with position, size, velocity, acceleration and spin, and
 * resolves its contacts with another body. Each tick, update() applies spin friction, damping and
 * gravity to velocity. applyVelocity() then turns velocity plus acceleration into a movement that
 * advance() walks one increment at a time. Between increments, resolveCollision() can pull the
 * body back, rewrite its movement and velocity by responseMode, and ask both bodies' resolveWith()
 * hooks to accept the collision. If the mover rejects it, its state is rolled back from a private
 * scratch copy. fallTo() plans a velocity that lands on a chosen point, and subclasses react
 * through the empty hook methods.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;

public class PhysicsBody {
	public boolean disposed;
	public BodyManager owner;
	public int sequence;
	public int group;
	/**
	 * Picks the collision test in resolveCollision: 0 with 0, or 0 with 1, uses box edges; 1 with
	 * 1 uses round bodies; any other pairing never collides.
	 */
	public int phase;
	/**
	 * Values 0 and 2 make setMovement use a single increment, and resolveCollision ignores bodies
	 * with them; a target with 3 is also ignored.
	 */
	public int shapeType;
	/**
	 * 0 stops the blocked axes, 1 halts all motion, 2 bounces; any other value only pulls the body
	 * back.
	 */
	public int responseMode;
	public int kind;
	public float timeScale;
	public float clock;
	public float clockStart;
	public float elapsed;
	/**
	 * Centre of the body; both overlap tests extend size/2 to either side of it.
	 */
	public Vector3 position;
	public Vector3 size;
	/**
	 * Displacement of the current move, split into totalSteps increments measured from
	 * startPosition.
	 */
	public Vector3 movement;
	public Vector3 startPosition;
	/**
	 * Position before the latest advance() or setPosition(); resolveCollision backs the body up to
	 * it.
	 */
	public Vector3 lastPosition;
	public Vector3 velocity;
	public Vector3 acceleration;
	/**
	 * spin.x feeds velocity.x and spin.y feeds velocity.z through applyFriction.
	 */
	public Vector2 spin;
	/**
	 * Destination recorded by fallTo.
	 */
	public Vector3 landing;
	public int step;
	public int totalSteps;
	/**
	 * Increments per unit of the largest movement component, kept in 0..1 by setResolution.
	 */
	public float resolution;
	public int frame;
	public float radius;
	public float gravity;
	public float dragX;
	public float dragY;
	public float dragZ;
	public float damping;
	public float[] bufferX;
	public float[] bufferY;
	public float[] bufferZ;
	public float angularSpeed;
	public float totalTime;
	/**
	 * Counted up by update() toward totalTime, which fallTo sets to the planned flight length.
	 */
	public float elapsedTime;
	/**
	 * Ticks left before update() disposes the body; 0 means no limit.
	 */
	public int lifetime;
	public boolean active;
	public int state;
	public boolean stuck;
	public boolean frozen;
	/**
	 * Set when an accepted collision blocked that axis; nothing in this class clears them.
	 */
	public boolean hitX;
	public boolean hitY;
	public boolean hitZ;
	/**
	 * An axis blocks a collision when either body is solid along it.
	 */
	public boolean solidX;
	public boolean solidY;
	public boolean solidZ;
	/**
	 * Snapshot taken before a collision response, so a rejected collision can be undone.
	 */
	private PhysicsBody tempResolve;
	
	/**
	 * resetValues leaves active false, so initDefaults must run last to switch the body on.
	 */
	public PhysicsBody(int group, float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		init();
		resetValues();
		sequence=-1;
		this.group=group;
		position.x=x;
		position.y=y;
		position.z=z;
		size.x=sizeX;
		size.y=sizeY;
		size.z=sizeZ;
		phase = 0;
		initDefaults();
	}
	
	/**
	 * A null source gives a reset body. initDefaults runs after copyFrom, so the flags and clock
	 * come out at their defaults, not the source's values.
	 */
	public PhysicsBody(PhysicsBody body) {
		init();
		if (body!=null) {
			copyFrom(body);
		} else {
			resetValues();
		}
		initDefaults();
	}
	
	// Private constructor for the scratch copy, which gets no scratch copy of its own
	private PhysicsBody() {
		// With false here, the scratch body builds no scratch body of its own; otherwise each
		// construction would create another without end.
		allocate(false);
		resetValues();
		initDefaults();
	}
	
	private void initDefaults() {
		disposed=false;
		active=true;
		state=0;
		stuck=false;
		frozen=false;
		solidX=true;
		solidY=true;
		solidZ=true;
		clock=0f;
		clockStart=0f;
		timeScale=1f;
		elapsed=0f;
	}
	
	public void init() {
		allocate(true);
	}
	
	/**
	 * Each call replaces every vector and buffer with a new zeroed one, so references held from
	 * before stop tracking this body.
	 */
	private void allocate(boolean recycling) {
			position=new Vector3(0f, 0f, 0f);
			size=new Vector3(0f, 0f, 0f);
			movement=new Vector3(0f, 0f, 0f);
			startPosition=new Vector3(0f, 0f, 0f);
			lastPosition=new Vector3(0f, 0f, 0f);
			velocity=new Vector3(0f, 0f, 0f);
			acceleration=new Vector3(0f, 0f, 0f);
			spin=new Vector2(0f, 0f);
			landing=new Vector3(0f, 0f, 0f);
			
			bufferX=new float[3];
			bufferY=new float[3];
			bufferZ=new float[3];
			
			if (recycling) {
				tempResolve=new PhysicsBody();
			}
	}
	
	/**
	 * Shape type, clock fields and owner-independent defaults such as timeScale are not copied.
	 * The source must still hold its vectors and buffers wherever this body holds them, because
	 * each is read element by element.
	 */
	public void copyFrom(PhysicsBody body) {
		owner=body.owner;
		sequence=body.sequence;
		group=body.group;
		if (position!=null) {
			position.set(body.position);
		}
		if (size!=null) {
			size.set(body.size);
		}
		if (movement!=null) {
			movement.set(body.movement);
		}
		step=body.step;
		totalSteps=body.totalSteps;
		if (startPosition!=null) {
			startPosition.set(body.startPosition);
		}
		if (lastPosition!=null) {
			lastPosition.set(body.lastPosition);
		}
		if (velocity!=null) {
			velocity.set(body.velocity);
		}
		if (acceleration!=null) {
			acceleration.set(body.acceleration);
		}
		if (spin!=null) {
			spin.set(body.spin);
		}
		if (landing!=null) {
			landing.set(body.landing);
		}
		elapsedTime=body.elapsedTime;
		totalTime=body.totalTime;
		gravity=body.gravity;
		dragX=body.dragX;
		dragY=body.dragY;
		dragZ=body.dragZ;
		damping=body.damping;
		resolution=body.resolution;
		responseMode=body.responseMode;
		kind=body.kind;
		angularSpeed=body.angularSpeed;
		lifetime=body.lifetime;
		disposed=body.disposed;
		active=body.active;
		state=body.state;
		stuck=body.stuck;
		frozen=body.frozen;
		// The copy length follows this body's arrays; allocate makes all of them three long.
		if (bufferX!=null) {
		  for (int i=0; i<bufferX.length; i++) {
		    bufferX[i]=body.bufferX[i];
		  }
		}
		if (bufferY!=null) {
			for (int i=0; i<bufferY.length; i++) {
	      bufferY[i]=body.bufferY[i];
	    }
		}
		if (bufferZ!=null) {
			for (int i=0; i<bufferZ.length; i++) {
	      bufferZ[i]=body.bufferZ[i];
	    }
		}
		radius=body.radius;
		phase=body.phase;
		hitX=body.hitX;
		hitY=body.hitY;
		hitZ=body.hitZ;
		solidX=body.solidX;
		solidY=body.solidY;
		solidZ=body.solidZ;
	}
	
	/**
	 * startPosition, lastPosition, radius, phase, the hit and solid flags, the buffers, owner and
	 * disposed are left as they were.
	 */
	public void resetValues() {
		sequence=-1;
		group=-1;
		if (position!=null) {
			position.x=0f;
			position.y=0f;
			position.z=0f;
		}
		if (size!=null) {
			size.x=0f;
			size.y=0f;
			size.z=0f;
		}
		if (movement!=null) {
			movement.x=0f;
			movement.y=0f;
			movement.z=0f;
		}
		if (velocity!=null) {
			velocity.x=0f;
			velocity.y=0f;
			velocity.z=0f;
		}
		if (acceleration!=null) {
			acceleration.x=0f;
			acceleration.y=0f;
			acceleration.z=0f;
		}
		if (spin!=null) {
			spin.x=0f;
			spin.y=0f;
		}
		if (landing!=null) {
			landing.x=0f;
			landing.y=0f;
			landing.z=0f;
		}
		elapsedTime=0f;
		totalTime=0f;
		step=0;
		totalSteps=0;
		gravity=0f;
		dragX=0f;
		dragY=0f;
		dragZ=0f;
		damping=0f;
		shapeType=0;
		resolution=1f;
		responseMode=0;
		kind=0;
		angularSpeed=0f;
		lifetime=0;
		active=false;
		state=0;
		stuck=false;
		frozen=false;
	}
	
	/**
	 * After this, the vector fields are null, so update(), advance() and the collision methods
	 * must not be called on this body again.
	 */
	public void dispose() {
		resetValues();
		position=null;
		size=null;
		movement=null;
		startPosition=null;
		lastPosition=null;
		velocity=null;
		acceleration=null;
		spin=null;
		landing=null;
		bufferX=null;
		bufferY=null;
		bufferZ=null;
		owner=null;
		// if tempResolve is not null then put it down.
		disposed=true;
		if (tempResolve!=null) {
			 tempResolve.dispose();
			 tempResolve=null;
		}
	}
	
	/**
	 * Order matters: spin friction and damping come first, then near-zero components are snapped,
	 * then gravity is added. A gravity step smaller than 0.001 therefore survives the snap.
	 * Example: damping 0.2 takes velocity.x from 5 to 4.
	 */
	public void update() {
		if (spin.x!=0f || spin.y!=0f) {
		  // Moves 10% of the spin into velocity each tick; fallTo plans landings around this same
		  // rate.
		  applyFriction(0.1f);
		}
		if (damping!=0f) {
		  setVelocity(velocity.x*(1f-damping), velocity.y*(1f-damping), velocity.z*(1f-damping));
		}
		// Clears drift below 0.001 so bodies settle exactly at rest.
		if (velocity.x<0.001f && velocity.x>-0.001f) {
		  velocity.x=0f;
		}
		if (velocity.y<0.001f && velocity.y>-0.001f) {
		  velocity.y=0f;
		}
		if (velocity.z<0.001f && velocity.z>-0.001f) {
		  velocity.z=0f;
		}
		if (spin.x<0.001f && spin.x>-0.001f) {
		  spin.x=0f;
		}
		if (spin.y<0.001f && spin.y>-0.001f) {
		  spin.y=0f;
		}
		addVelocity(0f, gravity, 0f);
		// Counts whole ticks but clamps to a fractional total. With totalTime 2.5 it goes 0, 1, 2,
		// then 2.5.
		if (elapsedTime<totalTime) {
			elapsedTime++;
			if (elapsedTime>totalTime) {
				elapsedTime=totalTime;
			}
		}
		// With lifetime 1, this call disposes the body; it is the last step, so nothing after it
		// touches the nulled vectors.
		if (lifetime>0) {
			lifetime--;
			if (lifetime==0) {
				dispose();
			}
		}
	}
	
	/**
	 * Returns the truncated time since clockStart. Example: timeScale 0.5 after three calls gives
	 * clock 1.5 and returns 1.
	 */
	public int advanceClock() {
		clock=clock+timeScale;
		elapsed=clock-clockStart;
    return (int) elapsed;
  }
	
	public void setSequence(int sequence) {
		this.sequence=sequence;
	}
	
	public void zeroMotion() {
		setMovement(0f, 0f, 0f);
		setVelocity(0f, 0f, 0f);
		setAcceleration(0f, 0f, 0f);
		setSpin(0f, 0f);
	}
	
	/**
	 * lastPosition is set too, so a jump leaves zero travel for resolveCollision to rank axes by
	 * or back up to.
	 */
	public void setPosition(float x, float y, float z) {
		position.x=x;
		position.y=y;
		position.z=z;
		lastPosition.x=x;
		lastPosition.y=y;
		lastPosition.z=z;
	}
	
	public void setSize(float sizeX, float sizeY, float sizeZ) {
		size.x=sizeX;
		size.y=sizeY;
		size.z=sizeZ;
	}
	
	public void setVelocity(float x, float y, float z) {
		velocity.x=x;
		velocity.y=y;
		velocity.z=z;
	}
	
	public void addVelocity(float deltaX, float deltaY, float deltaZ) {
		velocity.x=velocity.x+deltaX;
		velocity.y=velocity.y+deltaY;
		velocity.z=velocity.z+deltaZ;
	}
	
	public void setAcceleration(float x, float y, float z) {
		acceleration.x=x;
		acceleration.y=y;
		acceleration.z=z;
	}
	
	public void addAcceleration(float deltaX, float deltaY, float deltaZ) {
		acceleration.x=acceleration.x+deltaX;
		acceleration.y=acceleration.y+deltaY;
		acceleration.z=acceleration.z+deltaZ;
	}
	
	public void setSpin(float direction, float pitch) {
		spin.x=direction;
		spin.y=pitch;
	}
	
	/**
	 * Acceleration counts only for this movement; advance() clears it when the movement completes.
	 */
	public void applyVelocity() {
		setMovement(velocity.x+acceleration.x, velocity.y+acceleration.y, velocity.z+acceleration.z);
	}
	
	/**
	 * Restarts the move from the current position with step 0, which lets a collision response
	 * continue from where the body was pulled back to.
	 */
	private void setMovement(float x, float y, float z) {
		float absX;
		float absY;
		float absZ;
		float limit;
		movement.x=x;
		movement.y=y;
		movement.z=z;
		absX=(x>0) ? x : -x;
		absY=(y>0) ? y : -y;
		absZ=(z>0) ? z : -z;
		// Example: movement (3.6, -7.2, 0) gives limit 7.2, so resolution 1 yields 8 increments
		// and resolution 0.5 yields 4. Resolution 0 yields 1.
		limit=(absX>absY) ? absX : absY;
		if (limit<absZ)
			limit=absZ;
		step=0;
		if (limit>0) {
			switch (shapeType) {
			case 2:
			case 0:
				// One step
				totalSteps=1;
				break;
			default:
				// Number of steps depends on resolution
				totalSteps=(int) ((limit*resolution)+1f);
				break;
			}
		} else {
			// Zero movement means no increments, so advance() does nothing and returns 0.
			totalSteps=0;
		}
		startPosition.x=position.x;
		startPosition.y=position.y;
		startPosition.z=position.z;
		lastPosition.x=position.x;
		lastPosition.y=position.y;
		lastPosition.z=position.z;
	}
	
	public void setShapeType(int shapeType) {
		this.shapeType=shapeType;
	}
	
	// Clamped to the range 0 to 1
	public void setResolution(float resolution) {
		this.resolution=resolution;
		if (this.resolution<0f) {
			this.resolution=0f;
		}
		if (this.resolution>1f) {
			this.resolution=1f;
		}
	}
	
	public void setResponseMode(int responseMode) {
		this.responseMode=responseMode;
	}
	
	public void setGravity(float gravity) {
		this.gravity=gravity;
	}
	
	public void setDrag(float drag) {
		setDragAxes(drag, drag, drag);
	}
	
	public void setDragAxes(float dragX, float dragY, float dragZ) {
		this.dragX=dragX;
		this.dragY=dragY;
		this.dragZ=dragZ;
	}
	
	public void setDamping(float damping) {
		this.damping=damping;
	}
	
	/**
	 * Clamped to the range -10000 to 10000.
	 */
	public void setAngularSpeed(float angularSpeed) {
		this.angularSpeed=angularSpeed;
		if (this.angularSpeed>10000f) {
			this.angularSpeed=10000f;
		}
		if (this.angularSpeed<-10000f) {
			this.angularSpeed=-10000f;
		}
	}
	
	// Move one increment along the current movement; returns the
	// number of increments left
	public int advance() {
		if (step<totalSteps) {
			step++;
			lastPosition.x=position.x;
			lastPosition.y=position.y;
			lastPosition.z=position.z;
			// Each increment is computed from startPosition rather than added on, so rounding
			// never accumulates and the last increment lands exactly on start plus movement.
			// Example: movement.x 8 over 4 increments puts step 2 at start+4.
			position.x=startPosition.x+(((float) (movement.x*step))/((float) totalSteps));
			position.y=startPosition.y+(((float) (movement.y*step))/((float) totalSteps));
			position.z=startPosition.z+(((float) (movement.z*step))/((float) totalSteps));
			if (step==totalSteps) {
				// Movement is complete, so clear the acceleration
				setAcceleration(0f, 0f, 0f);
			}
		}
		return totalSteps-step;
	}
	
	/**
	 * Reports overlap to both bodies through onContact, this body first, whatever their shape,
	 * phase or solidity; it never moves either body.
	 */
	public boolean resolveOverlap(PhysicsBody target) {
		float fromX, fromY, fromZ;
		float toX,toY,toZ;
		float targetX, targetY, targetZ;
		float targetToX,targetToY,targetToZ;
		
		fromX=position.x-(size.x/2f);
		toX=(fromX+size.x)-1f;
		targetX=target.position.x-(target.size.x/2f);
		targetToX=(targetX+target.size.x)-1f;
		fromY=position.y-(size.y/2f);
		toY=(fromY+size.y)-1f;
		targetY=target.position.y-(target.size.y/2f);
		targetToY=(targetY+target.size.y)-1f;
		fromZ=position.z-(size.z/2f);
		toZ=(fromZ+size.z)-1f;
		targetZ=target.position.z-(target.size.z/2f);
		targetToZ=(targetZ+target.size.z)-1f;
		// Boxes overlap when their centres are closer than half the sum of their sizes minus 1.
		// Example: sizes 4 and 4 at x=0 and x=3 overlap, but at x=4 they do not.
		if ((fromX<=targetToX) && (targetX<=toX) && (fromY<=targetToY) && (targetY<=toY) && (fromZ<=targetToZ) && (targetZ<=toZ)) {
			// Two objects appear to be within each other.
			onContact(target);
			target.onContact(this);
			return true;
		}
		return false;
	}
	
	/**
	 * Meant to run between advance() calls, since it relies on step, totalSteps and lastPosition
	 * from the current movement. Returns true only when the mover accepts the collision.
	 */
	public boolean resolveCollision(PhysicsBody target) {
		int fromX, fromY, fromZ;
		int toX,toY,toZ;
		int targetX, targetY, targetZ;
		int targetToX,targetToY,targetToZ;
		
		// The check is one-sided: a body with shapeType 3 can still collide as the mover.
		if (shapeType==0 ||
				shapeType==2 ||
				target.shapeType==0 ||
				target.shapeType==2 ||
				target.shapeType==3) {
			// Collisions are only resolved between the remaining shape combinations.
			return false;
		}
		// An axis blocks when either body is solid along it
		boolean blockX=solidX||target.solidX;
		boolean blockY=solidY||target.solidY;
		boolean blockZ=solidZ||target.solidZ;
		// A body with no movement along any blocking axis cannot collide.
		if (movement.x!=0f && blockX || movement.y!=0f && blockY || movement.z!=0f && blockZ) {
			// Casting truncates toward zero, so edges are compared as whole cells.
			fromX=(int) (position.x-(size.x/2f));
			toX=((int) (fromX+size.x))-1;
			targetX=(int) (target.position.x-(target.size.x/2f));
			targetToX=((int) (targetX+target.size.x))-1;
			fromY=(int) (position.y-(size.y/2f));
			toY=((int) (fromY+size.y))-1;
			targetY=(int) (target.position.y-(target.size.y/2f));
			targetToY=((int) (targetY+target.size.y))-1;
			fromZ=(int) (position.z-(size.z/2f));
			toZ=((int) (fromZ+size.z))-1;
			targetZ=(int) (target.position.z-(target.size.z/2f));
			targetToZ=((int) (targetZ+target.size.z))-1;
			if ((fromX<=targetToX) && (targetX<=toX) && (fromY<=targetToY) && (targetY<=toY) && (fromZ<=targetToZ) && (targetZ<=toZ)) {
				// Two objects appear to be within each other.
				// Figure out along which axis they met.
				float overlapX, overlapY, overlapZ;
				if (((phase==0) && (target.phase==0)) ||
						((phase==1) && (target.phase==0)) ||
						((phase==0) && (target.phase==1))) {
					// An axis counts as hit when this box sits exactly one cell into the target on
					// that side while moving toward it.
					if ((fromX==targetToX && movement.x<0f) || (toX==targetX && movement.x>0f)) {
						overlapX=movement.x;
					} else {
						overlapX=0f;
					}
					if ((fromY==targetToY && movement.y<0f) || (toY==targetY && movement.y>0f)) {
						overlapY=movement.y;
					} else {
						overlapY=0f;
					}
					if ((fromZ==targetToZ && movement.z<0f) || (toZ==targetZ && movement.z>0f)) {
						overlapZ=movement.z;
					} else {
						overlapZ=0f;
					}
					// If overlap found in two dimentions, rank them by how far the object moved
					// along each axis as a way of determining which way it should bump off
					float deltaX=position.x-lastPosition.x;
					float deltaY=position.y-lastPosition.y;
					float deltaZ=position.z-lastPosition.z;
					if (deltaX<0f) {
						deltaX=-deltaX;
					}
					if (deltaY<0f) {
						deltaY=-deltaY;
					}
					if (deltaZ<0f) {
						deltaZ=-deltaZ;
					}
					// When two axes are hit, the one this body moved farther along in the last
					// increment is cleared, so the body keeps sliding that way. Example: travel 3
					// on X and 1 on Y clears X and keeps Y.
					if (overlapX!=0f) {
						if (overlapY!=0f && deltaX>deltaY) {
							overlapX=0f;
						} else if (overlapZ!=0f && deltaX>deltaZ) {
							overlapX=0f;
						}
					}
					if (overlapY!=0f) {
						if (overlapX!=0f && deltaY>deltaX) {
							overlapY=0f;
						} else if (overlapZ!=0f && deltaY>deltaZ) {
							overlapY=0f;
						}
					}
					if (overlapZ!=0f) {
						if (overlapX!=0f && deltaZ>deltaX) {
							overlapZ=0f;
						} else if (overlapY!=0f && deltaZ>deltaY) {
							overlapZ=0f;
						}
					}
					// Without an edge hit, any axis moving toward the target's centre counts. A
					// body moving away from every axis is let go, so overlapping bodies can
					// separate.
					if (overlapX==0f && overlapY==0f && overlapZ==0f) {
						if ((position.x>target.position.x && movement.x<0f) || (position.x<target.position.x && movement.x>0f)) {
							overlapX=movement.x;
						} else {
							overlapX=0f;
						}
						if ((position.y>target.position.y && movement.y<0f) || (position.y<target.position.y && movement.y>0f)) {
							overlapY=movement.y;
						} else {
							overlapY=0f;
						}
						if ((position.z>target.position.z && movement.z<0f) || (position.z<target.position.z && movement.z>0f)) {
							overlapZ=movement.z;
						} else {
							overlapZ=0f;
						}
						if (overlapX==0f && overlapY==0f && overlapZ==0f) {
							return false;
						}
					}
					// Axes that are not solid for either body never block.
					if (!blockX) {
						overlapX=0f;
					}
					if (!blockY) {
						overlapY=0f;
					}
					if (!blockZ) {
						overlapZ=0f;
					}
					if (overlapX==0f && overlapY==0f && overlapZ==0f) {
						return false;
					}
					// Snapshot this object so it can be restored if the collision is rejected.
					tempResolve.copyFrom(this);
					// Move object back to last position so that they no longer overlap
					setPosition((blockX ? lastPosition.x : position.x), (blockY ? lastPosition.y : position.y), (blockZ ? lastPosition.z : position.z));
					// Use response mode to obtain new movement ratios
					switch (responseMode) {
					// The leftover movement is the part not yet walked from the backed-up
					// position. Example: movement.x 8 over 4 increments, hit at step 3, leaves
					// 8-8*2/4 = 4.
					case 0:
						// Stop the object along the blocked axes.
						setMovement((overlapX==0f) ? movement.x-(((movement.x*(step-1))/totalSteps)) : 0f, (overlapY==0f) ? movement.y-(((movement.y*(step-1))/totalSteps)) : 0f,  (overlapZ==0f) ? movement.z-(((movement.z*(step-1))/totalSteps)) : 0f);
						// Free axes lose the average of both drags. Example: drags 0.2 and 0.4
						// keep 70% of the velocity.
						setVelocity((overlapX==0f) ? velocity.x*(1f-((dragX+target.dragX)/2f)) : 0f, (overlapY==0f) ? velocity.y*(1f-((dragY+target.dragY)/2f)) : 0f, (overlapZ==0f) ? velocity.z*(1f-((dragZ+target.dragZ)/2f)) : 0f);
						applyFriction(0.5f);
						break;
					case 1:
						// Halt all motion.
						zeroMotion();
						break;
					case 2:
						// Object bounces off.
						{
							// Hit axes stop moving and reverse velocity at 80% after drag.
							// Example: velocity.y 5 with no drag becomes -4.
							float moveX=(movement.x-(((movement.x*(step-1))/totalSteps)))*(1f-((dragX+target.dragX)/2f));
							float moveY=(1f-((dragY+target.dragY)/2f))*(movement.y-(((movement.y*(step-1))/totalSteps)));
							float moveZ=(movement.z-(((movement.z*(step-1))/totalSteps)))*(1f-((dragZ+target.dragZ)/2f));
							setMovement((overlapX!=0f) ? 0f : moveX, (overlapY!=0f) ? 0f : moveY, (overlapZ!=0f) ? 0f : moveZ);
							setVelocity((overlapX!=0f) ? -velocity.x*(1f-((dragX+target.dragX)/2f))*0.8f : (velocity.x*(1f-((dragX+target.dragX)/2f))),
									(overlapY!=0f) ? -velocity.y*(1f-((dragY+target.dragY)/2f))*0.8f : (velocity.y*(1f-((dragY+target.dragY)/2f))),
									(overlapZ!=0f) ? -velocity.z*(1f-((dragZ+target.dragZ)/2f))*0.8f : (velocity.z*(1f-((dragZ+target.dragZ)/2f))));
							// Let some energy of slide off, as well
							applyFriction(0.5f);
							break;
						}
					}
					// The target is told even when this body rejects the collision, and its answer
					// is ignored.
					boolean success;
					// Step one: make sure object A consents to the collision
					success=resolveWith(target, true, overlapX, overlapY, overlapZ);
					// Either hook may dispose this body, and then its vectors are gone, so no
					// further work is done on it.
					if (disposed) {
						return false;
					}
					if (!target.disposed) {
						// Step two: notify object B of the collision
						target.resolveWith(this, false, overlapX, overlapY, overlapZ);
						if (disposed) {
							return false;
						}
					}
					if (success) {
						// Object A accepted, so the collision goes through
						if (overlapX!=0f) {
							hitX=true;
						}
						if (overlapY!=0f) {
							hitY=true;
						}
						if (overlapZ!=0f) {
							hitZ=true;
						}
						return true;
					} else {
						// Collision rejected, so restore the snapshot.
						copyFrom(tempResolve);
						return false;
					}
				} else if (((phase==1) && (target.phase==1))) {
					// Round bodies: compare the horizontal distance with the sum of both radii.
					float margin=(size.x<size.z) ? size.x : size.z;
					float targetMargin=(target.size.x<target.size.z) ? target.size.x : target.size.z;
					float distX=position.x-target.position.x;
					float distZ=position.z-target.position.z;
					if (distX<0f) {
						distX=-distX;
					}
					if (distZ<0f) {
						distZ=-distZ;
					}
					margin=margin/2f;
					targetMargin=targetMargin/2f;
					float distance=(float) Math.sqrt((distZ*distZ)+(distX*distX));
					if ((margin+targetMargin)>=distance) {
						// Only an exact touch marks X and Z as hit; a deeper overlap falls through
						// to the centre-direction test below.
						if (((margin+targetMargin)==distance) && movement.x!=0f) {
							overlapX=movement.x;
						} else {
							overlapX=0f;
						}
						// Y still uses the integer box edges computed above.
						if ((fromY==targetToY && movement.y<0f) || (toY==targetY && movement.y>0f)) {
							overlapY=movement.y;
						} else {
							overlapY=0f;
						}
						if (((margin+targetMargin)==distance) && movement.z!=0f) {
							overlapZ=movement.z;
						} else {
							overlapZ=0f;
						}
						if (overlapX==0f && overlapY==0f && overlapZ==0f) {
							if ((position.x>target.position.x && movement.x<0f) || (position.x<target.position.x && movement.x>0f)) {
								overlapX=movement.x;
							} else {
								overlapX=0f;
							}
							if ((position.y>target.position.y && movement.y<0f) || (position.y<target.position.y && movement.y>0f)) {
								overlapY=movement.y;
							} else {
								overlapY=0f;
							}
							if ((position.z>target.position.z && movement.z<0f) || (position.z<target.position.z && movement.z>0f)) {
								overlapZ=movement.z;
							} else {
								overlapZ=0f;
							}
							if (overlapX==0f && overlapY==0f && overlapZ==0f) {
								return false;
							}
						}
						if (!blockX) {
							overlapX=0f;
						}
						if (!blockY) {
							overlapY=0f;
						}
						if (!blockZ) {
							overlapZ=0f;
						}
						if (overlapX==0f && overlapY==0f && overlapZ==0f) {
							return false;
						}
						// Snapshot this object so it can be restored if the collision is rejected.
						tempResolve.copyFrom(this);
						// Move object back to last position so that they no longer overlap
						setPosition((blockX ? lastPosition.x : position.x), (blockY ? lastPosition.y : position.y), (blockZ ? lastPosition.z : position.z));
						// Use response mode to obtain new movement ratios
						switch (responseMode) {
						case 0:
							// Stop the object along the blocked axes.
							setMovement((overlapX==0f) ? movement.x-(((movement.x*(step-1))/totalSteps)) : 0f, (overlapY==0f) ? movement.y-(((movement.y*(step-1))/totalSteps)) : 0f,  (overlapZ==0f) ? movement.z-(((movement.z*(step-1))/totalSteps)) : 0f);
							setVelocity((overlapX==0f) ? velocity.x*(1f-((dragX+target.dragX)/2f)) : 0f, (overlapY==0f) ? velocity.y*(1f-((dragY+target.dragY)/2f)) : 0f, (overlapZ==0f) ? velocity.z*(1f-((dragZ+target.dragZ)/2f)) : 0f);
							applyFriction(0.5f);
							break;
						case 1:
							// Halt all motion.
							zeroMotion();
							break;
						case 2:
							// Object bounces off.
							{
								// The new heading comes from MathUtil.mirrorAngle, given the
								// travel heading and a heading 90 degrees from the line between
								// centres. Example: 300 plus 90 wraps to 30.
								float travelAngle=MathUtil.angleBetween(0f, 0f, movement.x, movement.z);
								float wallAngle=MathUtil.angleBetween(position.x, position.z, target.position.x, target.position.z)+90f;
								float rebound=MathUtil.mirrorAngle(travelAngle, (wallAngle>360f) ? wallAngle-360f : wallAngle);
								float moveX=(movement.x-(((movement.x*(step-1))/totalSteps)))*(1f-((dragX+target.dragX)/2f));
								float moveY=(movement.y-(((movement.y*(step-1))/totalSteps)))*(1f-((dragY+target.dragY)/2f));
								// Redirect the horizontal part along the rebound angle
								float amount=MathUtil.distance(0f, 0f, moveX, (movement.z-(((movement.z*(step-1))/totalSteps)))*(1f-((dragZ+target.dragZ)/2f)));
								// The remaining horizontal distance, with drag applied, is kept
								// but sent along the rebound heading.
								float reboundX=MathUtil.xComponent(rebound, amount);
								float reboundZ=MathUtil.yComponent(rebound, amount);
								setMovement((overlapX!=0f) ? 0f : reboundX, (overlapY!=0f) ? 0f : moveY, (overlapZ!=0f) ? 0f : reboundZ);
								float velX=(overlapX!=0f) ? -velocity.x*(1f-((dragX+target.dragX)/2f))*0.8f : (velocity.x*(1f-((dragX+target.dragX)/2f)));
								float velY=(overlapY!=0f) ? -velocity.y*(1f-((dragY+target.dragY)/2f))*0.8f : (velocity.y*(1f-((dragY+target.dragY)/2f)));
								// Redirect the horizontal part along the rebound angle
								float speed=MathUtil.distance(0f, 0f, velX, (overlapZ!=0f) ? -velocity.z*(1f-((dragZ+target.dragZ)/2f))*0.8f : (velocity.z*(1f-((dragZ+target.dragZ)/2f))));
								// Horizontal velocity is redirected along the rebound heading at
								// the same speed; only Y is reversed separately.
								setVelocity(MathUtil.xComponent(rebound, speed), velY, MathUtil.yComponent(rebound, speed));
								// Let some energy of slide off, as well
								applyFriction(0.5f);
								break;
							}
						}
						boolean success;
						// Step one: make sure object A consents to the collision
						success=resolveWith(target, true, overlapX, overlapY, overlapZ);
						if (disposed) {
							return false;
						}
						if (!target.disposed) {
							// Step two: notify object B of the collision
							target.resolveWith(this, false, overlapX, overlapY, overlapZ);
							if (disposed) {
								return false;
							}
						}
						if (success) {
							// Object A accepted, so the collision goes through
							if (overlapX!=0f) {
								hitX=true;
							}
							if (overlapY!=0f) {
								hitY=true;
							}
							if (overlapZ!=0f) {
								hitZ=true;
							}
							return true;
						} else {
							// Collision rejected, so restore the snapshot.
							copyFrom(tempResolve);
							return false;
						}
					}
				}
			}
		}
		// Reached when nothing overlaps, no axis moves against a solid one, or the phases form
		// another pairing.
		return false;
	}
	
	/**
	 * Hook run by resolveOverlap on both bodies.
	 */
	public void onContact(PhysicsBody target) {}
	
	/**
	 * Hook asked for consent by resolveCollision, with primary true for the mover and false for
	 * the target. Returning false rolls the mover back.
	 */
	public boolean resolveWith(PhysicsBody target, boolean primary, float overlapX, float overlapY, float overlapZ) {return true;}
	
	/**
	 * Starting speed grows as the drop gets deeper and shrinks as ratio rises. Example: y 0, destY
	 * 100, ratio 0 and gravity 1 give speed 5.
	 */
	public void slideDown(float destX, float destY, float destZ, float ratio, float xSpin, float ySpin) {
		fallTo(destX, destY, destZ, -(((((position.y-destY)*0.09f)+ratio)-1f)*gravity/2f), xSpin, ySpin);
	}
	
	public void fallTo(float destX, float destY, float destZ, float speed, float xSpin, float ySpin) {
		float steps;
		float tempSpeed;
		float tempY;
		float tempSpin;
		boolean beyondFirstStep;
		
		// Coordinates grow toward destY as gravity is added, so destY must lie past the first
		// tick's travel.
		beyondFirstStep=!(destY<=(position.y+speed));
		if (!beyondFirstStep) {
			// Nothing to plan unless the destination lies past the first step
			return;
		}
		tempSpeed=speed;
  	tempY=position.y;
  	steps=0f;
  	// Simulates ticks until y reaches destY while still moving toward it. The loop only ends if
  	// gravity can bring that about.
  	while (!(destY<=tempY) || !(tempSpeed>0f)) {
  		tempY=tempY+tempSpeed;
  		tempSpeed=tempSpeed+gravity;
  		steps++;
  	}
  	// Take back the part of the last step that overshoots the destination
  	steps=steps-((tempY-destY)/(tempSpeed-gravity));
  	// Example: y 0, destY 10, speed 2, gravity 1 reaches 14 after 4 ticks, overshooting by 4 at
  	// last-tick speed 5, so the flight takes 3.2 ticks.
  	if (steps<=1f) {
  		return;
  	} else {
  		float spinX=0f;
  		float spinY=0f;
  		// Replays the 10% per tick spin decay from update(). Each loss becomes velocity for the
  		// ticks still left, so spinX and spinY sum the extra drift. Example: xSpin 1 over 2 ticks
  		// drifts 0.1.
  		if (xSpin!=0f || ySpin!=0f) {
		  	tempY=steps;
		  	tempSpeed=xSpin;
		  	tempSpin=ySpin;
		  	while (tempY>0f) {
			  	if (tempY>=1f) {
			  		float lossX=0.1f*tempSpeed;
			  		float lossY=0.1f*tempSpin;
			  		tempSpeed=tempSpeed-lossX;
			  		tempSpin=tempSpin-lossY;
			  		tempY--;
			  		spinX=spinX+(lossX*tempY);
			  		spinY=spinY+(lossY*tempY);
			  	} else {
			  		tempSpeed=tempSpeed-(0.1f*tempY*tempSpeed);
			  		tempSpin=tempSpin-(tempY*0.1f*tempSpin);
			  		tempY=0f;
			  	}
		  	}
  		}

  		// Horizontal velocity covers the distance left after the spin drift, spread evenly over
  		// the flight.
  		tempSpeed=destX-spinX-position.x;
  		tempSpin=destZ-spinY-position.z;
  		// Clears movement and acceleration first, so no half-finished move carries over into the
  		// planned flight.
  		zeroMotion();
  		setVelocity(tempSpeed/steps, speed, tempSpin/steps);
  		setSpin(xSpin, ySpin);
  		landing.x=destX;
  		landing.y=destY;
  		landing.z=destZ;
  		// update() counts elapsedTime up to this, marking how far through the flight the body is.
  		totalTime=steps;
  		elapsedTime=0f;
  	}
	}
	
	/**
	 * Moves a fraction of spin into velocity. Example: spin (2,-1) at 0.5 leaves (1,-0.5) and adds
	 * (1, 0, -0.5) to velocity.
	 */
	public void applyFriction(float ratio) {
		float oldSpinX=spin.x;
		float oldSpinY=spin.y;
		spin.x=spin.x-(oldSpinX*ratio);
		spin.y=spin.y-(oldSpinY*ratio);
		addVelocity(oldSpinX*ratio, 0f, oldSpinY*ratio);
	}
	
	public void setLifetime(int lifetime) {
		this.lifetime=lifetime;
	}
	
	/**
	 * The field is set before the hook runs, so onOwnerSet already sees the new owner.
	 */
	public void setOwner(BodyManager owner) {
		this.owner=owner;
		onOwnerSet(owner);
	}
	
	public BodyManager getOwner() {
		return owner;
	}
	
	public void setActive(boolean active) {
		this.active=active;
	}
	
	/**
	 * The frozen state is -1, and setStateReady restores 0.
	 */
	public void setStateFrozen() {
		state=-1;
	}
	
	public void setStateReady() {
		state=0;
	}
	
	public void onOwnerSet(BodyManager owner) {}
	
	/**
	 * Drawing hook; this class draws nothing.
	 */
	public void draw(Gl2dDraw canvas) {}
}
