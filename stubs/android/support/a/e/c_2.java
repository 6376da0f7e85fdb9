// Stand-in for a support-library internal (LayoutInflaterCompat's base version, under its shrunk
// name): installs the factory through LayoutInflater.setFactory.
package android.support.a.e;

import android.view.LayoutInflater;

class c_2 implements b_2 {
    @Override
    public void a(LayoutInflater layoutinflater, k inflaterfactory) {
        layoutinflater.setFactory((name, context, attrs) -> inflaterfactory.a(null, name, context, attrs));
    }
}
