package app.function;

import resume.Resumable;

/**
 * Suspend block with no receiver: returns its result, or CoroutineState.COROUTINE_SUSPENDED when
 * it will resume the completion later.
 */
public interface SuspendFunction {
    Object invoke(Resumable completion);
}
