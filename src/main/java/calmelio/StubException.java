/*
 * Final unchecked exception, created with or without a message.
 */
package calmelio;

public final class StubException extends RuntimeException {

   public StubException() {
      super();
   }

   public StubException(String message) {
      super(message);
   }
}
