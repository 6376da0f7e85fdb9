/*
 * Plain data for one tutorial step. One constructor makes a bubble step (type 2) with position,
 * duration and fixed flag; the other makes a pointer step (type 4) with a target point.
 */
package com.alrevio.tennisstar.tutorial;

// 한개의 튜토리얼 단계
public class TutorialStep 
{
	public int type;		// 단계 종류
	public boolean pause;	// 일시정지
	public float x;
	public float y;
	public float duration;
	public boolean fixed;
	public int target;
	public String text;		// 텍스트
	public float targetX;
	public float targetY;
	
	public TutorialStep(float x, float y, float duration, boolean fixed, boolean pause)
	{
		this.type = 2;
		this.pause = pause;
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.fixed = fixed;
	}
	
	public TutorialStep(float x, float y, boolean pause)
	{
		this.type = 4;
		this.pause = pause;
		this.targetX = x;
		this.targetY = y;
	}
	
	public void clearText()
	{
		text = null;
	}
}
