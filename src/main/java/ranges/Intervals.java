/*
 * Builds IntIntervals from an exclusive end.
 */
package ranges;

public final class Intervals {
    /**
     * start until end: end is exclusive, so the range is start..end-1 (empty when end <= start).
     */
    public static IntInterval create(int start, int end) {
        // Here end - 1 would wrap to MAX_VALUE, so the empty range 1..0 is returned; create(2, 5)
        // gives 2..4.
        if (end <= Integer.MIN_VALUE) return new IntInterval(1, 0);
        return new IntInterval(start, end - 1);
    }
}
