/*
 * Formats each byte with %02X, which prints a negative byte as its unsigned value: {1, -1} gives
 * "01FF".
 */
package com.tuya.sdk.ble.core.utils;

/**
 * Shows bytes as text.
 */
public class DataParser {

    /** Two uppercase hex digits per byte; "" for null. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
