// Stand-in for the analytics SDK's server request: only the listener told of a request's response.
package com.pridalio.android.analytics.common.network;

public class RequestOperation {
    public interface IOnCompleteListener<T> {
        void onComplete(T aData);
    }
}
