/*
 * Static helpers that leave their inputs untouched and return new arrays or strings; parse hands
 * off to DataParser for hex text.
 */
package com.tuya.sdk.ble.core.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts, joins and converts byte arrays.
 */
public class ByteUtils {

    /** count bytes from begin, or fewer if the array ends sooner. */
    public static byte[] subByte(byte[] bytes, int begin, int count) {
        // Clamps both ends: for 5 bytes, begin 3 and count 10 give bytes 3 and 4, and a negative
        // begin starts at 0.
        int start = Math.min(Math.max(begin, 0), bytes.length);
        int end = Math.min(start + Math.max(count, 0), bytes.length);
        return Arrays.copyOfRange(bytes, start, end);
    }

    /** The arrays one after another. */
    public static byte[] mergeBytes(byte[]... parts) {
        return mergeByteList(Arrays.asList(parts));
    }

    /** The arrays of the list one after another. */
    public static byte[] mergeByteList(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // No part may be null.
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** The low 16 bits of value, big-endian. */
    public static byte[] intToByte2(int value) {
        // 0x1234 gives 12 34; bits above the low 16 are dropped, so 0x11170 gives 11 70.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Cuts data into pieces of length bytes, the last one shorter if need be. */
    public static byte[][] splitByteByLength(byte[] data, int length) {
        // Ceiling division: 45 bytes by 20 give pieces of 20, 20 and 5; empty data gives none, and
        // length must be above 0.
        byte[][] pieces = new byte[(data.length + length - 1) / length][];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = subByte(data, i * length, length);
        }
        return pieces;
    }

    /** The UTF-8 bytes of text. */
    public static byte[] stringToByte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The bytes as hex text. */
    public static String parse(byte[] bytes) {
        return DataParser.bytesToString(bytes);
    }
}
