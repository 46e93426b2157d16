/*
 * The actions an account service implementation performs: forum and user-center navigation, login,
 * logout, deletion and binding of an account, subscription loading, event upload and area
 * selection. It also opens URLs, shows the store rating screen and exits. The URL and rating
 * methods need an Activity from the caller, and exit reports back through a CompleteCallback.
 */
package sdk;

import android.app.Activity;

import ads.callback.CompleteCallback;

public interface AccountService {
   public void openForum();

   public void closeUserCenter();

   public void logout();

   public void deleteAccount(String phone);

   public void onBindAccount(String phone);

   public void loadSysSubscribe();

   public void getBindList();

   public void uploadEvent(String name);

   public void login();

   public void areaSelect(String jsonString);


   /**
    * 以url方式打开
    */
   public void openUri(Activity activity, String url);

   /**
    * 显示playstore中的评分界面
    */
   public void showPlayStoreScoreUi(Activity activity);

   /**
    * 退出
    */
   public void exit(final CompleteCallback callback);
}
