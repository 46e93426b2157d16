/*
 * Read-only iterator over an array: next returns the elements in index order, and remove always
 * throws.
 */
package kotlin.jvm.internal;

import miretra.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

final class ArrayIterator<T> implements Iterator<T>, KMappedMarker {
    private int index;

    private final T[] array;

    public ArrayIterator(final T[] array) {
        Objects.requireNonNull(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        try {
            return array[index++];
        } catch (final ArrayIndexOutOfBoundsException e) {
            // Example for length 2: a third next evaluates index++ to 2 and leaves 3 before the
            // access fails; the decrement restores 2, so hasNext stays false and later calls throw
            // the same way.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
