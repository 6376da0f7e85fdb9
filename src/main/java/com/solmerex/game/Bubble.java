/*
 * Dims the whole node except a square around a point, draws two textures in that square and
 * reports touches near the point to a listener. update eases x, y and size toward their targets.
 * Once all three match, the bubble disposes itself if autoMove is set; otherwise it becomes
 * settled and pulses its size around the base limit.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;

public class Bubble extends SceneNode {

    private float x, targetX;
    private float y, targetY;
    private float size;
    private float baseLimitSize;
    private float limitSize;
    private Texture frontImage;
    private Texture backImage;
    private float zoom;
    private BubbleListener listener;
    private boolean autoMove;
    private boolean settled;

    public Bubble(float x, float y, float w, float h,
                  float targetX, float targetY, float limitSize,
                  Texture frontImage, Texture backImage, float zoom, BubbleListener listener) {
        super(x, y, w, h);
        // Starts at the target with size three times the larger of width and height, so the first
        // updates only shrink size toward limitSize.
        this.x = targetX;
        this.targetX = targetX;
        this.y = targetY;
        this.targetY = targetY;
        this.size = 3.0f * ((w > h) ? w : h);
        this.baseLimitSize = limitSize;
        this.limitSize = limitSize;
        this.frontImage = frontImage;
        this.backImage = backImage;
        this.zoom = zoom;
        this.listener = listener;
        this.autoMove = false;
        this.settled = false;
    }

    public void setTarget(float targetX, float targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;
        // Clearing settled restores the faster 1.0 step for the new approach.
        this.settled = false;
    }

    public float getCurrentX()
    {
        return x;
    }

    public float getCurrentY()
    {
        return y;
    }

    public void setBaseLimit(float limitSize)
    {
        this.baseLimitSize = this.limitSize = limitSize;
        this.settled = false;
    }

    @Override
    public synchronized int update() {
        if (autoMove) {
            FloatRect bounds = getBounds();

            // With autoMove, the limit follows three times the larger bounds side on each update,
            // overriding any pulse value.
            this.limitSize = ((bounds.width > bounds.height) ? bounds.width : bounds.height) * 3;
        }

        // Each value closes a fifth of its gap plus a fixed step, 1.0 or 0.3 once settled. It is
        // clamped at the target so it arrives exactly: x moving from 100 toward 0 goes to 79, then
        // 62.2, and so on until a step would pass 0.
        if (x > targetX) {
            x += (targetX - x) / 5;

            if (settled) {
                x -= 0.3f;
            } else {
                x -= 1.0f;
            }

            if (x < targetX) {
                x = targetX;
            }
        } else if (x < targetX) {
            x += (targetX - x) / 5;

            if (settled) {
                x += 0.3f;
            } else {
                x += 1.0f;
            }

            if (x > targetX) {
                x = targetX;
            }
        }

        if (y > targetY) {
            y += (targetY - y) / 5;

            if (settled) {
                y -= 0.3f;
            } else {
                y -= 1.0f;
            }

            if (y < targetY) {
                y = targetY;
            }
        } else if (y < targetY) {
            y += (targetY - y) / 5;

            if (settled) {
                y += 0.3f;
            } else {
                y += 1.0f;
            }

            if (y > targetY) {
                y = targetY;
            }
        }

        if (size > limitSize) {
            size += (limitSize - size) / 5;

            if (settled) {
                size -= 0.3f;
            } else {
                size -= 1.0f;
            }

            if (size < limitSize) {
                size = limitSize;
            }
        } else if (size < limitSize) {
            size += (limitSize - size) / 5;

            if (settled) {
                size += 0.3f;
            } else {
                size += 1.0f;
            }

            if (size > limitSize) {
                size = limitSize;
            }
        }

        // Exact equality is reachable because every branch ends in a clamp.
        if (x == targetX && y == targetY && size == limitSize) {
            if (autoMove) {
                dispose();
            } else {
                settled = true;

                // once settled, pulse the size around the base limit
                if (baseLimitSize > 0.0f) {
                    // The limit alternates between base + 8 and base - 8, and each arrival starts
                    // the next swing. Starting from base, the first goal is base - 8.
                    if (limitSize < baseLimitSize) {
                        limitSize = baseLimitSize + 8.0f;
                    } else {
                        limitSize = baseLimitSize - 8.0f;
                    }
                }
            }
        }

        return super.update();
    }

    @Override
    public int handleTouch(TouchEvent event) {
        // Only action 0 is tested, and only on a bubble without autoMove. The test is made around
        // the world origin plus the current point, and the method always returns 0.
        if (event.action == 0 && !autoMove) {
            FloatRect bounds = getWorldBounds();

            if (MathUtil.circleCollides(bounds.x + x, bounds.y + y, baseLimitSize, event.x, event.y, 60)) {
                if (listener != null) {
                    listener.onHit(this);
                }
            }
        }

        return 0;
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        // zoom scales only the drawing; movement and touch testing use the unscaled size.
        float scaledSize = size * zoom;
        FloatRect bounds = getWorldBounds();
        canvas.setColor(0x00000000);
        canvas.setGlobalAlpha(160);

        // darken everything around the bubble's square
        canvas.fillRect(bounds.x, bounds.y, bounds.width, y - (scaledSize / 2));
        // Together with the strip above, these cover the areas below, left and right of the
        // scaledSize square centred on (x, y). The side strips are only scaledSize tall, so
        // nothing is covered twice.
        canvas.fillRect(bounds.x, bounds.y + y + (scaledSize / 2), bounds.width, bounds.height - (y + (scaledSize / 2)));
        canvas.fillRect(bounds.x, bounds.y + y - (scaledSize / 2), (x - (scaledSize / 2)), scaledSize);
        canvas.fillRect(bounds.x + x + (scaledSize / 2), bounds.y + y - (scaledSize / 2), bounds.width - (x + (scaledSize / 2)), scaledSize);
        canvas.resetGlobalAlpha();
        canvas.setStencilTest(false);
        // The back texture goes under the front one at alpha 160, and both are skipped once size
        // is 0 or below.
        if (size > 0.0f) {
            if (backImage != null) {
                canvas.setGlobalAlpha(160);
                canvas.drawTextureRegion(backImage, x, y, scaledSize, scaledSize, 48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
                canvas.resetGlobalAlpha();
            }

            if (frontImage != null) {
                canvas.drawTextureRegion(frontImage, x, y, scaledSize, scaledSize, 48, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
            }
        }

        super.draw(canvas);
    }
}
