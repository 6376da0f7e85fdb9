// Stand-in for the Galvera SDK's web screens (OAuth sign-in, adding a connection). No page is shown:
// the screen posts its extras, for this device's user, to the local server stand-in (ApiClient) at
// once and reports as the screen does: 2 with the answer in the bundle's "data", 1 on failure.
package com.galvera.Galvera.view;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.communication.api.ApiClient;
import com.galvera.Galvera.communication.api.HttpMethod;
import com.galvera.Galvera.communication.api.JsonObjectCallback;
import com.galvera.Galvera.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class Navigator {
    public static Intent createIntent(Screen screen) {
        return new Intent(screen.name());
    }

    public static void startForResult(final Intent intent, final ActivityResultListener listener) {
        JSONObject body = new JSONObject();
        try {
            for (String key : intent.getExtras().keySet())
                body.put(key, intent.getExtras().get(key));
            body.put("identifier", DeviceInfo.getDeviceId());
        } catch (JSONException e) {
            listener.onResult(1, intent, null);
            return;
        }
        ApiClient.requestJson(HttpMethod.POST, Screen.valueOf(intent.getAction()).path, body, new JsonObjectCallback() {
            @Override
            public void onProgress(long progress) {}

            @Override
            public void onError(Exception exception) {
                listener.onResult(1, intent, null);
            }

            @Override
            public void onSuccess(Object object) {
                Bundle bundle = new Bundle();
                bundle.putString("data", object.toString());
                listener.onResult(2, intent, bundle);
            }
        });
    }
}
