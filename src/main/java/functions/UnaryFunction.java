/*
 * Single-method generic interface that takes a P and returns an R.
 */
package functions;

/**
 * One-argument function: a predicate or a transform of sequence items.
 */
public interface UnaryFunction<P, R> {
    R invoke(P p);
}
