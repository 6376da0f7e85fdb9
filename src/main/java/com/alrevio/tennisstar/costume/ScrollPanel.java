/*
 * Scrolls its content along one axis: orientation 0 moves it vertically through setOffsetY, and
 * any other value moves it horizontally through setOffsetX. A drag sets a velocity that moves the
 * offset at once and keeps coasting in update as it decays. drawContent adds a scroll bar along
 * the trailing edge.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.IntRect;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;

public class ScrollPanel extends AnimatedSprite2 {
  /**
   * Holds the scroll distance, kept within 0..maxOffset by setOffset and scrollBy; the content is
   * shifted by its negative, truncated to int.
   */
  private float offset;
  private float maxOffset;
  private float velocity;
  private boolean dragging;
  private boolean touching;
  private int orientation;
  public ScrollPanel(float x, float y, float width, float height, int orientation) {
    super(x, y, width, height);
    this.orientation = orientation;
  }
  public int getOrientation() {
    return orientation;
  }
  public void setOffset(float newOffset) {
    offset = newOffset;
    offset = MathUtil.max((float)offset, (float)0);
    offset = MathUtil.min((float)offset, (float)maxOffset);
    if (orientation == 0) {
      this.setOffsetY((int)-offset);
    } else {
      this.setOffsetX((int)-offset);
    }
  }
  public void scrollBy(float amount) {
    offset += amount;
    offset = MathUtil.max((float)offset, (float)0);
    offset = MathUtil.min((float)offset, (float)maxOffset);
    if (orientation == 0) {
      this.setOffsetY((int)-offset);
    } else {
      this.setOffsetX((int)-offset);
    }
  }
  public float getOffset() {
    return offset;
  }
  public void setMaxOffset(float maxOffset) {
    // A negative maximum becomes 0, so the clamps in setOffset and scrollBy always leave offset at
    // 0 or above.
    this.maxOffset = maxOffset;
    if (this.maxOffset < 0) {
      this.maxOffset = 0;
    }
  }
  @Override
  public void dispose() {
    offset = 0;
    maxOffset = 0;
    velocity = 0;
    dragging = false;
    touching = false;
    super.dispose();
  }
  @Override
  public synchronized int update() {
    // let the fling slow down towards zero
    if (velocity != 0) {
      // Each update removes a quarter of the velocity and then 0.2 more toward zero, clamping at
      // zero: 10 becomes 7.3, then about 5.3.
      velocity -= velocity / 4;
      if (velocity > 0) {
        velocity -= 0.2f;
        if (velocity < 0) {
          velocity = 0;
        }
      }
      if (velocity < 0) {
        velocity += 0.2f;
        if (velocity > 0) {
          velocity = 0;
        }
      }
    }
    // This runs even at zero velocity, reapplying the clamp and the content offset on every
    // update.
    scrollBy(velocity);
    return super.update();
  }
  @Override
  public synchronized void drawContent(Gl2dDraw graphics) {
    super.drawContent(graphics);
    IntRect rect = getWorldRect();
    if (getOrientation() == 0) {
      drawBar(graphics, rect.x + rect.width, rect.y, 4, rect.height, 0);
    } else {
      drawBar(graphics, rect.x, rect.y + rect.height, rect.width, 4, 0);
    }
  }
  @Override
  public int handleTouch(TouchEvent e) {
    int didTap = super.handleTouch(e);
    // The panel handles a touch only when no child claimed it (-1); action 0 is a press, 1 a
    // release and 2 a move.
    if (didTap == -1) {
      if (e.action == 0) {
        if (containsPoint(e)) {
          touching = true;
          didTap = -1;
        }
      } else if (e.action == 1) {
        touching = false;
        dragging = false;
      } else if (e.action == 2) {
        if (touching) {
          dragging = true;
          if (orientation == 0) {
            // Velocity is the last position minus the current one, so dragging up by 12 gives +12
            // and raises the offset.
            velocity = e.lastY - e.y;
          } else if (orientation == 1) {
            velocity = e.lastX - e.x;
          }
          scrollBy(velocity);
          didTap = -1;
        }
      }
    }
    return didTap;
  }
  void drawBar(Gl2dDraw graphics, int x, int y, int width, int height, int style) {
    float offset = this.offset;
    float maxOffset = this.maxOffset;
    // No bar is drawn when there is at most 1 to scroll, which also keeps the maxOffset - 1
    // divisor below positive.
    if (maxOffset <= 1 || maxOffset <= 0) {
      return;
    }
    IntRect rect = getWorldRect();
    int barLength;
    if (getOrientation() == 0) {
      // The bar length is the visible share of the content; for example, a 400-high view with
      // maxOffset 400 on a 400 track gives 200.
      barLength = (int)(rect.height * height / (rect.height + maxOffset));
    } else {
      barLength = (int)(rect.width * width / (rect.width + maxOffset));
    }
    if (style == 1) {
      graphics.setColor(0x6B5D08);
    } else if (style == 2) {
      graphics.setColor(0x085D08);
    } else {
      graphics.setColor(0xFF754A);
    }
    graphics.fillRect(x, y, width, height);
    if (style == 1) {
      graphics.setColor(0x7B7508);
    } else if (style == 2) {
      graphics.setColor(0x087D18);
    } else {
      graphics.setColor(0xB62B00);
    }
    graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
    if (style == 1) {
      graphics.setColor(0xCEC708);
    } else if (style == 2) {
      graphics.setColor(0x08E729);
    } else {
      graphics.setColor(0xFFD4C7);
    }
    if (getOrientation() == 0) {
      // The bar travels offset / (maxOffset - 1) of the free track inside the 1-pixel border.
      graphics.fillRect(x + 1, y + 1 + (int)(offset * (height - 2 - barLength) / (maxOffset - (float)1)), width - 2, barLength);
    } else {
      graphics.fillRect(x + 1 + (int)(offset * (width - 2 - barLength) / (maxOffset - (float)1)), y + 1, barLength, height - 2);
    }
  }
}
