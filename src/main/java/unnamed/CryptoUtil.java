/*
 * Encrypts a string with AES and returns the ciphertext as Base64 text on one line, so it can
 * travel as a plain string.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /** AES of the text under the MD5 of the key, in Base64; null when it cannot be done. */
    public static String encrypt(String text, String key) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            // An MD5 digest is always 16 bytes, so the cipher gets a 128-bit AES key whatever the
            // length of the key string.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(utf8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
