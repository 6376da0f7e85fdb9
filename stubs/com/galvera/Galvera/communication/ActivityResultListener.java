// Stand-in for the Galvera SDK's result listener of its screens (see view.Navigator).
package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultListener {
    void onResult(int resultCode, Intent data, Bundle bundle);
}
