package app.math;

public final class MathUtils extends MathConversions {
    /**
     * Forwards to MathConversions, which defines the rounding and range handling.
     */
    public static long toLong(double value) {
        return MathConversions.toLong(value);
    }
}
