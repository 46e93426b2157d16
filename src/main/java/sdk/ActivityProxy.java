/*
 * Callbacks named after activity lifecycle stages, plus delivery of permission results and
 * activity results.
 */
package sdk;

import android.content.Intent;

public interface ActivityProxy {
   public void onStart();

   public void onRestart();

   public void onResume();

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

   public void onActivityResult(int requestCode, int resultCode, Intent data);

   public void onPause();

   public void onStop();

   public void onDestroy();

}
