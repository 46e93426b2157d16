/*
 * Unchecked exception with no extra fields or constructors.
 */
package calmelio;

public class ProcessingException extends RuntimeException {
}
