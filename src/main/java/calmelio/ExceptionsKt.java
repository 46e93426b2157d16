package calmelio;

public final class ExceptionsKt extends ExceptionsBase {
    public static void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {
        ExceptionsBase.addSuppressed($this$addSuppressed, exception);
    }
}
