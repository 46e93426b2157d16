/*
 * Public entry point that re-exposes three package-private character helpers, passing each call
 * through unchanged.
 */
package app.text;

public final class CharFacade extends CharHelpers {
  public static String charToString(char ch) {
    return CharHelpers.charToString(ch);
  }

  public static boolean isSpace(char ch) {
    return CharUtils.isSpace(ch);
  }

  public static int checkRadix(int radix) {
    return CharUtils.checkRadix(radix);
  }
}
