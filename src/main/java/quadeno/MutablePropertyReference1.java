package quadeno;

/**
 * Compiled reference to a mutable one-receiver property; it is its own property view.
 */
public abstract class MutablePropertyReference1 implements KMutableProperty1 {
}
