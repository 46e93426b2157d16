/*
 * Covers four small runtime pieces: lazy values in every LazyMode, the race rule of PUBLICATION
 * mode, and the equality and text form of ValuePair. The fourth is closeWithSuppressed, which
 * closes a resource and then handles any close failure according to whether an earlier cause
 * exists.
 */
package runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import calmelio.LazyKt;
import calmelio.LazyMode;
import calmelio.LazyValue;
import calmelio.TuplesKt;
import calmelio.ValuePair;
import ioutil.IoUtils;

public class LazyPairIoTest {
    @Test
    public void everyModeRunsTheInitializerOnceOnFirstUse() {
        // Each mode gets its own counter, so the run-once check holds per mode. The first getValue
        // triggers the initializer and the second reuses the stored 1.
        for (LazyMode mode : LazyMode.values()) {
            AtomicInteger runs = new AtomicInteger();
            LazyValue lazy = LazyKt.lazyWithMode(mode, runs::incrementAndGet);
            assertEquals(0, runs.get());
            assertEquals(1, lazy.getValue());
            assertEquals(1, lazy.getValue());
            assertEquals(1, runs.get());
        }
        assertEquals("x", LazyKt.lazy(() -> "x").getValue());
    }

    @Test
    public void publicationKeepsTheFirstStoredValueWhenThreadsRace() throws Exception {
        // The barrier holds both initializer calls open until the other thread arrives, forcing a
        // real race. In PUBLICATION mode both threads may compute, but both callers must get the
        // same stored object, so runs is 2 while the results are identical.
        CyclicBarrier bothComputing = new CyclicBarrier(2);
        AtomicInteger runs = new AtomicInteger();
        LazyValue lazy = LazyKt.lazyWithMode(LazyMode.PUBLICATION, () -> {
            runs.incrementAndGet();
            try {
                bothComputing.await(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Object();
        });
        FutureTask<Object> other = new FutureTask<>(lazy::getValue);
        new Thread(other).start();
        Object mine = lazy.getValue();
        assertSame(mine, other.get(5, TimeUnit.SECONDS));
        assertEquals(2, runs.get());
    }

    @Test
    public void pairsCompareAndPrintTheirTwoValues() {
        ValuePair<String, Integer> pair = TuplesKt.pairOf("a", 1);
        assertEquals(new ValuePair<>("a", 1), pair);
        assertEquals("(a, 1)", pair.toString());
        assertEquals(Integer.valueOf(1), pair.getSecond());
    }

    @Test
    public void closeFailureWithoutCauseIsRethrownUnchanged() {
        IOException failure = new IOException("disk");
        try {
            IoUtils.closeWithSuppressed(() -> {
                throw failure;
            }, null);
            fail();
        } catch (Exception e) {
            // With no cause, the close failure propagates as the very same exception instance.
            assertSame(failure, e);
        }
        // A null resource is accepted and neither closes nor throws anything.
        IoUtils.closeWithSuppressed(null, null);
    }

    @Test
    public void closeFailureWithCauseIsAddedToTheCause() {
        RuntimeException cause = new RuntimeException("read");
        IOException failure = new IOException("disk");
        IoUtils.closeWithSuppressed(() -> {
            throw failure;
        }, cause);
        // Closing with the cause itself as the failure must not add the cause as its own
        // suppressed exception, so only the disk failure appears.
        IoUtils.closeWithSuppressed(() -> {
            throw cause;
        }, cause);
        assertArrayEquals(new Throwable[]{failure}, cause.getSuppressed());

        AtomicBoolean closed = new AtomicBoolean();
        // A resource that closes cleanly adds nothing to the cause.
        IoUtils.closeWithSuppressed(() -> closed.set(true), cause);
        assertTrue(closed.get());
    }
}
