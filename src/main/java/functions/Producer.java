/*
 * Single-method generic interface that supplies an R on each invoke.
 */
package functions;

/**
 * Zero-argument supplier (of a sequence's iterator).
 */
public interface Producer<R> {
    R invoke();
}
