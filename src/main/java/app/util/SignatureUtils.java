/*
 * Builds lowercase hex MD5 signatures over concatenated request fields. buildSignature uses its
 * own field order and ends with a fixed key string. buildTimedSignature follows the order in its
 * Javadoc and adds no key. The verifying side must concatenate in exactly the same order, or the
 * digests differ.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 根据原串生成SIGN
 *
 */
public class SignatureUtils {

	public static String buildSignature(String app_id, String transdata, String appcust,
			String customsn, String okorderno, String cardpass, String errmsg) {
		// A null argument is appended as the text "null". The string is encoded with the platform
		// default charset before hashing.
		String input = new StringBuffer().append(customsn).append(cardpass)
				.append(okorderno).append(transdata).append(appcust)
				.append(app_id).append(errmsg).append("SIGN_KEY_PLACEHOLDER")
				.toString();

		// If MD5 is unavailable, this empty string is what gets returned.
		String sign = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			byte[] bytes = md.digest();
			int i = 0;
			StringBuffer md5StrBuff = new StringBuffer("");
			// Each signed byte is shifted into 0 to 255 and padded to two hex digits, for example
			// -1 becomes "ff" and 10 becomes "0a", giving 32 characters.
			for (int offset = 0; offset < bytes.length; offset++) {
				i = bytes[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(i));
			}

			sign = md5StrBuff.toString();

		} catch (NoSuchAlgorithmException nsae) {

			nsae.printStackTrace();

		}
		return sign;
	}

	/**
	 * 签名拼接顺序：app_id，transdata，appcust，orderTime，okorderno，errmsg
	 */
	public static String buildTimedSignature(String okorderno, String transdata, String appcust,
			String app_id, Long orderTime, String errmsg) {
		// orderTime is appended as decimal text, or as "null" when it is absent.
		String input = new StringBuffer().append(app_id).append(transdata)
				.append(appcust).append(orderTime)
				.append(okorderno).append(errmsg).toString();

		String sign = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			byte[] bytes = md.digest();
			int i = 0;
			StringBuffer md5StrBuff = new StringBuffer("");
			for (int offset = 0; offset < bytes.length; offset++) {
				i = bytes[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(i));
			}

			sign = md5StrBuff.toString();

		} catch (NoSuchAlgorithmException nsae) {

			nsae.printStackTrace();

		}
		return sign;
	}

}
