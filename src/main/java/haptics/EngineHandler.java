/*
 * Dispatches messages to the engine on the given Looper's thread according to message.what. Codes
 * 6, 7 and 8 are handled, and any other code is ignored.
 */
package haptics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.immersion.a.a.e_2;
import com.immersion.a.b_2;

public class EngineHandler extends Handler {
    public final e_2 engine;

    public EngineHandler(e_2 engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                // Acts only when arg1 and arg2 both equal the two values read from the engine, so
                // a message whose values no longer match is dropped.
                if (e_2.a(this.engine).get() == message.arg1 && e_2.b(this.engine).get() == message.arg2) {
                    // In the buffering-paused state the state is switched to PLAYING and nothing
                    // else happens. Otherwise the current value and the uptime are passed on, and
                    // engine.d() runs.
                    if (e_2.c(this.engine).d() == b_2.PAUSED_DUE_TO_BUFFERING) {
                        e_2.c(this.engine).a(b_2.PLAYING);
	                    break;
                    }
                    e_2.a(this.engine, e_2.a(this.engine).get(), SystemClock.uptimeMillis());
                    this.engine.d();
                    break;
                }
                break;

            case 7:
                e_2.a(this.engine, message.arg1);
                break;
                
            case 8:
                // The whole Message is passed on here, not just its arguments.
                e_2.a(this.engine, message);
                break;
        }
    }
}
