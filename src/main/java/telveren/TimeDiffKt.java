/*
 * Computes the span between two nanosecond readings without letting the long subtraction overflow.
 * It returns spans built by TimeSpans and combined or negated by TimeSpan.
 */
package telveren;

import java.util.concurrent.TimeUnit;

public final class TimeDiffKt {
  public static final long diff(long timeNanos, long otherNanos) {
    long result;
    // the other value is one of the infinite markers
    if ((otherNanos - 1 | 1) == Long.MAX_VALUE) return TimeSpan.negate(TimeSpans.toTimeSpan(otherNanos, TimeUnit.DAYS));
    result = timeNanos - otherNanos;
    // the subtraction overflowed: split into milliseconds and remaining nanoseconds
    if (((timeNanos ^ result) & ~(otherNanos ^ result)) < 0L) {
      result = timeNanos / 1000000;
      return TimeSpan.plus(TimeSpans.toTimeSpan(result - (otherNanos / 1000000), TimeUnit.MILLISECONDS), TimeSpans.toTimeSpan(timeNanos % 1000000 - (otherNanos % 1000000), TimeUnit.NANOSECONDS));
    } else {
      return TimeSpans.toTimeSpan(result, TimeUnit.NANOSECONDS);
    }
  }
}
