/*
 * Both methods derive the same AES key from a fixed string, so a link encrypted on one install
 * decrypts on any other. encrypt puts a fresh random IV before the sealed bytes, and decrypt
 * splits them at that same length. decrypt never throws: bad input becomes "".
 */
package app.fenronex.deeplink.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the metadata carried inside shared deep links (AES-GCM, URL-safe Base64 of IV and
 * ciphertext), and decrypts it when a link is opened.
 */
public class DeepLinkCipher {

    /**
     * 12 bytes is the usual GCM nonce size. decrypt depends on the same value to find where the
     * ciphertext starts.
     */
    private static final int IV_LENGTH = 12;
    /**
     * URL-safe, unwrapped and unpadded output fits inside a link without escaping. decrypt must
     * decode with exactly these flags.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("app.fenronex.deeplink.metadata".getBytes(StandardCharsets.UTF_8));
        // Takes the first 16 of the 32 digest bytes, giving an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The layout is IV followed by ciphertext plus the 16-byte tag. For example, a 5-byte
            // plaintext gives 12+5+16=33 bytes, which is 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, FLAGS);
        } catch (GeneralSecurityException e) {
            // Unlike decrypt, encrypt fails loudly when AES/GCM is unavailable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" for input that is not the output of encrypt.
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, FLAGS);
            // Anything no longer than the IV has no ciphertext. An encrypted empty string still
            // has 28 bytes and passes this check.
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCM checks the tag, so altered or truncated input throws here and ends in "" rather
            // than in garbage text.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}
