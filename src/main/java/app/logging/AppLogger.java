/*
 * Holds two Logger instances built once in the static initializer. Both use INFO level but have
 * different tags and priorities. Each gets a NoOpPrinter, whose methods have empty bodies, so
 * nothing logged through either one is ever printed. Only the max-priority logger has a getter.
 */
package app.logging;

import android.util.Log;

import logger.LogPrinter;
import logger.Logger;

public final class AppLogger {
   private static Logger maxPriorityLogger;
   private static Logger minPriorityLogger;

   public AppLogger() {
   }

   public static Logger getMaxPriorityLogger() {
      return maxPriorityLogger;
   }

   static {
      maxPriorityLogger = Logger.Builder.create(Log.INFO).tag("maxPriority").priority(10).printer(new NoOpPrinter()).build();
      minPriorityLogger = Logger.Builder.create(Log.INFO).tag("minPriority").priority(Log.DEBUG).printer(new NoOpPrinter()).build();
   }

   private static class NoOpPrinter implements LogPrinter {
      @Override
      public void printThrowable(String message, Throwable throwable) {
      }

      @Override
      public void printInfo(String message) {
      }

      @Override
      public void printDebug(String message) {
      }
   }
}
