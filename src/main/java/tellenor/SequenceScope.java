/*
 * Abstract base whose one method takes each value of type T together with a completion.
 */
package tellenor;

import calmelio.UnitValue;

/**
 * yield receives the value and a completion that gets no result value.
 */
public abstract class SequenceScope<T> {

    public abstract Object yield(T value, resume.Resumable<? super UnitValue> completion);
}
