/*
 * Static span arithmetic in which the long extremes act as infinities and never wrap.
 */
package telveren;

/**
 * Saturating math on time spans (see TimeSpans): an infinite span stays infinite.
 */
public final class TimeSpan {
    public static long negate(long span) {
        // Plain -Long.MIN_VALUE wraps back to MIN_VALUE, so the infinities are swapped by hand.
        return span == Long.MIN_VALUE ? Long.MAX_VALUE : span == Long.MAX_VALUE ? Long.MIN_VALUE : -span;
    }

    /**
     * An infinite operand gives that infinity; an overflowing sum saturates to the infinity of its
     * sign.
     */
    public static long plus(long span, long other) {
        if (span == Long.MAX_VALUE || span == Long.MIN_VALUE) return span;
        if (other == Long.MAX_VALUE || other == Long.MIN_VALUE) return other;
        long sum = span + other;
        // Overflow shows as a sum whose sign differs from both operands: MAX_VALUE - 1 plus 5
        // wraps negative and becomes MAX_VALUE. With mixed infinities, span is returned.
        if (((span ^ sum) & (other ^ sum)) < 0) return span < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        return sum;
    }
}
