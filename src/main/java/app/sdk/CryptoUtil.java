/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the cipher text
 * as Base64 without line breaks. The same key string supplies both the key bytes and the IV, so
 * its UTF-8 form must be exactly 16 bytes for the cipher to initialise. Both directions return
 * null on any failure.
 */
package app.sdk;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final String tag = "va";

    public static String base64Encode(byte[] b) {
        if (b == null) {
            Logger2.logInfo(tag, "base64Encode data 为空 ");
            return "";
        }
        return Base64.encodeToString(b, Base64.NO_WRAP); // NO_WRAP不会末尾补上换行符 , DEFAULT会在末尾补\n
    }

    public static String decrypt(String key, String str) {
        String content = null;
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes("UTF-8"));

            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // A null or empty str makes base64Decode return null, so doFinal fails inside the try
            // and decrypt returns null.
            byte[] original = cipher.doFinal(base64Decode(str));

            content = new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String encrypt(String key, String str) {
        try {
            String decrypt = key;
            Logger2.logInfo(tag, "url: encrypt");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(decrypt.getBytes("UTF-8"));

            SecretKeySpec secretKeySpec = new SecretKeySpec(decrypt.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            // Plain text is encoded with the platform default charset and decrypt rebuilds it the
            // same way, so the two match on one device.
            return base64Encode(cipher.doFinal(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] base64Decode(String str) {
        return !TextUtils.isEmpty(str) ? Base64.decode(str.getBytes(), Base64.NO_WRAP) : null;
    }

}
