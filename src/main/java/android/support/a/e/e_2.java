/*
 * Overrides a again, sending the call to j.a instead of d_2's h.a.
 */
package android.support.a.e;

import android.view.LayoutInflater;

class e_2 extends d_2
{

    e_2()
    {
    }

    @Override
    public void a(LayoutInflater layoutinflater, k inflaterfactory)
    {
        j.a(layoutinflater, inflaterfactory);
    }
}
