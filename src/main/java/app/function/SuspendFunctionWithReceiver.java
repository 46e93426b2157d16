/*
 * The single-method contract that CoroutineFactory's StartContinuation calls once with its stored
 * receiver.
 */
package app.function;

import resume.Resumable;

/**
 * Suspend block with a receiver: returns its result, or CoroutineState.COROUTINE_SUSPENDED when
 * it will resume the completion later.
 */
public interface SuspendFunctionWithReceiver {
    Object invoke(Object receiver, Resumable completion);
}
