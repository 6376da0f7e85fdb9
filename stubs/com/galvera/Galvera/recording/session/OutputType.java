// Stand-in for the Galvera SDK's kinds of session output files.
package com.galvera.Galvera.recording.session;

public enum OutputType {
    MICROPHONE, CAMERA
}
