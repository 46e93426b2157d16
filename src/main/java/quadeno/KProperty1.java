/*
 * A property read through a receiver of type T. get(receiver) returns the value, and getGetter()
 * returns an accessor that is also a one-argument function over the same receiver type.
 */
package quadeno;

public interface KProperty1<T, V> extends PropertyInfo<V>,
        functions.Function1<T, V> {
    /**
     * Returns the value of the property for the given object.
     * @param receiver the object for which the value is requested.
     * @return the property value.
     */
    V get(T receiver);
    
    /**
     * Returns the property getter.
     */
    Property1Getter<T, V> getGetter();
    
    interface Property1Getter<T, V> extends PropertyAccessor<V>,
            functions.Function1<T, V> {
    }
}
