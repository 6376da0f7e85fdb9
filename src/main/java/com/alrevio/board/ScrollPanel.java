/*
 * Scrolls its child content along one axis by moving the node's offset by the negated
 * scrollPosition, within a range of 0 to maxScroll. Touch moves in handleTouch become a velocity
 * that is applied at once, and each update applies it again, decays it and, once the finger is up,
 * pulls any overshoot back into range. Crossing past either end is reported through
 * notifyEdgeReached, once for each excursion. After the children are drawn, draw overlays a bar
 * whose thumb size and position come from maxScroll and scrollPosition.
 */
package com.alrevio.board;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;
import com.alrevio.game.ColorData;

public class ScrollPanel extends SceneNode
{
	//--------------------------------------------------
	// Constants (or final variables)
	//--------------------------------------------------
	/** 세로 스크롤. */
	protected static final int VERTICAL = 1;

	/** 가로 스크롤. */
	protected static final int HORIZONTAL = 2;

	//--------------------------------------------------
	// Variables
	//--------------------------------------------------
	/** 패널의 스크롤 방향. */
	private int orientation;

	/** 현재 스크롤바 위치. */
	private float scrollPosition = 0.f;

	/** 콘텐츠의 전체 길이. */
	private float maxScroll = 0.f;

	/** 스크롤 관성. */
	private float velocity = 0.f;

	/** Drag 상태. */
	private boolean dragging = false;

	/** 패널을 터치한 상태. */
	private boolean pressed = false;

	/** 스크롤 관련 이벤트를 위임받을 객체. */
	private ScrollListener listener;

	/** 스크롤 종료지점으로 도달했는지 식별. */
	private boolean atEdge;
	
	//--------------------------------------------------
	// Setter / Getter
	//--------------------------------------------------
	/**
	 * Sets the scroll orientation.
	 * @param value (ListBoard.VERTICAL, ListBoard.HORIZONTAL)
	 */
	public void setOrientation(int value)
	{
		// VERTICAL moves the Y offset; any other value moves X, both here and in drawBar.
		orientation = value;
	}
	
	/**
	 * Sets the scroll position.
	 * @param value
	 */
	public void setScrollPosition(float value)
	{
		scrollPosition = value;
		// Clamping here means a direct set never overshoots: with maxScroll 300, 350 becomes 300
		// and -20 becomes 0.
		scrollPosition = MathUtil.max(scrollPosition, 0.f);
		scrollPosition = MathUtil.min(scrollPosition, maxScroll);

		// The cast truncates toward zero, so a position of 12.7 gives an offset of -12.
		if (orientation == VERTICAL)
			setOffsetY((int) -scrollPosition);
		else
			setOffsetX((int) -scrollPosition);
	}
	
	/**
	 * Moves scene node's position and scroll position.
	 * @param value
	 */
	public void scrollBy(float value)
	{
		// Unlike setScrollPosition, this does not clamp, so drags and flings can run past either
		// end until update pulls the position back.
		scrollPosition += value;

		if (orientation == VERTICAL)
			setOffsetY((int) -scrollPosition);
		else
			setOffsetX((int) -scrollPosition);

		// The check runs after the offset is applied, using the unclamped position.
		notifyEdgeReached();
	}
	
	/**
	 * Returns the scroll orientation.
	 * @return
	 */
	public int getOrientation()
	{
		return orientation;
	}
	
	/**
	 * Sets the content length which the panel can scroll.
	 * If the length is less than 0, it behaves as a content length is zero.
	 * @param extent
	 */
	public void setContentLength(float extent)
	{
		maxScroll = extent;
		
		// Content shorter than the view gives a negative extent, which leaves nothing to scroll.
		if(maxScroll < 0)
			maxScroll = 0;
	}
	
	//--------------------------------------------------
	// 스크롤 관련
	//--------------------------------------------------
	/**
	 * Notify to the listener when scrollPosition reached at edge(top or bottom).
	 */
	public void notifyEdgeReached()
	{
		if(listener != null)
		{
			if(scrollPosition < 0)
			{
				// atEdge latches after one callback and clears only when the position is back
				// within 0..maxScroll, so a drag held past an end fires once.
				if(!atEdge)
				{
					atEdge = true;
					listener.onReachTop();
				}
			}
			else if(scrollPosition > maxScroll)
			{
				if(!atEdge)
				{
					atEdge = true;
					listener.onReachBottom();
				}
			}
			else
				atEdge = false;
		}
	}
	
	//--------------------------------------------------
	// Override supers method.
	//--------------------------------------------------
	/**
	 * Disposes memory.
	 */
	@Override
	public void dispose()
	{
		// Resetting the motion state stops any fling or spring-back from carrying over if the node
		// is drawn or updated again.
		scrollPosition = 0.f;
		maxScroll = 0.f;
		velocity = 0.f;
		dragging = false;
		pressed = false;
		super.dispose();
	}
	
