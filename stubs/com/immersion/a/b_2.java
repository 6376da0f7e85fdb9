// Stand-in for an Immersion haptics SDK internal (the playback state, under its shrunk name).
package com.immersion.a;

public enum b_2 {
    PLAYING, PAUSED_DUE_TO_BUFFERING
}
