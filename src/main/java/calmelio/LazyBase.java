/*
 * Wraps an Initializer in a LazyValue whose getValue computes a value once and then returns the
 * cached result. A private sentinel object marks "not yet computed", so a null result is cached
 * like any other value. Both factories return a ModeLazy, and createLazy only fixes the mode to
 * SYNCHRONIZED.
 */
package calmelio;

import function.Initializer;

/**
 * Lazy values: the initializer runs on the first getValue and its result is kept. The mode says
 * how concurrent first calls are handled.
 */
class LazyBase {
    /**
     * A unique object is used instead of null, so an initializer that returns null is not run
     * again.
     */
    private static final Object UNSET = new Object();

    /**
     * No mode given: SYNCHRONIZED, the safe one.
     */
    public static LazyValue createLazy(Initializer initializer) {
        return createLazyWithMode(LazyMode.SYNCHRONIZED, initializer);
    }

    public static LazyValue createLazyWithMode(LazyMode mode, Initializer initializer) {
        return new ModeLazy(mode, initializer);
    }

    private static final class ModeLazy implements LazyValue {
        private final LazyMode mode;
        private final Initializer initializer;
        /**
         * volatile, so a value written under the lock is visible to the unlocked first check in
         * other threads.
         */
        private volatile Object value = UNSET;

        ModeLazy(LazyMode mode, Initializer initializer) {
            this.mode = mode;
            this.initializer = initializer;
        }

        /**
         * SYNCHRONIZED runs the initializer once under a lock. PUBLICATION may run it in several
         * threads at once and keeps the first value stored. NONE takes no lock at all.
         */
        @Override
        public Object getValue() {
            if (value == UNSET) {
                if (mode == LazyMode.NONE) {
                    // With NONE, threads that reach this point together may each run the
                    // initializer, and each then overwrites value.
                    value = initializer.invoke();
                } else if (mode == LazyMode.PUBLICATION) {
                    Object computed = initializer.invoke();
                    synchronized (this) {
                        // The second check inside the lock keeps the first stored result, and a
                        // later thread's computed value is discarded.
                        if (value == UNSET) value = computed;
                    }
                } else {
                    synchronized (this) {
                        // A thread that waited for the lock finds value already set and skips the
                        // initializer, so it runs at most once.
                        if (value == UNSET) value = initializer.invoke();
                    }
                }
            }
            return value;
        }
    }
}
