/*
 * A property that adds a Setter, which is a one-argument function returning UnitValue.
 */
package quadeno;

import calmelio.UnitValue;

public interface KMutableProperty<V> extends KProperty<V>,
        PropertyInfo<V> {
    Setter<V> getSetter();
    
    interface Setter<V> extends ValueHolder<V>,
            functions.Function1<V, UnitValue> {
    }
}
