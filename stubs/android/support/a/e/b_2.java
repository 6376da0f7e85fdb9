// Stand-in for a support-library internal (LayoutInflaterCompat's version interface, under its
// shrunk name): sets a k factory on a LayoutInflater.
package android.support.a.e;

import android.view.LayoutInflater;

interface b_2 {
    void a(LayoutInflater layoutinflater, k inflaterfactory);
}
