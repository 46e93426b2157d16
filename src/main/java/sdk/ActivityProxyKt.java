/*
 * Static entry points, one per activity event, each taking an ActivityProxy. Every body is empty,
 * so calling them never reaches the proxy and has no effect. onCreate, onConfigurationChanged,
 * onSaveInstanceState and onBackPressed have no matching ActivityProxy method. The two result
 * handlers carry a Proxy suffix.
 */
package sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class ActivityProxyKt {
   public static void onCreate(ActivityProxy proxy) {
   }

   public static void onStart(ActivityProxy proxy) {
   }

   public static void onRestart(ActivityProxy proxy) {
   }

   public static void onResume(ActivityProxy proxy) {
   }

   /**
    * The parameters match ActivityProxy.onRequestPermissionsResult, but that method is never
    * called from here.
    */
   public static void onRequestPermissionsResultProxy(ActivityProxy proxy, int requestCode, String[] permissions,
      int[] grantResults) {
   }

   public static void onActivityResultProxy(ActivityProxy proxy, int requestCode, int resultCode, Intent data) {
   }

   public static void onPause(ActivityProxy proxy) {
   }

   public static void onStop(ActivityProxy proxy) {
   }

   public static void onConfigurationChanged(ActivityProxy proxy, Configuration newConfig) {
   }

   public static void onSaveInstanceState(ActivityProxy proxy, Bundle outState) {
   }

   public static void onDestroy(ActivityProxy proxy) {
   }

   public static void onBackPressed(ActivityProxy proxy) {
   }
}
