package com.alrevio.board;

import com.solmerex.game.FloatRect;
import com.alrevio.game.AnimationSprite;
import com.alrevio.ui.units.DrawUnit;

/**
 * Sprite that keeps returning to the target position last given to setBounds.
 */
public class ListCell extends AnimationSprite
{
	//--------------------------------------------------
	// Constants (or final variables)
	//--------------------------------------------------
	private final int baseMode = 1;
	private final int modeOne = 1; // 좌측으로 이동
	private final int modeTwo = 2; // 우측으로 이동
	private final int modeThree = 3; // 위로 이동
	private final int modeFour = 4; // 아래로 이동

	//--------------------------------------------------
	// Variables
	//--------------------------------------------------
	/** 셀의 목표 위치 X */
	private float targetX;
	
	/** 셀의 목표 위치 Y */
	private float targetY;
	
	/** 셀의 이동 속도 */
	private float speed;
	
	/** 셀의 애니메이션 이동 모드 */
	private int animMode;
	
	//--------------------------------------------------
	// Constructors
	//--------------------------------------------------
	public ListCell()
	{
		super();
	}

	//--------------------------------------------------
	// Override 메소드
	//--------------------------------------------------
	/**
	 * Disposes memory.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	//--------------------------------------------------
	// 크기 및 위치 설정 관련 메소드
	//--------------------------------------------------
	/**
	 * 리스트셀의 상태를 표시한다.
	 * @param select
	 */
	public void setHighlighted(boolean select)
	{
		// 하이라이트 기능 On/Off.
		if(getChildByTag(1) != null)
			((DrawUnit)getChildByTag(1)).setDisabled(select);
	}
	
	/**
	 * 리스트셀의 크기와 위치.
	 * @param x 
	 * @param y
	 * @param width
	 * @param height
	 */
	@Override
	public void setBounds(float x, float y, float width, float height)
	{
		// The target is recorded so stepSlide can put the cell back here.
		targetX = x;
		targetY = y;
		
		super.setBounds(x, y, width, height);
	}
	
	//--------------------------------------------------
	// 애니메이션 관련 메소드
	//--------------------------------------------------
	@Override
	public synchronized int update()
	{
		// The position is settled before the inherited animation step runs.
		stepSlide();
		return super.update();
	}
	
	/**
	 * 지정된 mode에 따라 인스턴스를 이동한다.
	 */
	public void stepSlide()
	{
		FloatRect rect = getWorldBounds();
		
		if(this.animMode == modeOne) // 좌측으로 이동.
		{
			rect.x -= this.speed;
			
			if(rect.x >= this.targetX)
			{
				rect.x = this.targetX;
				this.setZOrder(0.f);
				this.animMode = 0;
			}
		}
		else if(this.animMode == modeTwo) // 우측으로 이동.
		{
			rect.x += this.speed;
			
			if(rect.x <= this.targetX)
			{
				rect.x = this.targetX;
				this.setZOrder(0.f);
				this.animMode = 0;
			}
		}
		else if(this.animMode == modeThree) // 위로 이동.
		{
			rect.y -= this.speed;
			
			if(rect.y >= this.targetY)
			{
				rect.y = this.targetY;
				this.setZOrder(0.f);
				this.animMode = 0;
			}
		}
		else if(this.animMode == modeFour) // 아래로 이동.
		{
			rect.y += this.speed;
			
			if(rect.y <= this.targetY)
			{
				rect.y = this.targetY;
				this.setZOrder(0.f);
				this.animMode = 0;
			}
		}
		
		// Whenever the current world position differs from the last target, the cell is placed
		// back on the target at its current size.
		if(rect.x != this.targetX || rect.y != this.targetY)
			setBounds((float)targetX, (float)targetY, rect.width, rect.height);
	}
}
