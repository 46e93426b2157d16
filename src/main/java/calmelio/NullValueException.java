/*
 * NullPointerException subtype that carries only a message.
 */
package calmelio;

public class NullValueException extends NullPointerException {
    public NullValueException(String message) {
        super(message);
    }
}
