/*
 * Immutable logger built through Builder, where a fixed level, tag, priority and printer are set
 * once. log drops the call when the level is below the priority; otherwise it formats the line and
 * chooses a printer method.
 */
package logger;

import android.util.Log;

/**
 * Logs at one level (android.util.Log numbering: 3 debug, 4 info) and prints only when that level
 * reaches the logger's priority, so priority 10 keeps it silent.
 */
public final class Logger {
    private final int level;
    private final String tag;
    private final int priority;
    private final LogPrinter printer;

    private Logger(Builder builder) {
        this.level = builder.level;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.printer = builder.printer;
    }

    /**
     * Lines are "tag: message"; with a throwable they go to printThrowable, else to printInfo
     * (level 4 and up) or printDebug.
     */
    public void log(String message, Throwable throwable) {
        // For example, level 3 with priority 4 drops every call, while level 4 with priority 4
        // prints. Priority defaults to 0, so an unset priority lets every level through.
        if (level < priority) return;
        String line = tag + ": " + message;
        if (throwable != null) {
            // A throwable takes precedence over the level: even a debug-level logger sends it to
            // printThrowable.
            printer.printThrowable(line, throwable);
        } else if (level >= Log.INFO) {
            printer.printInfo(line);
        } else {
            printer.printDebug(line);
        }
    }

    public static final class Builder {
        private final int level;
        private String tag = "";
        private int priority;
        /**
         * Starts as null and build does not check it, so a logger that prints needs a printer set.
         */
        private LogPrinter printer;

        private Builder(int level) {
            this.level = level;
        }

        /**
         * The level is fixed here and cannot be changed on the builder later.
         */
        public static Builder create(int level) {
            return new Builder(level);
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder printer(LogPrinter printer) {
            this.printer = printer;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
