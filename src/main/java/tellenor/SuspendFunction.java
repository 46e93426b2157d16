package tellenor;

import calmelio.UnitValue;

/**
 * resume receives the continuation and a completion that gets no result value.
 */
public abstract class SuspendFunction<T> {

    public abstract Object resume(T continuation, resume.Resumable<? super UnitValue> completion);
}
