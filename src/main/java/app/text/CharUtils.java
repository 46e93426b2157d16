/*
 * Base character utilities built on java.lang.Character for digit parsing, whitespace tests and
 * radix checks.
 */
package app.text;

class CharUtils {
    public static final int digit(char ch, int radix) {
        return Character.digit(ch, radix);
    }

    /**
     * True for Java whitespace or Unicode space characters, so a no-break space, which
     * isWhitespace rejects, still counts.
     */
    public static boolean isSpace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * Returns the radix unchanged when the 2-to-36 interval contains it; otherwise throws
     * IllegalArgumentException naming the value.
     */
    public static int checkRadix(int radix) {
        ranges.IntInterval radixRange = new ranges.IntInterval(2, 36);
        if (!radixRange.contains(radix)) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + radixRange);
        } else {
            return radix;
        }
    }
}
