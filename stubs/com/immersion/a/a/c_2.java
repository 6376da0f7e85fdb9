// Stand-in for an Immersion haptics SDK internal (a playback target, under its shrunk name): it
// holds the playback state; k(c_2) marks it playing.
package com.immersion.a.a;

import com.immersion.a.b_2;

public class c_2 {
    private b_2 state = b_2.PLAYING;

    public b_2 d() {
        return state;
    }

    public void a(b_2 state) {
        this.state = state;
    }

    public static void k(c_2 target) {
        target.a(b_2.PLAYING);
    }
}
