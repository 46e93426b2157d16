/*
 * The three variance kinds a type projection can have; their declaration order fixes the ordinal
 * values.
 */
package quadeno;

/**
 * Represents the variance of a type projection.
 */
public enum Variance {
	INVARIANT,
	IN,
	OUT;
}
