/*
 * Encrypts and decrypts strings with AES in CBC mode. The constructor hashes a fixed string with
 * SHA-256 into the key and builds a fixed IV. encrypt turns UTF-8 text into Base64 ciphertext, and
 * decrypt reverses it. Both methods re-init the one shared Cipher on every call, so calls on the
 * same instance must not overlap.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加解密
 */
public class AesCipher {

    private Cipher cipher;
    private SecretKeySpec keySpec;
    private AlgorithmParameterSpec iv;

    public AesCipher() throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // 密钥取SHA-256摘要
        messageDigest.update("YOUR_AES_KEY".getBytes("UTF-8"));
        // A SHA-256 digest is always 32 bytes, so the whole digest is copied and the key is 256
        // bits.
        byte[] keyBytes = new byte[32];
        System.arraycopy(messageDigest.digest(), 0, keyBytes, 0, keyBytes.length);

        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        // Every call uses the same IV, so decrypt only recovers text made with this IV and key.
        iv = createIv();
    }

    /**
     * 加密
     */
    public String encrypt(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        String encrypt = "";
        // Null or empty input returns "" without touching the cipher, so a null string comes back
        // from a round trip as "".
        if (data != null && !"".equals(data)) {
            // 设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // 进行加密
            byte[] encryptBytes = cipher.doFinal(data.getBytes("UTF-8"));
            // PKCS7 pads to 16-byte blocks. For example, 5 bytes of text give one 16-byte block
            // and 24 Base64 characters, plus the newline that DEFAULT appends.
            encrypt = new String(Base64.encode(encryptBytes, Base64.DEFAULT), "UTF-8");
        }
        return encrypt;
    }

    /**
     * 初向量
     */
    public AlgorithmParameterSpec createIv() {
        byte[] data = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00};
        return new IvParameterSpec(data);
    }

    /**
     * 解密
     */
    public String decrypt(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        String decrypt = "";
        if (data != null && !"".equals(data)) {
            // 设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // DEFAULT decoding skips whitespace, so the newlines that encrypt adds are accepted.
            byte[] encryptBytes = Base64.decode(data, Base64.DEFAULT);
            // 进行解密
            byte[] decryptBytes = cipher.doFinal(encryptBytes);
            decrypt = new String(decryptBytes, "UTF-8");
        }
        return decrypt;
    }
}
