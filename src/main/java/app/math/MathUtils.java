/*
 * Makes roundToLong public by passing the value unchanged to the inherited MathConversions
 * version.
 */
package app.math;

public final class MathUtils extends MathConversions {
    public static long roundToLong(double value) {
        return MathConversions.roundToLong(value);
    }
}
