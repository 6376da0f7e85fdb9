/*
 * Body that eases toward targets. update adds acceleration in proportion to the position error and
 * moves each of the six current values the fraction speed of the way to its target, then runs the
 * base physics step. reset snaps the position and current values to the targets, while setParams
 * changes only the targets and speed. Sequence 1 lets BodyManager find it as the main body, and it
 * has zero gravity.
 */
package com.solmerex.game;

public class MovingBody extends PhysicsBody {
	public float targetX, targetY, targetZ;
	public float targetA, targetB, targetC, targetD, targetE, targetF;
	public float currentA, currentB, currentC, currentD, currentE, currentF;
	public float speed;
	
	public MovingBody(float targetX, float targetY, float targetZ, float targetA, float targetB, float targetC, float targetD, float targetE, float targetF) {
		super(0, targetX, targetY, targetZ, 0.0f, 0.0f, 0.0f);
		setSequence(1);
		reset(targetX, targetY, targetZ, targetA, targetB, targetC, targetD, targetE, targetF);
		setGravity(0.0f);
	}
	
	public void reset(float targetX, float targetY, float targetZ, float targetA, float targetB, float targetC, float targetD, float targetE, float targetF) {
		setPosition(targetX, targetY, targetZ);
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
		this.currentA = this.targetA = targetA;
		this.currentB = this.targetB = targetB;
		this.currentC = this.targetC = targetC;
		this.currentD = this.targetD = targetD;
		this.currentE = this.targetE = targetE;
		this.currentF = this.targetF = targetF;
	}

	public void setParams(float targetX, float targetY, float targetZ, float targetA, float targetB, float targetC, float targetD, float targetE, float targetF, float speed) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
		this.targetA = targetA;
		this.targetB = targetB;
		this.targetC = targetC;
		this.targetD = targetD;
		this.targetE = targetE;
		this.targetF = targetF;
		this.speed = speed;
	}

	public void update() {
		float deltaX = (targetX - position.x);
		float deltaY = (targetY - position.y);
		float deltaZ = (targetZ - position.z);
		
		addAcceleration(deltaX * speed, deltaY * speed, deltaZ * speed);
		// Example with speed 0.1, current 0 and target 10: 1, then 1.9. A speed of 1 jumps
		// straight to the target, and speed stays 0 (frozen) until setParams sets it.
		currentA += (targetA - currentA) * speed;
		currentB += (targetB - currentB) * speed;
		currentC += (targetC - currentC) * speed;
		currentD += (targetD - currentD) * speed;
		currentE += (targetE - currentE) * speed;
		currentF += (targetF - currentF) * speed;
		
		super.update();
	}
}
