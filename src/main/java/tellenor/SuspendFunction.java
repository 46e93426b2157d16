package tellenor;

import common.NoResult;

/**
 * resume receives the continuation and a completion that gets no result value.
 */
public abstract class SuspendFunction<T> {

    public abstract Object resume(T continuation, async.Completion<? super NoResult> completion);
}
