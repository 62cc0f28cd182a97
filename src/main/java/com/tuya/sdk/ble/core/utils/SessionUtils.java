/*
 * Hashes input with MD5 and copies the 16-byte digest into the caller's out array, which must hold
 * at least 16 bytes. A missing MD5 provider is rethrown as IllegalStateException.
 */
package com.tuya.sdk.ble.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives session keys.
 */
public class SessionUtils {

    /** Writes the 16-byte session key of input (its MD5) into out. */
    public static void ty_make_session_key(byte[] input, byte[] out) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input);
            System.arraycopy(digest, 0, out, 0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
