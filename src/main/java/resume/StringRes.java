package resume;

/**
 * Coroutine context of a Resumable.
 */
public interface StringRes {
    StringRes EMPTY = new StringRes() {
    };
}
