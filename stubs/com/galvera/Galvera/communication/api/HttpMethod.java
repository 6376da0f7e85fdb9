// Stand-in for the Galvera SDK's REST methods.
package com.galvera.Galvera.communication.api;

public enum HttpMethod {
    GET, POST
}
