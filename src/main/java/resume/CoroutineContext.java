/*
 * Context type for resumables, with one shared empty instance.
 */
package resume;

/**
 * Coroutine context of a Resumable.
 */
public interface CoroutineContext {
    CoroutineContext EMPTY = new CoroutineContext() {
    };
}
