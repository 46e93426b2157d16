/*
 * Hooks for base-context attachment and for creation, which receive a Context and an Application.
 */
package sdk;

import android.app.Application;
import android.content.Context;

public interface ApplicationProxy {

   public void onProxyAttachBaseContext(Context base);

   public void onProxyCreate(Application application);
}
