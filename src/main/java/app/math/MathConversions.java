/*
 * Rounds a double to long but rejects NaN with an exception, where Math.round would return 0.
 */
package app.math;

class MathConversions extends MathBase {
    /**
     * Rounds half up (Math.round), saturating at Long.MIN_VALUE/MAX_VALUE; NaN has no rounding.
     */
    public static long roundToLong(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }
}
