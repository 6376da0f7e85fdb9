/*
 * Spawns a randomized sprite that flies outward under damping, spins, fades and disposes after a
 * random lifetime. The constructor draws all random values once. update ages and spins the
 * particle, and draw tints and blends one frame from row 11 of effectImages. resolveWith limits
 * which bodies it collides with.
 */
package com.alrevio.tennisstar.effect;

import com.solmerex.game.PhysicsBody;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.match.TintedSprite;
import com.alrevio.tennisstar.assets.ImageBank;

public class Particle extends TintedSprite {

    private int age;
    private float angle;
    private float spin2;
    private int frame2;
    private int lifetime;
    private int tint2;

    public Particle(int tag, float ix, float iy, float iz) {
        super(tag, ix, iy, iz, 1, 1, 1);
        // Vertical velocity ranges from -12 to 2, while the other two axes range symmetrically
        // from -12 to 12.
        setVelocity(RandomUtil.randomFloat(-12, 12),
                    RandomUtil.randomFloat(-12, 2),
                    RandomUtil.randomFloat(-12, 12));
        setDamping(0.15f);

        float size = RandomUtil.randomFloat(10, 80);
        setSize(size, size, 1);

        age = 0;
        angle = RandomUtil.randomFloat(0, 360);
        spin2 = RandomUtil.randomFloat(-60, 60);
        lifetime = RandomUtil.randomInt(15, 30);
        frame2 = RandomUtil.randomInt(0, 4);
        tint2 = RandomUtil.randomInt(0, 0xFFFFFF);
    }

    public void update() {
        // The post-increment compares the age from before this update, so a lifetime of 15
        // disposes on the sixteenth call, and super.update is skipped on that call.
        if (age++ >= lifetime) {
            dispose();
        } else {
            // Only frames 0 and 1 turn, but spin decays by 5 percent on every update for all
            // frames.
            if (frame2 < 2)
                angle += spin2;
            spin2 *= 0.95f;
            super.update();
        }
    }

    public void draw(Gl2dDraw gl) {
        gl.setDepthMask(false);

        float cx = position.x;
        float cy = position.y;
        float cz = position.z;
        float sx = size.x;
        float sy = size.y;
        float sz = size.z;

        int otherFrame = frame2;
        gl.setEffectMode(2);
        // fade out over the last 10 frames
        if (age >= lifetime - 10) {
            // Example: lifetime 20 at age 15 gives (20-15)*255/10 = 127.
            gl.setGlobalAlpha((lifetime - age) * 255 / 10);
        }
        ImageBank.effectImages[11][otherFrame].setDepth(cz);
        gl.setTintColor(tint2);
        gl.setRotateZ(angle);
        gl.setBlendMode(8);
        gl.drawTextureRegion(
                ImageBank.effectImages[11][otherFrame],
                cx, cy,
                sx,
                sy,
                48, 0, 0, 100000000, 100000000);
        // Frames 2 and above are drawn a second time at the same spot whenever
        // RandomUtil.chance(15) returns true.
        if (otherFrame >= 2 && RandomUtil.chance(15)) {
            gl.drawTextureRegion(
                    ImageBank.effectImages[11][otherFrame],
                    cx, cy,
                    sx,
                    sy,
                    48, 0, 0, 100000000, 100000000);
        }
        gl.resetBlendMode();
        gl.resetRotateZ();
        gl.resetGlobalAlpha();
        gl.resetTint();
        gl.resetEffectMode();

        gl.clearPendingTexture();
        gl.setDepthMask(true);
        super.draw(gl);
    }

    // only collides with bodies tagged 10000
    public boolean resolveWith(PhysicsBody that, boolean velocityOnly, float contactX, float contactY, float contactZ) {
        // Returning false skips the superclass resolution entirely for bodies of any other group.
        if (that.group != 10000) return false;

        return super.resolveWith(that, velocityOnly, contactX, contactY, contactZ);
    }
}
