// Stand-in for the Galvera SDK's REST callbacks: what JsonObjectCallback and JsonArrayCallback share.
package com.galvera.Galvera.communication.api;

public interface ApiCallback {
    void onProgress(long progress);

    void onError(Exception exception);

    void onSuccess(Object object);
}
