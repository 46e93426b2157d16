/*
 * Static helpers over SequenceSource. The lazy ones return a lambda that builds a fresh iterator
 * over sequence.iterator() on every iteration, so they can be chained and iterated again whenever
 * the source allows it.
 */
package tellenor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import functions.UnaryFunction;

/**
 * Sequence operations. All but toList and joinToString are lazy: nothing is read before iteration.
 */
class SequenceOps extends SeqImpl {
    public static SequenceSource take(SequenceSource sequence, int n) {
        // n is checked when take is called, not when the result is iterated.
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        if (n == 0) return emptySeq();
        if (sequence instanceof Takeable) return ((Takeable) sequence).take(n);
        return () -> new Iterator() {
            private final Iterator source = sequence.iterator();
            private int left = n;

            @Override
            public boolean hasNext() {
                // left is tested first, so once n items are taken the source's hasNext is never
                // called again, and an endless source is not read any further.
                return left > 0 && source.hasNext();
            }

            @Override
            public Object next() {
                if (left <= 0) throw new NoSuchElementException();
                left--;
                return source.next();
            }
        };
    }

    /**
     * joinToString with defaults: each set bit of mask replaces one argument by its default
     * (1 separator ", ", 2 prefix "", 4 postfix "", 8 limit -1, 16 truncated "...", 32 no
     * transform). With limit >= 0 only that many items are written, then truncated. marker is
     * unused.
     */
    public static String joinToString(SequenceSource sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, UnaryFunction transform, int mask, Object marker) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        // Example: items a, b, c with the default separator, prefix "[", postfix "]" and limit 2
        // give "[a, b, ...]"; an empty sequence gives "[]".
        StringBuilder buffer = new StringBuilder(prefix);
        int count = 0;
        for (Iterator it = sequence.iterator(); it.hasNext(); ) {
            Object element = it.next();
            // The separator goes in before the limit test, so the truncation text follows a
            // separator, as in "a, b, ...".
            if (++count > 1) buffer.append(separator);
            // count passes limit only when an item beyond the limit exists, so exactly limit items
            // give no truncation text; limit 0 with any item gives prefix, truncated, postfix.
            if (limit >= 0 && count > limit) break;
            // The transform result or the item goes through append(Object), so null prints as
            // "null".
            buffer.append(transform != null ? transform.invoke(element) : element);
        }
        if (limit >= 0 && count > limit) buffer.append(truncated);
        return buffer.append(postfix).toString();
    }

    public static SequenceSource filter(SequenceSource sequence, UnaryFunction predicate) {
        return filtering(sequence, predicate, true);
    }

    public static SequenceSource filterNot(SequenceSource sequence, UnaryFunction predicate) {
        return filtering(sequence, predicate, false);
    }

    /**
     * Keeps the items whose predicate result (a Boolean) equals keep.
     */
    private static SequenceSource filtering(SequenceSource sequence, UnaryFunction predicate, boolean keep) {
        return () -> new Iterator() {
            private final Iterator source = sequence.iterator();
            // Holds an item read ahead that already passed the predicate; ready says it has not
            // been consumed yet.
            private Object nextItem;
            private boolean ready;

            @Override
            public boolean hasNext() {
                // Reads until one match or the end, so repeated hasNext calls do not skip items.
                while (!ready && source.hasNext()) {
                    Object item = source.next();
                    // The result is cast to Boolean and unboxed; a null result throws
                    // NullPointerException and a non-Boolean result throws ClassCastException.
                    if ((Boolean) predicate.invoke(item) == keep) {
                        nextItem = item;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                // Clearing ready makes the next hasNext read ahead again.
                ready = false;
                return nextItem;
            }
        };
    }

    /**
     * Each iteration copies the items into a list and sorts it.
     */
    public static SequenceSource sortedWith(SequenceSource sequence, Comparator comparator) {
        return () -> {
            // The whole source is read on every iteration, so a once-only source fails the second
            // time.
            List list = toList(sequence);
            // List.sort with a null comparator uses natural ordering.
            list.sort(comparator);
            return list.iterator();
        };
    }

    public static List toList(SequenceSource sequence) {
        List list = new ArrayList();
        // Eager: it reads the source to the end, so an endless sequence never returns.
        for (Iterator it = sequence.iterator(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    public static Iterable asIterable(SequenceSource sequence) {
        return sequence::iterator;
    }

    /**
     * Lazy transform: each item is passed through function as it is read.
     */
    public static SequenceSource map(SequenceSource sequence, UnaryFunction function) {
        return () -> new Iterator() {
            private final Iterator source = sequence.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                return function.invoke(source.next());
            }
        };
    }
}
