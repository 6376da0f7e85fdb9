/*
 * Draws rectangle overlays chosen by tag: four mirrored copies of an image, a dim black fill, or a
 * colour fill that fades in or out. init stores the tag, lifetime and frame value. update counts
 * age and disposes once age reaches the duration, and draw derives alpha from age and duration. A
 * duration of -1 keeps the node alive until it is disposed elsewhere.
 */
package com.alrevio.tennisstar.effect;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;

public class FlashEffect extends SceneNode {

    private int age;
    private float alpha;
    private int duration;
    /**
     * For tag 20100 this is the image index in row 21; for tags 20102 and 20103 it is a colour
     * value passed to setColor.
     */
    private int frame;

    public FlashEffect(int itag, float ix, float iy, float isx, float isy, int idur, int iframe) {
        super(ix, iy, isx, isy);
        init(itag, idur, iframe);
    }


    public void init(int itag, int idur, int iframe) {
        setTag(itag);
    	// Z order is -1 by default, and the two fade-fill tags move to 10000.
    	setZOrder(-1);
    	
        age = 0;
    	duration = idur;
    	frame = iframe;

    	switch (itag) {
    	case 20102: 
    	    setZOrder(10000);
    	    break;
    	case 20103: 
    	    setZOrder(10000);
    	    break;
    	}
    }
    
    
    public synchronized int update() {
    	// Disposal happens when age reaches duration, yet age still advances and super.update
    	// still runs on that call.
    	if (duration != -1 && age >= duration) {
            dispose();
        }
    	age++;
        return super.update();
    }
    
    public synchronized void draw(Gl2dDraw gl) {
    	int i, opt;
        FloatRect r = getWorldBounds();
        int alpha = 255;
        int tag = getTag();
        float x = r.x;
        float y = r.y;
        gl.setRotateZ(this.alpha);
        switch (tag) {
            case 20100:
            	// Fades over the last 10 updates: duration 60 at age 55 gives 255*5/10 = 127.
            	if (duration != -1 && age > duration - 10) {
            		alpha = 255 * (duration - age) / 10;
            		gl.setGlobalAlpha(alpha);
            	}
            	// On even ages, alpha is set again at 80 percent, overriding the fade call above,
            	// so the image flickers.
            	if ((age & 1) == 0) {
        			gl.setGlobalAlpha((int) (alpha * 0.8f));
            	}
            	// one mirrored copy per screen corner
            	for (i = 0; i < 4; i++) {
            		switch (i) {
            			case 0: x = 0; y = 0; opt=0; break;
            			// Copies 1 to 3 set both flip flags, and draw ends by clearing them, so
            			// copy 0 is drawn unflipped.
            			case 1: x = r.width; y = 0; opt=9; gl.enableFlipX(); gl.disableFlipY(); break;
            			case 2: x = 0; y = r.height; opt=6; gl.disableFlipX(); gl.enableFlipY(); break;
            			case 3: x = r.width; y = r.height; opt=10; gl.enableFlipX(); gl.enableFlipY(); break;
            			default : opt=0;
            		}
            		gl.drawTextureRegion(ImageBank.effectImages[21][frame], x, y, r.width, r.height, opt, 0, 0, 100000000, 100000000);
            	}
              break;
            case 20101:
            	if (duration != -1 && age > duration - 10) {
        			alpha = 255 * (duration - age) / 10;
        			gl.setGlobalAlpha(alpha);
            	}
            	gl.setColor(0x00000000);
            	// Colour 0 is black, and alpha is scaled so full opacity becomes 100.
            	gl.setGlobalAlpha((int)(alpha * 100 / 255));
        		gl.fillRect(r.x, r.y, r.width, r.height);
              break;
            case 20102:
        		// Fades in over 20 updates: age 10 gives 127, clamped to 255 from age 20 on.
        		alpha = 255 * age / 20;
        		gl.setGlobalAlpha(alpha > 255 ? 255 : alpha);
            	gl.setColor(frame);
        		gl.fillRect(r.x, r.y, r.width, r.height);
              break;
            case 20103:
            	// Reverse of 20102: age 0 gives 255 and age 10 gives 127, clamped to 0 from age 20
            	// on.
            	alpha = 255 * (20 - age) / 20;
        		gl.setGlobalAlpha(alpha < 0 ? 0 : alpha);
            	gl.setColor(frame);
        		gl.fillRect(r.x, r.y, r.width, r.height);
              break;
        }
        gl.disableFlipX();
        gl.disableFlipY();
        gl.resetRotateZ();
        gl.resetGlobalAlpha();
        super.draw(gl);
    }
}
