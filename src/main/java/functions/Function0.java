/*
 * Single-method generic interface that returns an R from no arguments.
 */
package functions;

/**
 * Zero-argument function (a property getter).
 */
public interface Function0<R> {
    R invoke();
}
