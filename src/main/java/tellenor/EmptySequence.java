/*
 * Stateless singleton sequence that yields no elements.
 */
package tellenor;

import java.util.Iterator;

import java.util.Collections;

final class EmptySequence implements SequenceSource, Takeable {
    public static final EmptySequence empty = new EmptySequence();

    private EmptySequence() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    /**
     * Any prefix of an empty sequence is empty, so the shared instance is returned whatever n is.
     */
    @Override
    public EmptySequence take(int n) {
        return EmptySequence.empty;
    }
}
