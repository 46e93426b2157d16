/*
 * Generic holder whose getValue returns the value of type T.
 */
package calmelio;

public interface LazyValue<T> {
    T getValue();
}
