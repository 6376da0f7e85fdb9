// Stand-in for a support-library internal (LayoutInflaterCompat for API 21, under its shrunk
// name): the same factory installation as h.
package android.support.a.e;

import android.view.LayoutInflater;

class j {
    static void a(LayoutInflater layoutinflater, k inflaterfactory) {
        h.a(layoutinflater, inflaterfactory);
    }
}
