/*
 * Conversions from TimeUnit values into nanosecond time spans.
 */
package telveren;

import java.util.concurrent.TimeUnit;

/**
 * A time span is a long count of nanoseconds; Long.MAX_VALUE and Long.MIN_VALUE stand for plus and
 * minus infinity.
 */
public final class TimeSpans {
    /**
     * Converts value in unit to nanoseconds, saturating at the infinities.
     */
    public static long toTimeSpan(long value, TimeUnit unit) {
        // TimeUnit.toNanos clamps overflow to Long.MAX_VALUE or Long.MIN_VALUE, which are exactly
        // the infinities.
        return unit.toNanos(value);
    }
}
