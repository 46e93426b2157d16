package orvy;

/**
 * 用于加解密的key
 */
public class CryptoKeys {
    //16位
    public static String key = "REPLACE_WITH_KEY";

}
