/*
 * Builds a ValuePair from two values, keeping them in the given order.
 */
package calmelio;

public final class TuplesKt {
    public static final <A, B> ValuePair<A, B> pairOf(A first, B second) {
        return new ValuePair<>(first, second);
    }
}
