/*
 * Holds a debug flag that is always false and four per-thread DecimalFormat slots. All slots are
 * created empty at class load, so get returns null until a thread sets a value.
 */
package telveren;

import java.text.DecimalFormat;

public final class FormatCache {
   private static final boolean DEBUG;
   private static final ThreadLocal<DecimalFormat>[] formatters;

   public static final boolean isDebug() {
      return DEBUG;
   }

   static {
      DEBUG = false;
      ThreadLocal[] locals = new ThreadLocal[4];
      for (int i = 0; i < 4; i++) {
         locals[i] = new ThreadLocal<>();
      }

      formatters = locals;
   }
}
