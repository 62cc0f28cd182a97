/*
 * Parses hex text two characters per byte, so "0aff" gives {10, -1}. An odd final digit is
 * dropped, and a non-hex pair makes Integer.parseInt throw NumberFormatException.
 */
package com.tuya.sdk.ble.core.utils;

/**
 * Reads hex text as bytes.
 */
public class TByteUtil {

    /** The bytes that hex text stands for, two digits each; empty for null or "". */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
