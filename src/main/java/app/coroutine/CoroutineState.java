/*
 * Three coroutine states; COROUTINE_SUSPENDED also serves as the suspended marker.
 */
package app.coroutine;

public enum CoroutineState
{
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
    private CoroutineState() {
    }

}
