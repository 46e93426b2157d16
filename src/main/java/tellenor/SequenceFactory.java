/*
 * Supplies the shared empty sequence and once-only wrappers; OnceSequence hands its source to the
 * first iterator() call and then drops it.
 */
package tellenor;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

class SequenceFactory extends EmptySeq {
    public static SequenceSource emptySeq() {
        // The same EmptySequence.empty object is returned on every call.
        return EmptySequence.empty;
    }

    /**
     * An iterator can be walked only once, so the sequence over it is once-only too.
     */
    public static SequenceSource fromIterator(Iterator iterator) {
        // The lambda returns the same iterator every time; without the wrapper, a second pass
        // would silently see an exhausted or half-read iterator.
        return constrainOnce(() -> iterator);
    }

    /**
     * A second iterator() call throws IllegalStateException; an already constrained source comes
     * back unchanged.
     */
    public static SequenceSource constrainOnce(SequenceSource sequence) {
        return sequence instanceof OnceSequence ? sequence : new OnceSequence(sequence);
    }

    private static final class OnceSequence implements SequenceSource {
        private final AtomicReference<SequenceSource> source;

        OnceSequence(SequenceSource sequence) {
            source = new AtomicReference<>(sequence);
        }

        @Override
        public Iterator iterator() {
            // getAndSet swaps in null atomically, so even threads that race see the source only
            // once.
            SequenceSource sequence = source.getAndSet(null);
            if (sequence == null) {
                throw new IllegalStateException("This sequence can be consumed only once.");
            }
            return sequence.iterator();
        }
    }
}
