// Stand-in for the leak-test library's map key, which LeakLib.memoryLeakTest fills a map with.
package com.pridalio.android.analytics.external.leaktest;

public class Key {
    final int mId;

    public Key(int id) {
        mId = id;
    }
}
