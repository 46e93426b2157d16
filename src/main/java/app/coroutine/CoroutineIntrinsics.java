package app.coroutine;

import app.continuation.CoroutineContinuation;
import app.function.SuspendFunction;
import app.function.SuspendFunctionWithReceiver;

/**
 * Static entry points that only forward to CoroutineFactory or to the shared suspended marker.
 */
public final class CoroutineIntrinsics  extends CoroutineBase{
    public static  CoroutineContinuation createUnintercepted(SuspendFunctionWithReceiver function, Object receiver, CoroutineContinuation completion) {
        return CoroutineFactory.createCoroutineWithReceiver(function, receiver, completion);
    }

    public static  CoroutineContinuation intercepted(CoroutineContinuation continuation) {
        return CoroutineFactory.intercept(continuation);
    }

    /**
     * Always the same enum constant, so callers can test for suspension by identity.
     */
    public static Object coroutineSuspended() {
        return CoroutineBase.suspendedMarker();
    }

    public static  CoroutineContinuation startUnintercepted(SuspendFunction function, CoroutineContinuation completion) {
        return CoroutineFactory.createCoroutine(function, completion);
    }
}
