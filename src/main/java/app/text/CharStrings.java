/*
 * Converts a single char into a one-character string.
 */
package app.text;

final class CharStrings {
    public static String charToString(char ch) {
        return String.valueOf(ch);
    }
}
