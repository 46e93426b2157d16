/*
 * Callback that exposes a CoroutineContext and is resumed with a result passed as a plain Object.
 */
package resume;

public interface Resumable<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
