/*
 * Character helpers layered on CharUtils: string conversion passed to CharStrings, plus a
 * comparison that can ignore case.
 */
package app.text;

class CharHelpers extends CharUtils {

  public static String charToString(char ch) {
    return CharStrings.charToString(ch);
  }

  /**
   * Equal chars match at once; with ignoreCase, the uppercased forms are compared, then their
   * lowercase forms, so letters whose uppercase forms differ but lowercase forms agree still
   * match. For example, 'a' and 'A' both uppercase to 'A'.
   */
  public static final boolean charsMatch(char firstCharacter, char secondCharacter, boolean ignoreCase) {
    if (firstCharacter == secondCharacter) {
      return true;
    } else if (!ignoreCase) {
      return false;
    } else {
      char upperFirst = Character.toUpperCase(firstCharacter);
      char upperSecond = Character.toUpperCase(secondCharacter);
      return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
    }
  }
}
