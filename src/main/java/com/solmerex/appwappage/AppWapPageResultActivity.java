/*
 * Trampoline activity: creating it launches the configured store page, and any result that comes
 * back completes the flow and closes it.
 */
package com.solmerex.appwappage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppWapPageResultActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppWapLauncher.launch(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppWapLauncher.onResult();
        finish();
    }
}
