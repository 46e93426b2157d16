/*
 * Static helpers that take an AccountService and ignore all of their arguments. The void methods
 * do nothing, and every boolean query always returns false. Callers therefore see the account
 * center, logout and account-center display as unsupported.
 */
package sdk;

public final class AccountSdkKt {
   public static boolean isSupportAccountCenter(AccountService service) {
	   return false;
   }

   public static void getBindList(AccountService service) {
   }

   public static void setAdType(AccountService service, String adType) {
   }

   public static void onBindAccount(AccountService service, String account) {
   }

   public static boolean isSupportLogout(AccountService service) {
	   return false;
   }

   public static boolean showAccountCenter(AccountService service) {
	   return false;
   }

   public static void areaSelect(AccountService service,String jsonString){
   }
}
