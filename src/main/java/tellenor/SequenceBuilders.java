/*
 * Adapts a producer of iterators to SequenceSource; a result that is not an Iterator fails the
 * cast.
 */
package tellenor;

import java.util.Iterator;

import functions.Producer;

class SequenceBuilders {
    /**
     * Each iterator() call asks the producer for a fresh iterator.
     */
    public static SequenceSource fromIterable(Producer producer) {
        return () -> (Iterator) producer.invoke();
    }
}
