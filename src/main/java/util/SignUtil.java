/*
 * Reads the app's own signing certificate through PackageManager and hashes it for server
 * requests.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * The apk signature the login-server requests carry.
 */
public class SignUtil {

    /**
     * MD5 hex of the first signing certificate, or null (left out of the request) when it cannot
     * be read.
     */
    public static String getApkSign(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate counts; an empty signatures array throws, and the method
            // then returns null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints every byte, negative ones too, as two lowercase hex digits, giving
                // 32 characters for the 16-byte MD5.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
