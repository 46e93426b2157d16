package ioutil;

import calmelio.ExceptionsKt;

import java.io.Closeable;

/**
 * IO操作工具类
 *
 */
public final class IoUtils {


    /**
     * Closes closeable and does nothing on null. With a non-null cause, a close failure goes to
     * cause as a suppressed exception (ExceptionsKt.addSuppressed) instead of replacing it.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {

        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        ExceptionsKt.addSuppressed(cause, closeError);
                    }
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }

    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so a checked throwable leaves without being wrapped or declared.
        throw (T) thrown;
    }


}
