/*
 * Repeats once per second while engine.h() is true and e_2.d returns an object. Each run passes
 * engine.f() and engine.g() to that object and reposts itself on its handler.
 */
package haptics;

import com.immersion.a.a.e_2;

public class PositionUpdater implements Runnable {
    public final e_2 engine;

    public PositionUpdater(e_2 engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Once this check fails, the runnable is not reposted, so the loop stops until something
        // posts it again.
        if (this.engine.h() && e_2.d(this.engine) != null) {
            e_2.d(this.engine).b(this.engine.f(), this.engine.g());
            // Reschedule once per second while active
            e_2.d(this.engine).c().removeCallbacks(this);
            e_2.d(this.engine).c().postDelayed(this, 1000);
        }
    }
}
