/*
 * Picks one b_2 implementation once, by platform API level, in a static initializer, and forwards
 * every a call to it.
 */
package android.support.a.e;

import android.os.Build;
import android.view.LayoutInflater;

public final class a_2
{
	static b_2 a;

    static
    {
        int i = Build.VERSION.SDK_INT;
        // Levels are checked from the highest down: 21 and above get e_2, 11 to 20 get d_2, and
        // anything lower gets c_2.
        if (i >= 21)
        {
            a = new e_2();
        }
        else if (i >= 11)
        {
            a = new d_2();
        } else
        {
            a = new c_2();
        }
    }

    public static void a(LayoutInflater layoutinflater, k inflaterfactory)
    {
        a.a(layoutinflater, inflaterfactory);
    }
	
}
