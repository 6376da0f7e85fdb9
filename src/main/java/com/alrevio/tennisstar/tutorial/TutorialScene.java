/*
 * Runs a scripted tutorial as an ordered list of steps drawn over the scene. processSteps starts
 * steps in order (dialog, bubble, timer or pointer) until it reaches one marked pause. nextStep
 * resumes from there on a touch, a closed dialog, an ended timer or a hit on a fixed bubble. When
 * no paused step remains, the listener gets onFinished and the scene disposes itself. Children are
 * found by tag: 1 for dialogs, 2 for the bubble, 3 for the pointer, and the timer is effect id 0.
 */
package com.alrevio.tennisstar.tutorial;

import com.solmerex.game.Bubble;
import com.solmerex.game.BubbleListener;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;

// 2D 튜토리얼 장면
public class TutorialScene extends SceneNode implements TimerListener, BubbleListener, DialogListener
{
	private final String sceneName = "TutorialScene";
	
	// 단계 배열
	private TutorialStep[] steps;
	// 단계 갯수
	private int stepCount;
	// 현재 단계
	private int currentIndex;
	// 타겟 id
	private int targetId;
	private boolean running;
	private TutorialListener listener;
	
	public TutorialScene(float x, float y, float width, float height, TutorialListener listener)
	{
		super(x, y, width, height);
		// Holds at most 100 steps; addStep fills the slots in order from index 0.
		steps = new TutorialStep[100];
		for(int i = 0; i < 100; i++)
		{
			steps[i] = null;
		}
		stepCount = 0;
		// -1 means no step has started; processSteps increments before reading, so the first call
		// begins at step 0.
		currentIndex = -1;
		targetId = -1;
		running = true;
		this.listener = listener;
	}
	
	public void setListener(TutorialListener listener)
	{
		this.listener = listener;
	}
	
	public void stop()
	{
		running = false;
	}
	
	public void setTargetId(int targetId)
	{
		this.targetId = targetId;
	}
	
	public int getTargetId()
	{
		return targetId;
	}

	public int addStep(float x, float y, float duration, boolean fixed, boolean pause)
	{
		// Returns the slot the step was stored in, which equals the step count before adding.
		int index = stepCount;
		steps[stepCount] = new TutorialStep(x, y, duration, fixed, pause);
		stepCount++;
		return index;
	}
	
	public int addStep(float x, float y, boolean pause)
	{
		int index = stepCount;
		steps[stepCount] = new TutorialStep(x, y, pause);
		stepCount++;
		return index;
	}
	
