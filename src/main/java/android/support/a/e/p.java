/*
 * Overrides three of o's methods, passing the view and its int, Paint or boolean argument
 * unchanged to static methods of z. b is not overridden here.
 */
package android.support.a.e;

import android.graphics.Paint;
import android.view.View;

class p extends o
{

    p()
    {
    }

    @Override
    public int a(View view)
    {
        return z.a(view);
    }

    @Override
    public void a(View view, int i, Paint paint)
    {
        z.a(view, i, paint);
    }

    @Override
    public void a(View view, boolean flag)
    {
        z.a(view, flag);
    }
}
