/*
 * Empty generic interface with one type parameter, R, and no methods.
 */
package calmelio;

public interface Function<R> {
}
