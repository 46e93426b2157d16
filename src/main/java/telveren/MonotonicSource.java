/*
 * Measures time as nanoseconds since this class was initialized, using System.nanoTime.
 * readDuration returns the current reading, and elapsedFrom subtracts an earlier mark through
 * TimeDiffKt.
 */
package telveren;

public final class MonotonicSource {
   public static final MonotonicSource INSTANCE;
   private static final long startNanos;

   static {
      INSTANCE = new MonotonicSource();
      // startNanos is fixed once at class load, so every reading shares the same origin.
      startNanos = System.nanoTime();
   }

   private MonotonicSource() {
   }

   /**
    * Only differences of nanoTime values are used, because nanoTime has no fixed origin.
    */
   private final long elapsedNanos() {
      return System.nanoTime() - startNanos;
   }

   public long readDuration() {
      return MonotonicClock.ClockOps.identity(elapsedNanos());
   }

   @Override
   public String toString() {
      return "TimeSource(System.nanoTime())";
   }

   public final long elapsedFrom(long mark) {
      return TimeDiffKt.diff(elapsedNanos(), mark);
   }
}
