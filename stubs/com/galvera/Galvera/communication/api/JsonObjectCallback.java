// Stand-in for the Galvera SDK's REST callback for a JSONObject answer.
package com.galvera.Galvera.communication.api;

public interface JsonObjectCallback extends ApiCallback {
}
