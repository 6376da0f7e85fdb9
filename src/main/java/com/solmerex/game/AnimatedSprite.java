/*
 * Scene node that draws a paged string through Gl2dDraw and moves to the next page on each
 * touch-down. The page count is only known after the first draw, because draw measures it with the
 * canvas and keeps that canvas for handleTouch, so touches before then are ignored. The listener
 * gets a number from a '|' prefix at construction, a tag number for each new page, and
 * onAnimationEnd when a touch-down comes while the last page is shown.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;

public class AnimatedSprite extends SceneNode {

    private String frameCodes;
    private int startFrame;
    private int colorIndex;
    private int layer;
    private int alpha;
    private SlotTable texture;
    private int frameIndex;
    private int frameTotal;
    private Gl2dDraw renderer;
    private AnimatedSpriteListener listener;

    public AnimatedSprite(float worldX, float worldY, float width, float height, String frameCodes, int startFrame, int colorIndex, int layer, int alpha, SlotTable texture, AnimatedSpriteListener listener) {

        super(worldX, worldY, width, height);

        this.frameCodes = frameCodes;
        this.startFrame = startFrame;
        this.colorIndex = colorIndex;
        this.layer = layer;
        this.alpha = alpha;
        this.texture = texture;
        this.listener = listener;

        frameIndex = 0;
        // -1 means the page count is not measured yet; the first draw fills it in.
        frameTotal = -1;
        renderer = null;

        // A leading '|' carries two digits that are read as a number, e.g. "|07rest" reports 7 to
        // onFrameSet.
        if(this.frameCodes != null && frameCodes.charAt(0) == '|' && this.listener != null) {
            this.listener.onFrameSet(Integer.parseInt(this.frameCodes.substring(1, 3)));
        }
    }

    @Override
    public void dispose() {
        frameCodes = null;
        listener = null;

        if (texture != null) {
            texture.clear();
            texture = null;
        }

        super.dispose();
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {

        FloatRect textRect = getWorldBounds();
        this.renderer = canvas;

        float x = textRect.x;
        float y = textRect.y;
        float w = textRect.width;
        float h = textRect.height;

        canvas.setColor(colorIndex);
        canvas.setFontSize(layer);
        // The spacing from alpha applies to this string only and is reset to 0 afterwards, because
        // the canvas is shared by every node.
        canvas.setTextSpace(alpha);
        if (frameTotal == -1)
            frameTotal = canvas.countPages(frameCodes, w, h, 0, texture);

        canvas.drawString(frameCodes, x, y, startFrame, w, h, frameIndex, 0, texture);

        canvas.setTextSpace(0);

        super.draw(canvas);
    }

    @Override
    public int handleTouch(TouchEvent e) {

        if(e.action == 0  && frameTotal != -1) {
            if(initialize()) {
                if(renderer != null) {
                    FloatRect textRect = getWorldBounds();
                    float w = textRect.width;
                    float h = textRect.height;

                    if(listener != null){
                        renderer.setFontSize(layer);
                        renderer.setTextSpace(alpha);
                        // The tag is read for the page just reached, with the same font size and
                        // spacing as draw, so that the page breaks match.
                        int textColor = renderer.getTagNumber(frameCodes, w, h, frameIndex, 0, texture);
                        listener.onFrameSet(textColor);
                        renderer.setTextSpace(0);
                    }
                }
            } else {
                if(listener != null)
                    listener.onAnimationEnd(this);
            }
        }

        return 0;
    }

    public boolean initialize() {

        boolean isProcessing = false;

        // Stops at the last page: with 3 pages the index goes 0 to 1 to 2, and the next call
        // returns false.
        if (frameIndex < frameTotal-1) {
            frameIndex++;
            isProcessing = true;
        }

        return isProcessing;
    }
}
