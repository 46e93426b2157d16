/*
 * A function whose calls return UnitValue; KMutableProperty.Setter builds on it.
 */
package quadeno;

import calmelio.UnitValue;

public interface ValueHolder<V> extends KFunction<UnitValue> {
}
