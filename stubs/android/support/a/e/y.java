// Stand-in for a support-library internal (ViewCompat's version interface, under its shrunk name).
package android.support.a.e;

import android.graphics.Paint;
import android.view.View;

interface y {
    int a(View view);

    boolean b(View view);

    void a(View view, int i, Paint paint);

    void a(View view, boolean flag);
}
