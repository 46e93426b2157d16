/*
 * Static entry points that pass an Initializer to LazyBase to build a LazyValue, either with the
 * default mode or a chosen LazyMode.
 */
package calmelio;

import function.Initializer;

public final class LazyKt extends LazyImplBase {
    public static LazyValue lazy(Initializer initializer) {
        return LazyBase.createLazy(initializer);
    }

    public static LazyValue lazyWithMode(LazyMode mode, Initializer initializer) {
        return LazyBase.createLazyWithMode(mode, initializer);
    }
}
