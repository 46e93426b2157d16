/*
 * Single-method generic interface; LazyBase calls invoke to compute a lazy value.
 */
package function;

/**
 * Zero-argument function that computes a lazy value.
 */
public interface Initializer<T> {
    T invoke();
}
