/*
 * A short-lived ground ring spins, fades in and out, and removes itself after 90 updates. update
 * only ages it, while draw sizes a flat texture square by radius and sets the alpha from age.
 */
package com.alrevio.tennisstar.hazard;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.TintedSprite;

public class FadeRing extends TintedSprite {

    public int age;
    private float radius;


    public FadeRing(int owner, float x, float z, float radius) {
        super(owner, x, 0.0f, z, 1.0f, 1.0f, 1.0f);
        setAngularSpeed(-4.0f);

        age = 0;
        this.radius = radius;

    }

    @Override
    public void update() {
        // Post-increment: dispose happens on the 91st update, when age is 90 before the increment.
        if (age++ >= 90) {
            dispose();
        } else {
            super.update();
        }
    }

    //-------------------------------------------------------------------------

    @Override
    public void draw(Gl2dDraw gl) {
        applyEffects(gl);

        if (age < 10) {
            // Fade-in ramp: age 5 gives 5 × 255 / 10 = 127; between ages 10 and 40, the alpha from
            // applyEffects is left unchanged.
            gl.setDrawAlpha(age * 255 / 10); // fade in
        }
        if (age > 40) {
            // Fade-out ramp: age 45 gives 5 × 255 / 10 = 127, and age 50 gives 0.
            gl.setDrawAlpha((50 - age) * 255 / 10); // fade out
        }

        gl.setDepthTest(false);
        float xo = radius;
        float zo = radius;
        Texture texture = ImageBank.effectImages[19][0];
        texture.loadTexture();
        // ring size
        texture.setVertices(-xo, 0.0f, -zo, xo, 0.0f, -zo, -xo, 0.0f, zo, xo, 0.0f, zo);
        texture.setDepth(position.z);
        texture.setPivot(0.0f, 0.0f, 0.0f);
        //ring draw position
        gl.drawTexture(texture, position.x, 0.0f, 0);
        gl.resetDrawAlpha();
        restoreState(gl);
        super.draw(gl);
    }
}
