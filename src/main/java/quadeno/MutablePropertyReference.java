package quadeno;

/**
 * Compiled reference to a mutable property with no receiver; it is its own property view.
 */
public abstract class MutablePropertyReference implements KMutableProperty {
}
