// Stand-in for the leak-test library's record of one allocation, which its native part returns.
package com.pridalio.android.analytics.external.leaktest;

public class MemoryInfo {
}
