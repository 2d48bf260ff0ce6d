// Stand-in for the game hall client's AES helper: encrypts/decrypts request and response bodies
// and supplies the request-signing secret.
// Cipher: AES/CBC/PKCS5Padding, IV = first 16 bytes of the key; cipher text carried as Base64
// (NO_WRAP). Key: system property "cpsdk.aes.key", else env CPSDK_AES_KEY (16, 24 or 32 bytes in
// UTF-8). Signing secret: system property "cpsdk.sign.secret", else env CPSDK_SIGN_SECRET.
// Settings are read at each call. Any failure (no key, null input, bad data) gives "".
package cn.emagsoftware.gamehall.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecretUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryption(String plainText) {
        if (plainText == null) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            if (cipher == null) {
                return "";
            }
            byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryption(String cipherText) {
        if (cipherText == null) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            if (cipher == null) {
                return "";
            }
            byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The request-signing secret, or "" when it is not set. */
    public static String k1() {
        String secret = setting("cpsdk.sign.secret", "CPSDK_SIGN_SECRET");
        return secret == null ? "" : secret;
    }

    private static Cipher cipher(int mode) throws Exception {
        String key = setting("cpsdk.aes.key", "CPSDK_AES_KEY");
        if (key == null) {
            return null;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }

    private static String setting(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return (value == null || value.isEmpty()) ? null : value;
    }
}