	/**
	 * Updates scrollbar scroll position.
	 */
	@Override
	public int update()
	{
		// 스크롤 관성 반영.
		scrollBy(velocity);

		// 감속적용.
		if (velocity != 0.f)
		{
			// Each frame the velocity loses a quarter, then 0.2 more toward zero without crossing
			// it: 10 becomes 7.3, and 0.2 becomes 0.15 and then 0.
			velocity -= velocity / 4.f;

			if (velocity > 0.f)
			{
				velocity -= 0.2f;

				if (velocity < 0.f)
					velocity = 0.f;
			}

			if (velocity < 0.f)
			{
				velocity += 0.2f;

				if (velocity > 0.f)
					velocity = 0.f;
			}
		}

		// 터치상태 아닐 때 감속중 경계에 도달할 경우.
		if (!pressed)
		{
			// This overwrites the decayed velocity with a quarter of the overshoot: at -40 it
			// becomes 10, so the next update moves to -30, then to -22.5, and so on.
			if (scrollPosition < 0.f)
				velocity = -scrollPosition / 4.f;
			else if (scrollPosition > maxScroll)
				velocity = (maxScroll - scrollPosition) / 4.f;
		}

		// The base result is discarded, and 0 is always returned.
		super.update();
		return 0;
	}

	/**
	 * Controls touch transactions.
	 */
	@Override
	public int handleTouch(TouchEvent touch) {

		int result = super.handleTouch(touch);

		// Scroll handling runs only when the base handler returns -1, and every path through it
		// also returns -1.
		if (result == -1)
		{
			// Touch Down
			if (touch.action == 0)
			{
				// A press must start inside the panel, and moves without a press are ignored, so
				// drags that begin elsewhere do not scroll it.
				if (containsPoint(touch))
				{
					pressed = true;
					result = -1;
				}
			}
			// Touch Up
			else if (touch.action == 1)
			{
				// Velocity is kept, so the last move carries on as a fling that update decays.
				pressed = false;
				dragging = false;
			}
			// Touch Move
			else if (touch.action == 2 && pressed)
			{
				dragging = true;

				// Previous minus current coordinate: a finger moving up 8 px gives +8, so the
				// content follows the finger, and update reuses that value as the fling speed.
				if (orientation == VERTICAL)
					velocity = touch.lastY - touch.y;
				else
					velocity = touch.lastX - touch.x;

				scrollBy(velocity);
				result = -1;
			}

			result = -1;
		}

		return result;
	}

	@Override
	public void pause()
	{
		// Clearing pressed means an interrupted gesture cannot block the spring-back, which runs
		// only while the panel is not pressed.
		pressed = false;
		dragging = false;
		super.pause();
	}

	@Override
	public void draw(Gl2dDraw gl)
	{
		if(isShown())
		{
			super.draw(gl);

			// The bar is drawn after the children so it sits on top of them.
			if (barVisibility != INVISIBLE)
				drawBar(gl);
		}
	}

	//--------------------------------------------------
	// Drawing Scroll Bar
	//--------------------------------------------------
	protected final static int INVISIBLE = 0;

	protected final static int FLOATING = 1;

	/**
	 * The int default is 0, which is INVISIBLE, so no bar is drawn until this field changes.
	 */
	private int barVisibility;

	private Texture trackCap;

	private Texture trackBody;

	private Texture thumbCap;

	private Texture thumbBody;

	private int barInsetX;

	private int barInsetY = 0;

	/**
	 * In the vertical layout trackSpan is the bar's thickness and trackSize the track length; the
	 * horizontal layout swaps these roles.
	 */
	private int trackSpan;

	private int trackSize;

	/**
	 * Counts frames of fading while not dragging, capped at 20.
	 */
	private int holdTicks = 0;

	private ColorData board;

