/*
 * Static entry points that forward coroutine creation and interception to CoroutineFactory. The
 * two createUnintercepted overloads cover functions with and without a receiver.
 */
package app.coroutine;

import resume.Resumable;
import app.function.SuspendFunction;
import app.function.SuspendFunctionWithReceiver;

public final class CoroutineIntrinsics  extends CoroutineBase{
    public static  Resumable createUnintercepted(SuspendFunctionWithReceiver function, Object receiver, Resumable completion) {
        return CoroutineFactory.createCoroutineWithReceiver(function, receiver, completion);
    }

    public static  Resumable intercepted(Resumable continuation) {
        return CoroutineFactory.intercept(continuation);
    }

    /**
     * Returns CoroutineState.COROUTINE_SUSPENDED, so callers can compare results to it by
     * identity.
     */
    public static Object coroutineSuspended() {
        return CoroutineBase.suspendedMarker();
    }

    public static  Resumable createUnintercepted(SuspendFunction function, Resumable completion) {
        return CoroutineFactory.createCoroutine(function, completion);
    }
}
