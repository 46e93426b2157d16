/*
 * Static application lifecycle entry points that take an ApplicationProxy. All bodies are empty,
 * so onProxyAttachBaseContext and onProxyCreate are never reached through them.
 */
package sdk;

import android.content.Context;
import android.content.res.Configuration;

public final class ApplicationProxyKt {
   public static void onCreate(ApplicationProxy proxy) {
   }

   public static void attachBaseContext(ApplicationProxy proxy, Context base) {
   }

   public static void onConfigurationChanged(ApplicationProxy proxy, Configuration newConfig) {
   }

   public static void onTerminate(ApplicationProxy proxy) {
   }
}
