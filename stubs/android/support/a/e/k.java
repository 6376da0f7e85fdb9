// Stand-in for a support-library internal (LayoutInflaterFactory, under its shrunk name).
package android.support.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface k {
    View a(View parent, String name, Context context, AttributeSet attrs);
}
