/*
 * Returns the shared suspended-state constant through a static accessor.
 */
package app.coroutine;

class CoroutineBase extends CoroutineFactory {
    public static  Object suspendedMarker() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
