/*
 * Final unchecked exception with no extra fields.
 */
package calmelio;

public final class UninitializedException extends RuntimeException {
}
