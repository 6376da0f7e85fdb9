/*
 * Overrides a so that the inflater and factory go to h.a instead of the inherited c_2 behaviour.
 */
package android.support.a.e;

import android.view.LayoutInflater;

class d_2 extends c_2
{

    d_2()
    {
    }

    @Override
    public void a(LayoutInflater layoutinflater, k inflaterfactory)
    {
        h.a(layoutinflater, inflaterfactory);
    }
}