	private boolean processSteps()
	{
		FloatRect bounds = getBounds();
		boolean pause = false;
		// 모든 단계를 처리할 때까지 반복
		while(currentIndex < (stepCount - 1))
		{
			// Open dialogs are removed before each step starts, so a new dialog never stacks on an
			// old one.
			clearDialogs();
			currentIndex++;
			TutorialStep step = steps[currentIndex];
			// 단계 종류
			switch(step.type)
			{
				// 대화창
				case 1:
				{
					TutorialDialog dialog = new TutorialDialog(0, 0, (int)bounds.width, (int)bounds.height, steps[currentIndex].text, 0.8f, this);
					dialog.setTag(1);
					addChild(dialog);
				}
				break;
				// 말풍선
				case 2:
				{
					float target_x = step.x;
					float target_y = step.y;
					Bubble bubble = (Bubble)getChildByTag(2);
					// 객체 위치
					if(step.duration <= 0.0f)
					{
						if(bubble == null)
						{
							target_x = bounds.x + bounds.halfWidth;
							target_y = bounds.y + bounds.halfHeight;
						}
						else
						{
							target_x = bubble.getCurrentX();
							target_y = bubble.getCurrentY();
						}
					}
					if(bubble != null)
					{
						bubble.setTarget(target_x, target_y);
						bubble.setBaseLimit(step.duration);
					}
					else
					{
						bubble = new Bubble(0.0f, 0.0f, bounds.width, bounds.height, 
																target_x, target_y, 
																step.duration, 
																ImageBank.interfaceImages[0][4],
																ImageBank.interfaceImages[0][6],
																1.2f, this);
						bubble.setTag(2);
						bubble.setZOrder(-2.0f);
						addChild(bubble);
						// A new bubble with no duration is advanced 30 updates at once.
						if(step.duration <= 0.0f)
						{
							for(int i = 0; i < 30; i++)
							{
								bubble.update();
							}
						}
					}
				}
				break;
				// 타임아웃
				case 3:
				{
					// Adds effect 0 with this scene as listener; onTimerFinished advances, and
					// nextStep disposes the effect if it is still present.
					addEffect(step.target, 0, this);
				}
				break;
				// 포인터
				case 4:
				{
					float target_x = step.targetX;
					float target_y = step.targetY;
					BlinkingPointer pointer = (BlinkingPointer)getChildByTag(3);
					if(pointer != null)
					{
						// An existing pointer is moved instead of a second one being created.
						pointer.setBounds(target_x, target_y, 1.0f, 1.0f);
					}
					else
					{
						pointer = new BlinkingPointer(target_x, target_y);
						pointer.setTag(3);
						pointer.setZOrder(-1.0f);
						addChild(pointer);
					}
				}
				break;
			}
			if(listener != null)
			{
				listener.onStepChanged(this, currentIndex);
			}
			// 다음에 계속하기 대기함
			if(steps[currentIndex].pause)
			{
				pause = true;
				break;
			}
		}
		return pause;
	}
	
	// 다음 단계로 진행하고, 남은 단계가 없으면 종료한다
	public void nextStep()
	{
		// Removes a pending timer so it cannot advance the tutorial again after a touch or dialog
		// has already done so.
		if(getEffectById(0) != null)
		{
			getEffectById(0).dispose();
		}
		if(!processSteps())
		{
			if(listener != null)
			{
				listener.onFinished(this);
			}
			dispose();
		}
	}
	
	@Override
	public int canTouch()
	{
		// Only touches that no child handled (-1) advance the tutorial; after stop() they stay
		// unhandled.
		int handled = super.canTouch();
		if(handled == -1)
		{
			if(!running)
			{
				handled = -1;
			}
			else
			{
				nextStep();
				handled = 0;
			}
		}
		return handled;
	}
	
	public void clearDialogs()
	{
		SceneNode dialog = getChildByTag(1);
		// Disposes every child tagged 1, looking the tag up again after each removal.
		while(dialog != null)
		{
			dialog.dispose();
			dialog = getChildByTag(1);
		}
	}
	
	@Override
	public synchronized void draw(Gl2dDraw gl2d)
	{
		if(listener != null)
		{
			listener.onPreDraw(gl2d);
		}
		super.draw(gl2d);
		if(listener != null)
		{
			listener.onPostDraw(gl2d);
		}
	}
	
	@Override
	public void dispose()
	{
		if(steps != null)
		{
			// Clears each step's text before dropping the array.
			for(int i = 0; i < 100; i++)
			{
				if(steps[i] != null)
				{
					steps[i].clearText();
					steps[i] = null;
				}
			}
			steps = null;
		}
		super.dispose();
	}
	
	// 타이머 종료
	@Override
	public void onTimerFinished(TimerSprite sprite, int id) 
	{
		nextStep();
	}
	
	// 말풍선 콜백
	@Override
	public void onHit(Bubble sprite)
	{
		// Only steps marked fixed advance on a bubble hit; other steps wait for a touch, timer or
		// dialog.
		if(steps[currentIndex].fixed)
		{
			nextStep();
		}
	}
	
	@Override
	public void onDialogClosed(TutorialDialog dialog)
	{
		// The dialog is removed before advancing, so processSteps does not find it still open.
		dialog.dispose();
		nextStep();
	}
}
