/*
 * One do-while loop builds the writes in a list and returns them as an array, in the layout
 * UnbindReceiver reads back.
 */
package com.tuya.sdk.ble.core.packet;

import com.tuya.sdk.ble.core.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a packet into writes of at most 20 bytes. Each write starts with its index (1 byte); the
 * first one also carries the protocol version (1 byte) and the packet length (2 bytes, big-endian).
 */
public class Packer {
    public static final int MAX_WRITE = 20;
    static final int FIRST_HEADER_LENGTH = 4;

    /** The writes that carry the first length bytes of data. */
    public static byte[][] packet(int version, byte[] data, int length) {
        List<byte[]> writes = new ArrayList<>();
        int offset = 0;
        // A do-while, so length 0 still yields one write, the bare 4-byte header.
        do {
            int index = writes.size();
            // Only the low 16 bits of length go in the header, so it must fit there; the index
            // keeps only its low 8 bits.
            byte[] header = index == 0
                    ? ByteUtils.mergeBytes(new byte[]{0, (byte) version}, ByteUtils.intToByte2(length))
                    : new byte[]{(byte) index};
            // Room after the header: 16 data bytes in write 0, 19 in later ones; length 40 gives
            // writes of 20, 20 and 6 bytes.
            int count = Math.min(MAX_WRITE - header.length, length - offset);
            writes.add(ByteUtils.mergeBytes(header, ByteUtils.subByte(data, offset, count)));
            offset += count;
        } while (offset < length);
        return writes.toArray(new byte[0][]);
    }
}
