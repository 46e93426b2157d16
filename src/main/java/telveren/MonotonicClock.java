/*
 * Singleton front for MonotonicSource. now reads elapsed nanoseconds and toString reuses the
 * source's text.
 */
package telveren;

public final class MonotonicClock {
  public static final MonotonicClock INSTANCE;

  static {
    INSTANCE = new MonotonicClock();
  }

  private MonotonicClock() {
  }

  @Override
  public String toString() {
    return MonotonicSource.INSTANCE.toString();
  }

  public long now() {
    return MonotonicSource.INSTANCE.readDuration();
  }

  /**
   * elapsedSince measures from a value that now returned earlier. identity returns its mark
   * unchanged.
   */
  public static final class ClockOps {
    public static long elapsedSince(long mark) {
      return MonotonicSource.INSTANCE.elapsedFrom(mark);
    }

    public static long identity(long mark) {
      return mark;
    }
  }
}
