/*
 * Wraps a suspend block in a one-shot Resumable whose first resumeWith runs the block with the
 * given completion. Both factory methods build the same StartContinuation, and the receiverless
 * form adapts its block by ignoring the receiver. The continuation takes its context from the
 * completion, and intercept returns continuations unchanged.
 */
package app.coroutine;

import app.function.SuspendFunction;
import app.function.SuspendFunctionWithReceiver;
import resume.Resumable;
import resume.CoroutineContext;

/**
 * Creates coroutines that have not started yet: the first resumeWith runs the block. A block that
 * returns CoroutineState.COROUTINE_SUSPENDED resumes the completion itself later; any other result,
 * or a thrown Throwable (as the failure), is passed to the completion at once.
 */
class CoroutineFactory {
    public static Resumable createCoroutineWithReceiver(SuspendFunctionWithReceiver function, Object receiver, Resumable completion) {
        return new StartContinuation(function, receiver, completion);
    }

    public static Resumable createCoroutine(SuspendFunction function, Resumable completion) {
        // The receiver slot is null because the adapting lambda never reads it.
        return new StartContinuation((receiver, c) -> function.invoke(c), null, completion);
    }

    /**
     * There is no dispatcher here, so the continuation comes back as it is.
     */
    public static Resumable intercept(Resumable continuation) {
        return continuation;
    }

    private static final class StartContinuation implements Resumable {
        private final SuspendFunctionWithReceiver function;
        private final Object receiver;
        private final Resumable completion;
        /**
         * Set by the first resumeWith, so any second call throws.
         */
        private boolean started;

        StartContinuation(SuspendFunctionWithReceiver function, Object receiver, Resumable completion) {
            this.function = function;
            this.receiver = receiver;
            this.completion = completion;
        }

        @Override
        public CoroutineContext getContext() {
            return completion.getContext();
        }

        @Override
        public void resumeWith(Object value) {
            if (started) {
                throw new IllegalStateException("This coroutine had already completed");
            }
            started = true;
            Object result;
            try {
                // The resume value is ignored. The block receives the completion itself rather
                // than this continuation, so after suspending it resumes the completion directly.
                result = function.invoke(receiver, completion);
            } catch (Throwable e) {
                // The Throwable itself becomes the result, so the completion receives the
                // exception instance as its value.
                result = e;
            }
            if (result != CoroutineState.COROUTINE_SUSPENDED) {
                completion.resumeWith(result);
            }
        }
    }
}
