/*
 * Renders a 3D model sprite inside a 2D scene node so the model follows the node's bounds. Each
 * update sets or advances the model's frame. Each draw scales the model from the node's smaller
 * side, places it at the node's bottom center and draws it with depth testing on only for that
 * call.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class AnimatedSpriteNode extends com.solmerex.game.AnimatedSprite2 {
    private Sprite sprite;
    private float scale;
    private float rotation3;
    private boolean stopped;
    private float z;

    public AnimatedSpriteNode(float _x, float _y, float _width, float _height) {
        super(_x, _y, _width, _height);

        sprite = new Sprite(ModelAssets.gameObjectModels[0], ImageBank.textureObjectImages, null);
        sprite.setPlayOnce();

        scale = 1;
        rotation3 = 0;
        z = 0;

        stopped = false;
    }

    public void stop()
    {
        stopped = true;
        if( sprite != null ) {
            sprite.setFrame(0);
        }
    }

    @Override
    synchronized public int update() {
        if( sprite != null ) {
            // While not stopped, the frame is set to 10 before every advance. stop() sets it to 0,
            // and after that updates only advance it.
            if (!stopped) {
                sprite.setFrame(10);
            }
            sprite.advanceFrame();
        }
        return super.update();
    }

    @Override
    synchronized public void draw(Gl2dDraw gl) {
        FloatRect r = getWorldBounds();
        if( sprite != null ) {
            gl.setDepthTest(true);
            float x = r.x + r.halfWidth;
            float y = r.y + r.height * 0.98f;
            // Model scale follows the smaller side, e.g. a 160 by 200 node at scale 1 gives 160 /
            // 80 = 2.
            float s = (r.width < r.height? r.width : r.height) * scale / 80;
            sprite.setScale(s, s, s);
            sprite.setRotationY(180 + rotation3);
            // The y value is flipped against the design height, turning screen-down coordinates
            // into model-up ones.
            sprite.setPosition(x, gl.designHeight - y, z);
            sprite.draw(gl);
            gl.setDepthTest(false);
        }

        super.draw(gl);
    }
}
