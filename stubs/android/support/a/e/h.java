// Stand-in for a support-library internal (LayoutInflaterCompat for API 11, under its shrunk
// name): installs the factory through LayoutInflater.setFactory2, which passes the parent view.
package android.support.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class h {
    static void a(LayoutInflater layoutinflater, k inflaterfactory) {
        layoutinflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return inflaterfactory.a(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return inflaterfactory.a(null, name, context, attrs);
            }
        });
    }
}
