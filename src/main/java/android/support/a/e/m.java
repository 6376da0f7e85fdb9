/*
 * Implements y with fixed results: a(View) returns 0 and b returns true, while both void a
 * overloads do nothing. Field a starts null.
 */
package android.support.a.e;

import android.graphics.Paint;
import android.view.View;

import java.util.WeakHashMap;

class m
    implements y
{
	WeakHashMap<View, Object> a;
	
    m()
    {
        a = null;
    }

    @Override
    public int a(View view)
    {
        return 0;
    }

    @Override
    public boolean b(View view)
    {
        return true;
    }

    @Override
    public void a(View view, int i, Paint paint)
    {
    }

    @Override
    public void a(View view, boolean flag)
    {
    }
}
