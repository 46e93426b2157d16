package app.logging;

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
      maxPriorityLogger = Logger.Builder.create(4).tag("maxPriority").priority(10).printer((LogPrinter)(new NoOpPrinter())).build();
      minPriorityLogger = Logger.Builder.create(4).tag("minPriority").priority(3).printer((LogPrinter)(new NoOpPrinter())).build();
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
