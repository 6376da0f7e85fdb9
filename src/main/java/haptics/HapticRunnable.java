/*
 * Wraps a c_2 instance so that posting this Runnable to a Handler or thread runs the static c_2.k
 * on that instance.
 */
package haptics;

public class HapticRunnable implements Runnable {
    public final com.immersion.a.a.c_2 target;

    public HapticRunnable(com.immersion.a.a.c_2 target) {
        this.target = target;
    }

    @Override
    public void run() {
        com.immersion.a.a.c_2.k(this.target);
    }
}
