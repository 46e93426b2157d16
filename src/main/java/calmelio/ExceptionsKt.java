/*
 * Static pass-through that hands the suppressed exception to ExceptionsBase.addSuppressed.
 */
package calmelio;

public final class ExceptionsKt extends ExceptionsBase {
    public static void addSuppressed(Throwable target, Throwable exception) {
        ExceptionsBase.addSuppressed(target, exception);
    }
}
