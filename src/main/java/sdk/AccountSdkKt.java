package sdk;

public final class AccountSdkKt {
   public static boolean isLoggedIn(AccountService service) {
	   return false;
   }

   public static void logout(AccountService service) {
   }

   public static void unbindAccount(AccountService service, String userName) {
   }

   public static void bindAccount(AccountService service, String userName) {
   }

   public static boolean isAccountBound(AccountService service) {
	   return false;
   }

   public static boolean isTokenValid(AccountService service) {
	   return false;
   }

   public static void uploadEvent(AccountService service,String eventName){
   }
}
