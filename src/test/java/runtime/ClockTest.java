/*
 * Checks a monotonic clock reading against a real 20 ms sleep, and checks a saturating difference
 * of two long marks. In that difference, Long.MAX_VALUE and Long.MIN_VALUE act as infinite marks
 * that absorb any overflow instead of wrapping.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import telveren.MonotonicClock;
import telveren.MonotonicSource;
import telveren.TimeDiffKt;

public class ClockTest {
    @Test
    public void elapsedSinceAMarkIsTheTimePassedInNanos() throws Exception {
        long mark = MonotonicClock.INSTANCE.now();
        Thread.sleep(20);
        long elapsed = MonotonicClock.ClockOps.elapsedSince(mark);
        // Elapsed time is in nanoseconds, so a 20 ms sleep gives at least 20,000,000. The
        // ten-second ceiling catches a result in the wrong unit without depending on scheduler
        // timing.
        assertTrue(elapsed >= 20_000_000L && elapsed < 10_000_000_000L);
        assertTrue(MonotonicSource.INSTANCE.elapsedFrom(MonotonicSource.INSTANCE.readDuration()) >= 0);
        assertEquals("TimeSource(System.nanoTime())", MonotonicClock.INSTANCE.toString());
    }

    @Test
    public void differenceSaturatesAtTheInfiniteMarks() {
        assertEquals(7L, TimeDiffKt.diff(10, 3));
        assertEquals(Long.MIN_VALUE, TimeDiffKt.diff(0, Long.MAX_VALUE));
        assertEquals(Long.MAX_VALUE, TimeDiffKt.diff(0, Long.MIN_VALUE));
        // Subtracting -10 from nearly Long.MAX_VALUE would overflow, so the result clamps to
        // Long.MAX_VALUE instead of wrapping negative.
        assertEquals(Long.MAX_VALUE, TimeDiffKt.diff(Long.MAX_VALUE - 1, -10));
        assertEquals(Long.MIN_VALUE, TimeDiffKt.diff(Long.MIN_VALUE + 5, 10));
    }
}
