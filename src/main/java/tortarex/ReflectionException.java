/*
 * Unchecked wrapper that Reflector uses to rethrow reflective failures.
 */
package tortarex;

public class ReflectionException extends RuntimeException {
    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
