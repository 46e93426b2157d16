/*
 * Contract for enum constants that carry an integer flag value.
 */
package app.text;

/**
 * getValue supplies a bit flag that MatchUtils combines with OR.
 */
interface FlagEnum {
  int getValue();
}
