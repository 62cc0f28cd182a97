/*
 * encrypt and decrypt both go through run, which makes a new Cipher on each call and turns
 * security and key errors into a logged null.
 */
package com.tuya.sdk.ble.core.utils;

import com.tuya.smart.android.common.utils.L;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of the frames exchanged with devices.
 */
public class AESUtil {
    private static final String TAG = "tyble_AESUtil";

    /** data encrypted with the 16-byte key, or null if the key is refused. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    /** data decrypted with the 16-byte key, or null if it does not decrypt. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // SecretKeySpec refuses a null or empty key with IllegalArgumentException, caught
            // below; a 16-byte key gives AES-128.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes: 30 bytes encrypt to 32, and 32 to 48.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            L.e(TAG, "AES failed: " + e);
            return null;
        }
    }
}
