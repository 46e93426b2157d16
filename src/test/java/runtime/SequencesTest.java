/*
 * Exercises the lazy sequence helpers over a SequenceSource, which is a supplier of iterators.
 * Sources built by seq return a new iterator each time, so the same numbers source can feed many
 * pipelines. constrainOnce and fromIterator instead produce sources that refuse a second
 * iteration. joinToString is called with its full positional argument list.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import tellenor.SequenceSource;
import tellenor.Sequences;

public class SequencesTest {
    /**
     * Each iterator call wraps the array anew, so a source from seq can be iterated any number of
     * times.
     */
    private static SequenceSource seq(Object... items) {
        return () -> Arrays.asList(items).iterator();
    }

    @Test
    public void lazyOperationsYieldTheExpectedItems() {
        SequenceSource numbers = seq(5, 1, 4, 2, 3);
        AtomicInteger tests = new AtomicInteger();
        // The counter shows that filter does no work when built; the predicate first runs during
        // toList.
        SequenceSource evens = Sequences.filter(numbers, n -> tests.incrementAndGet() > 0 && (Integer) n % 2 == 0);
        assertEquals(0, tests.get());
        assertEquals(Arrays.asList(4, 2), Sequences.toList(evens));
        assertEquals(Arrays.asList(5, 1, 3), Sequences.toList(Sequences.filterNot(numbers, n -> (Integer) n % 2 == 0)));
        assertEquals(Arrays.asList(5, 1), Sequences.toList(Sequences.take(numbers, 2)));
        // Taking more items than the sequence holds stops at its end, giving all five items.
        assertEquals(5, Sequences.toList(Sequences.take(numbers, 9)).size());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), Sequences.toList(Sequences.sortedWith(numbers, Comparator.naturalOrder())));
        // take after map yields the first two mapped items, 5×10 and 1×10.
        assertEquals(Arrays.asList(50, 10), Sequences.toList(Sequences.take(Sequences.map(numbers, n -> (Integer) n * 10), 2)));
        int sum = 0;
        for (Object n : Sequences.asIterable(numbers)) {
            sum += (Integer) n;
        }
        assertEquals(15, sum);
        List<String> letters = Arrays.asList("a", "b");
        SequenceSource fresh = Sequences.fromIterable(letters::iterator);
        // The iterable hands out a fresh iterator each time, so listing the source twice gives
        // equal results.
        assertEquals(Sequences.toList(fresh), Sequences.toList(fresh));
    }

    @Test
    public void emptySequenceAndZeroTakeShareOneInstance() {
        SequenceSource empty = Sequences.emptySeq();
        // Taking from the empty sequence, or taking zero from any sequence, gives back the empty
        // sequence instance itself.
        assertSame(empty, Sequences.take(empty, 3));
        assertSame(empty, Sequences.take(seq(1), 0));
        assertEquals(0, Sequences.toList(empty).size());
    }

    @Test
    public void joinToStringUsesDefaultsLimitAndTransform() {
        // These null and zero arguments still yield the ', ' separator with no brackets and no
        // truncation.
        assertEquals("1, 2, 3", Sequences.joinToString(seq(1, 2, 3), null, null, null, 0, null, null, 63, null));
        // A limit of 2 keeps two items and then appends the truncation text '...' before the
        // postfix.
        assertEquals("[1|2|...]", Sequences.joinToString(seq(1, 2, 3), "|", "[", "]", 2, null, null, 16, null));
        // A negative limit lists every item, and the transform turns each one into '#n'.
        assertEquals("#1+#2=", Sequences.joinToString(seq(1, 2), "+", "", "=", -1, "", n -> "#" + n, 0, null));
    }

    @Test
    public void negativeTakeCountIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Sequences.take(seq(1), -1));
        assertEquals("Requested element count -1 is less than zero.", e.getMessage());
    }

    @Test
    public void onceOnlySequenceRefusesASecondIteration() {
        SequenceSource once = Sequences.constrainOnce(seq(1, 2));
        // Constraining an already constrained source returns it unchanged instead of wrapping it
        // again.
        assertSame(once, Sequences.constrainOnce(once));
        assertEquals(Arrays.asList(1, 2), Sequences.toList(once));
        IllegalStateException e = assertThrows(IllegalStateException.class, once::iterator);
        assertEquals("This sequence can be consumed only once.", e.getMessage());

        // A source over a single iterator can be iterated only once, like a constrained one.
        SequenceSource overIterator = Sequences.fromIterator(Arrays.asList(7).iterator());
        assertEquals(Arrays.asList(7), Sequences.toList(overIterator));
        assertThrows(IllegalStateException.class, overIterator::iterator);
    }
}
