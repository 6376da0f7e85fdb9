// Stand-in for the Galvera SDK's event types that the face-cam sends.
package com.galvera.Galvera.communication;

public enum EventType {
    FACECAM_SESSION_STARTED, FACECAM_SESSION_STOPPED
}
