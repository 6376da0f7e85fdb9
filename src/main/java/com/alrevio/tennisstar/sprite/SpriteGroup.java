/*
 * Holds one group of up to four Player references with size, flags, a session, timing values and
 * an owner, filled in by the constructor. chance is drawn once at construction from
 * RandomUtil.chance(50). release disposes each non-null player, drops the array and clears the
 * owner; a second call finds the array null and only clears the owner again.
 */
package com.alrevio.tennisstar.sprite;

import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.match.Player;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;

public class SpriteGroup {
    public Object owner;
    public boolean flipped;
    public boolean chance;
    public boolean visible;
    public int height;
    public int width;
    public int duration;
    public RealtimeMultiplayer shape;
    public int layer = 1;
    public Player[] sprites;
    public int slot, delay;

    public SpriteGroup(int w, int h, boolean f, RealtimeMultiplayer s, int clr, boolean visible,
                       Player first, Player second, Player third, Player fourth, Object o, int delay, int duration) {
        // The clr argument is kept in slot.
        this.slot = clr;
        this.visible = visible;
        this.width = w;
        this.flipped = f;
        this.shape = s;
        this.height = h;
        this.chance = RandomUtil.chance(50);
        // Always four entries; any passed player may be null, which release skips.
        this.sprites = new Player[4];
        sprites[0] = first;
        sprites[1] = second;
        sprites[2] = third;
        sprites[3] = fourth;
        this.owner = o;
        this.delay = delay;
        this.duration = duration;
    }

    public void release() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i].dispose();
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        owner = null;
    }
}
