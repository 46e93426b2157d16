/*
 * The mutable counterpart of KProperty1, declaring nothing beyond its super-interfaces.
 */
package quadeno;

public interface KMutableProperty1<T, V> extends KProperty1<T, V>,
		PropertyInfo<V> {
}
