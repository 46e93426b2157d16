/*
 * The three output methods a Logger chooses between, based on the throwable and the level.
 */
package logger;

/**
 * Where a Logger's lines go.
 */
public interface LogPrinter {
    void printThrowable(String message, Throwable throwable);

    void printInfo(String message);

    void printDebug(String message);
}
