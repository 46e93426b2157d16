/*
 * Static helpers over java.util.regex: they turn a group's start and end offsets into an interval,
 * fold flag values into one bitmask, and find the next match as a MatchResultLike or null.
 */
package app.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class MatchUtils {
  private static final ranges.IntInterval toRange(MatchResult match, int groupIndex) {
    return ranges.Intervals.create(match.start(groupIndex), match.end(groupIndex));
  }

  /**
   * Built from the group's start and end offsets; for a group that took no part in the match,
   * MatchResult reports both as -1.
   */
  public static final ranges.IntInterval rangeOf(MatchResult match, int groupIndex) {
    return toRange(match, groupIndex);
  }

  /**
   * ORs every flag's value into one int, and an empty iterable gives 0; for example, values 2 and
   * 8 combine to 10.
   */
  private static final int combineFlags(Iterable<? extends FlagEnum> values) {
    int flags = 0;

    for (FlagEnum value : values) {
      flags |= value.getValue();
    }

    return flags;
  }

  /**
   * Raw-typed entry point. Every element must implement FlagEnum, otherwise iteration throws
   * ClassCastException.
   */
  public static final int combineFlagsAny(Iterable values) {
    return combineFlags(values);
  }

  /**
   * Matcher.find(pos) resets the matcher and searches from pos; null means no match, and a pos
   * below zero or past the input length throws IndexOutOfBoundsException.
   */
  private static final MatchResultLike findMatchOrNull(Matcher matcher, int pos, CharSequence input) {
    return !matcher.find(pos) ? null : new RegexMatch(matcher, input);
  }

  public static final MatchResultLike findMatch(Matcher matcher, int pos, CharSequence input) {
    return findMatchOrNull(matcher, pos, input);
  }
}
