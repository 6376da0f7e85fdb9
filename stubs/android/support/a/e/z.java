// Stand-in for a support-library internal (ViewCompat's layer helpers for newer APIs, under its
// shrunk name), over the platform View calls.
package android.support.a.e;

import android.graphics.Paint;
import android.view.View;

class z {
    static int a(View view) {
        return view.getLayerType();
    }

    static void a(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    static void a(View view, boolean enabled) {
        view.setSaveFromParentEnabled(enabled);
    }
}
