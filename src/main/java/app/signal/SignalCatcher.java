/*
 * Signal handler whose handle method does nothing, so any signal it is registered for loses its
 * default action.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalCatcher implements SignalHandler {
    @Override
    public void handle(Signal signal) {
        // Received signals are ignored.
    }
}
