// Stand-in for the Galvera SDK's REST callback for a JSONArray answer.
package com.galvera.Galvera.communication.api;

public interface JsonArrayCallback extends ApiCallback {
}
