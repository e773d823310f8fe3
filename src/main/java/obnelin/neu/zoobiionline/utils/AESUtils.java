package obnelin.neu.zoobiionline.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding, as the SIM platform's QueryCard call uses it: the request's
 * Parameters are the encrypted JSON in Base64, and a successful reply's content is Base64 of the
 * encrypted JSON answer.
 *
 * The key and the IV are given as text. Their UTF-8 bytes are used as they are when they have an
 * AES length (key 16, 24 or 32 bytes; IV 16 bytes); shorter ones are padded with zero bytes to
 * the next such length and longer ones cut to 32 (key) or 16 (IV) bytes.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Encrypts the text's UTF-8 bytes and returns them as Base64 without line breaks; null when
     * encryption fails.
     */
    public static String encryptString2Base64(String content, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64Utils.encode(encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts the bytes and returns them as UTF-8 text; null when they are null or decryption
     * fails (wrong key, damaged data).
     */
    public static String decryptByte2String(byte[] content, String key, String iv) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(iv));
            return new String(cipher.doFinal(content), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32;
        return new SecretKeySpec(Arrays.copyOf(bytes, length), "AES");
    }

    private static IvParameterSpec ivSpec(String iv) {
        return new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16));
    }
}
