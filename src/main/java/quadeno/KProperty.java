/*
 * A zero-argument property. get() reads the value, and getGetter() returns an accessor that is
 * itself a zero-argument function. getDelegate() exposes the delegate object.
 */
package quadeno;

public interface KProperty<V> extends PropertyInfo<V>,
        functions.Function0<V> {
    /**
     * Returns the value of the property.
     * @return the property value.
     */
    V get();
    
    /**
     * Returns the property getter.
     */
    KPropertyGetter<V> getGetter();
    
    /**
     * Returns the delegate of this property.
     */
    Object getDelegate();
    
    interface KPropertyGetter<V> extends PropertyAccessor<V>,
            functions.Function0<V> {
    }
}
