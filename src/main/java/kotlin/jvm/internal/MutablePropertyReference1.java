package kotlin.jvm.internal;

import quadeno.KMutableProperty1;

/**
 * Compiled reference to a mutable one-receiver property; it is its own property view.
 */
public abstract class MutablePropertyReference1 implements KMutableProperty1 {
}