	void drawBar(Gl2dDraw gl)
	{
		// Skipping when maxScroll is at most 1 also keeps the maxScroll - 1 divisor below
		// positive.
		if(maxScroll <= 1.f || maxScroll <= 0)
			return;

		if(board != null)
			board.apply(gl);

		// 0xcd is 205; when floating, each idle frame takes 10 more, so tick 20 leaves 5, and
		// after that nothing is drawn.
		int alpha = 0xcd;

		if(barVisibility == FLOATING && !dragging)
		{
			holdTicks++;

			if (holdTicks > 20) 
			{
				holdTicks = 20;
				return;
			}
			else
				alpha -= (holdTicks * 10);
		}

		IntRect rect = getWorldRect();
		int barX = 0, barY = 0;
		int barWidth = 0, barHeight = 0;

		if (orientation == VERTICAL)
		{
			barWidth = trackSpan;
			// The thumb shrinks as the content grows: with trackSize 200 and maxScroll 300, 40000
			// / 500 gives 80, and at the full scroll the offset is 118 * 300 / 299, which
			// truncates to 118.
			barHeight = (int) ((trackSize * trackSize) / (trackSize + maxScroll));
			barX = rect.x + barInsetX;
			barY = rect.y + 1 + barInsetY
					+ (int) ((trackSize - 2 - barHeight) * scrollPosition / (maxScroll - 1.f));

			// An overshoot above the top places the thumb before the track, so it is cut instead:
			// at scrollPosition -50 the offset is -19, barY ends 18 px early, and the height drops
			// to 62.
			if (barY < (rect.y + barInsetY))
			{
				barHeight -= (rect.y + barInsetY - barY);
				barY = rect.y + barInsetY;
			}

			if ((barY + barHeight) > (rect.y + barInsetY + trackSize))
				barHeight -= ((barY + barHeight) - (rect.y + barInsetY + trackSize));

			// A deep overshoot can clip more than the whole thumb.
			if (barHeight < 0)
				barHeight = 0;
		}
		else
		{
			barHeight = trackSize;
			// This mirrors the vertical case along X, using trackSpan as the length.
			barWidth = (int) ((trackSpan * trackSpan) / (trackSpan + maxScroll));
			barY = rect.y + barInsetY;
			barX = rect.x + barInsetX + 1
					+ (int) ((trackSpan - 2 - barWidth) * scrollPosition / (maxScroll - 1.f));

			if (barX < (rect.x + barInsetX))
			{
				barWidth -= (rect.x + barInsetX - barX);
				barX = rect.x + barInsetX;
			}

			if ((barX + barWidth) > (rect.x + barInsetX + trackSpan))
				barWidth -= ((barX + barWidth) - (rect.x + barInsetX + trackSpan));

			if (barWidth < 0)
				barWidth = 0;
		}

		// When no textures are set, a flat rectangle is drawn with the fade alpha; the textured
		// paths below do not use alpha.
		if (trackCap == null && trackBody == null && thumbCap == null && thumbBody == null)
		{
			gl.setColor(0xffd4c7);
			gl.setGlobalAlpha(alpha);
			gl.fillRect(barX, barY, barWidth, barHeight);
			gl.resetGlobalAlpha();
		}
		else
		{
			if (orientation == VERTICAL)
			{
				if (trackCap != null && trackBody != null)
				{
					// The track is padded by 2 px on each side, with a 10 px cap at each end and
					// the body filling the rest; the far cap is the same texture flipped.
					gl.drawTextureRegion(trackCap, rect.x + barInsetX - 2, rect.y + barInsetY - 2,
							trackSpan + 4, 10, 0, 0, 0, 9999, 9999);
					gl.drawTextureRegion(trackBody, rect.x + barInsetX - 2, rect.y + barInsetY - 2
							+ 10, trackSpan + 4, trackSize - 10 - 10 + 4, 0, 0, 0, 9999, 9999);
					gl.enableFlipY();
					gl.drawTextureRegion(trackCap, rect.x + barInsetX - 2, rect.y + barInsetY
							+ trackSize - 10 + 2, trackSpan + 4, 10, 0, 0, 0, 9999, 9999);
					gl.disableFlipY();
				}

				// The thumb uses the same cap, body and flipped cap layout inside its clipped
				// bounds.
				if (barHeight > 0 && thumbCap != null && thumbBody != null)
				{
					gl.drawTextureRegion(thumbCap, barX, barY, barWidth, 10, 0, 0, 0, 9999, 9999);
					gl.drawTextureRegion(thumbBody, barX, barY + 10, barWidth, barHeight - 10 - 10,
							0, 0, 0, 9999, 9999);
					gl.enableFlipY();
					gl.drawTextureRegion(thumbCap, barX, barY + barHeight - 10 - 1, barWidth, 10,
							0, 0, 0, 9999, 9999);
					gl.disableFlipY();
				}
			}
			else
			{
				if (trackCap != null && trackBody != null)
				{
					gl.drawTextureRegion(trackCap, rect.x + barInsetX - 2, rect.y + barInsetY - 2,
							10, trackSize + 4, 0, 0, 0, 9999, 9999);
					gl.drawTextureRegion(trackBody, rect.x + barInsetX - 2 + 10, rect.y + barInsetY
							- 2, trackSpan - 10 - 10 + 4, trackSize + 4, 0, 0, 0, 9999, 9999);
					gl.enableFlipX();
					gl.drawTextureRegion(trackCap, rect.x + barInsetX + trackSpan - 10 + 2, rect.y
							+ barInsetY - 2, 10, trackSize + 4, 0, 0, 0, 9999, 9999);
					gl.disableFlipX();
				}

				if (barWidth > 0 && thumbCap != null && thumbBody != null)
				{
					gl.drawTextureRegion(thumbCap, barX, barY, barWidth, 10, 0, 0, 0, 9999, 9999);
					gl.drawTextureRegion(thumbBody, barX, barY + 10, barWidth, barHeight - 10 - 10, 0, 0, 0, 9999, 9999);
					gl.enableFlipX();
					gl.drawTextureRegion(thumbCap, barX, barY + barHeight - 10 - 1, barWidth, 10, 0, 0, 0, 9999, 9999);
					gl.disableFlipX();
				}
			}
		}

		// This restores the color state that board.apply set before drawing.
		if (board != null)
			board.revert(gl);
	}
}
