/*
 * verifyLogin has an empty body, so refListener never receives a success or failure.
 */
package sdk;

/**
 * 验证登录结果
 */
public final class LoginVerifyKt {
   public static void verifyLogin(LoginChannelListener refListener, String loginAuth) {
   }
}
