/*
 * Implemented by EmptySequence, which returns its shared empty instance from take.
 */
package tellenor;

/**
 * 可以取前若干项的序列
 */
public interface Takeable<T> extends SequenceSource<T> {
    SequenceSource<T> take(int count);

}
