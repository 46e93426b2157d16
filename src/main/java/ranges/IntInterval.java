/*
 * Immutable closed int range whose bounds are kept as given, with no check that first <= last.
 */
package ranges;

/**
 * Closed range first..last; empty when first > last.
 */
public final class IntInterval {
    private final int first;
    private final int last;

    public IntInterval(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public boolean contains(int value) {
        // Both ends are inclusive; when first > last, no value passes both tests.
        return first <= value && value <= last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
