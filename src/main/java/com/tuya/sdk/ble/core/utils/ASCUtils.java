/*
 * Decodes with US-ASCII, so any byte above 0x7F becomes the replacement character.
 */
package com.tuya.sdk.ble.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads bytes as ASCII text.
 */
public class ASCUtils {

    /** The bytes as ASCII text; "" for null. */
    public static String parse(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.US_ASCII);
    }
}
