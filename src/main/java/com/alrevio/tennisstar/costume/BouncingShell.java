/*
 * A short-lived shell particle thrown from where it is attached. On joining a parent it picks a
 * random sideways speed, upward speed, spin and start frame. Each update applies gravity and
 * bounces it off the root's bottom edge with damping and a sound. Drawing cycles a seven-frame
 * sheet and lowers alpha once getLifetime() falls below 10.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;

public class BouncingShell extends AnimatedSprite2 {
	private int frame;
    private float rotation4;
    private float velocityX;
    private float velocityY;
    private float angularVelocity;
    private final float gravity = 1.8f;

    public BouncingShell( float _x, float _y )
    {
        super(_x, _y, 1, 1);

        setAnchor(true, true, false, false, 48 );
    }

    @Override
    public void onParentSet(SceneNode _node) {
        FloatRect r = _node.getBounds();
        rotation4 = 0;
        // Sideways speed scales with parent width, e.g. a 640 wide parent and a roll of 10 gives 5
        // per update.
        velocityX = r.width * RandomUtil.randomFloat(-15, 15) / 1280;
        velocityY = RandomUtil.randomFloat(-40, -30);
        angularVelocity = RandomUtil.randomFloat(-15, 15);
		frame = RandomUtil.randomInt(0, 7);

		setLifetime(100);
        super.onParentSet(_node);
    }

    @Override
    synchronized public int update() {
        FloatRect r = getBounds();
        FloatRect r2 = getRoot().getBounds();
        // bounce off the bottom edge of the root
        if (r.y > r2.height) {
            // Snaps y back to the root's bottom edge; with 0.7 damping a fall speed of 30 becomes
            // -21.
            r.y += r2.height - r.y;
            velocityX *= 0.7f;
            velocityY *= -0.7f;
            angularVelocity *= 0.7f;

            GameStage stage = ((GameScene) getRoot()).getStage();
            if( stage != null ) {
                stage.playSound(R.raw.shell);
            }
        }

        setBounds(r.x + velocityX, r.y + velocityY, 1, 1);

        rotation4 += angularVelocity;
        velocityY += gravity;

        return super.update();
    }

    @Override
    synchronized public void draw(Gl2dDraw gl) {
        FloatRect r = getWorldBounds();
        int t = getLifetime();
        int alpha = 255;
        if( t < 10 ) {
            // Alpha scales with the remaining count, e.g. 5 gives 255 * 5 / 10 = 127.
            alpha = 255 * t / 10;
        }
        float s = 1 + (-rotation4 * 0.001f);
        gl.setGlobalAlpha(alpha);
        // Seven frames on a four-column sheet of 153 by 143 cells, so frame 5 is column 1, row 1,
        // read from source (153, 143).
        t = (getUpdateCount() + frame) % 7;
		gl.drawTextureRegion(ImageBank.gameObjectImages[0], r.x, r.y, 153 * 0.7f * s, s * (143 * 0.7f), 18, (t % 4) * 153, (t / 4) * 143, 153, 143);
        gl.resetGlobalAlpha();

        super.draw(gl);
    }
}
