// Stand-in for the Galvera SDK's face-cam capture modes.
package com.galvera.Galvera;

public enum CaptureMode {
    RECORD_AUDIO, RECORD_VIDEO, PASS_THROUGH
}
