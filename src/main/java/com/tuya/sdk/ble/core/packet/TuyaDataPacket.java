/*
 * commandGenerate lays out a plain command, packetData wraps it in an encrypted packet, and
 * openPacket, used by UnbindReceiver, turns a received packet back into its command. The last two
 * share sessionKey, which derives a fresh 16-byte key from the auth key on each call, so no key is
 * kept between calls.
 */
package com.tuya.sdk.ble.core.packet;

import com.tuya.sdk.ble.core.utils.AESUtil;
import com.tuya.sdk.ble.core.utils.ByteUtils;
import com.tuya.sdk.ble.core.utils.SessionUtils;

/**
 * Commands of the encrypted device protocol (P2, P3), both ways. A command is flag (1 byte),
 * sequence (4), ack sequence (4), code (2), data length (2) and data, numbers big-endian. A packet
 * is the device id (1 byte) in clear, then, encrypted with AES-128 under the MD5 of the auth key:
 * the random's length (1 byte), the random and the command.
 */
public class TuyaDataPacket {
    /**
     * Flag 1 + sequence 4 + ack 4 + code 2 + length 2 = 13 bytes before the data.
     */
    static final int HEADER_LENGTH = 13;

    /** Builds a command; ackSequence is the sequence of the command answered, 0 for none. */
    public static byte[] commandGenerate(int sequence, int flag, int code, byte[] data, int ackSequence) {
        // The data length goes in 2 bytes, so data must stay under 65536 bytes.
        return ByteUtils.mergeBytes(new byte[]{(byte) flag}, intToByte4(sequence), intToByte4(ackSequence),
                ByteUtils.intToByte2(code), ByteUtils.intToByte2(data.length), data);
    }

    /** Encrypts a command into a packet for the device of that id. */
    public static byte[] packetData(byte[] authKey, int devId, byte[] random, byte[] command) {
        // The random's length takes one byte, so the random may hold at most 255 bytes.
        byte[] plain = ByteUtils.mergeBytes(new byte[]{(byte) random.length}, random, command);
        return ByteUtils.mergeBytes(new byte[]{(byte) devId}, AESUtil.encrypt(plain, sessionKey(authKey)));
    }

    /** The command in a packet, or null if it does not decrypt. */
    static byte[] openPacket(byte[] authKey, byte[] packet) {
        byte[] plain = AESUtil.decrypt(ByteUtils.subByte(packet, 1, packet.length), sessionKey(authKey));
        // Requires the length byte, the random and a whole header: a 16-byte random needs at least
        // 30 bytes, and the command then starts at byte 17.
        if (plain == null || plain.length < 1 + (plain[0] & 0xFF) + HEADER_LENGTH) {
            return null;
        }
        return ByteUtils.subByte(plain, 1 + (plain[0] & 0xFF), plain.length);
    }

    private static byte[] sessionKey(byte[] authKey) {
        byte[] key = new byte[16];
        SessionUtils.ty_make_session_key(authKey, key);
        return key;
    }

    private static byte[] intToByte4(int value) {
        // High 16 bits, then low 16: 0x01020304 gives 01 02 03 04.
        return ByteUtils.mergeBytes(ByteUtils.intToByte2(value >> 16), ByteUtils.intToByte2(value));
    }
}
