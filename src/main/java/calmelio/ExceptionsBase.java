/*
 * Adds one throwable to another's suppressed list, but only when the two are different objects.
 */
package calmelio;

class ExceptionsBase {
    /**
     * Throwable.addSuppressed refuses the throwable itself, so that case is skipped.
     */
    public static void addSuppressed(Throwable target, Throwable exception) {
        if (target != exception) {
            target.addSuppressed(exception);
        }
    }
}
