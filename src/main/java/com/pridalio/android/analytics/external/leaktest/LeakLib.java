/*
 * Loads the native library "leaktest" when the class is first used and exposes its functions as
 * static methods. getLeakInfo runs the native test and then returns the list that the native check
 * builds. memoryLeakTest fills a map in a nested loop before running the same check.
 */
package com.pridalio.android.analytics.external.leaktest;

import java.util.ArrayList;
import java.util.HashMap;

public class LeakLib {
    static {
        System.loadLibrary("leaktest");
    }

    public static native int leakTest();
    public static native ArrayList<MemoryInfo> leakCheck();
    public static native boolean isMemoryLeak();
    public static native ArrayList<MemoryInfo> getMemoryContainer();
    public static native void setStartTime(int Time);

    
    public static ArrayList<MemoryInfo> getLeakInfo() {
        leakTest();
        return leakCheck();
    }
    
    public static ArrayList<MemoryInfo> memoryLeakTest() 
    { 
        HashMap<Key, String> mymap = new HashMap<Key, String>();

        for(int i=0;i<100000;i++)
        {
            for(int j=0;j<100000;j++)
            {
                if(!mymap.containsKey(j)) 
                {
                    mymap.put(new Key(j), "Number:"+j);
                }
            }
        }
        return leakCheck();
    }
}
