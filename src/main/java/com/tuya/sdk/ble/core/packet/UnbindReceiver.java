/*
 * State lasts across calls: buffer gathers the packet in progress, expectedLength is its length
 * from write 0 or -1 when none is open, and nextIndex is the index the next write must carry.
 * Notifications must be fed in arrival order, and the key must be set before a packet completes,
 * as it is read only then.
 */
package com.tuya.sdk.ble.core.packet;

import com.tuya.sdk.ble.core.packet.bean.BaseRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.UnbindForceRep;
import com.tuya.sdk.ble.core.utils.ByteUtils;

import java.io.ByteArrayOutputStream;

/**
 * Joins a device's notifications (cut as Packer cuts) into packets and reads their commands.
 */
public class UnbindReceiver {
    private static final int CODE_UNBIND_FORCE = 0x14;
    private byte[] authKey = new byte[0];
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int expectedLength = -1;
    private int nextIndex;

    /** The auth key whose session key decrypts the packets. */
    public void setEncryptedAuthKey(byte[] authKey) {
        this.authKey = authKey;
    }

    /**
     * Takes one notification. Gives the answer once its packet is whole and decrypts, else null;
     * a write out of order drops the packet.
     */
    public Ret parseDataReceived(byte[] value) {
        // An empty write gets -1, which no index matches, so it drops the packet.
        int index = value.length > 0 ? value[0] & 0xFF : -1;
        if (index == 0 && value.length >= Packer.FIRST_HEADER_LENGTH) {
            // Bytes 2 and 3 are the big-endian length: 0x00 and 0x28 give 40.
            expectedLength = ((value[2] & 0xFF) << 8) | (value[3] & 0xFF);
            // Any write 0 starts over, dropping a half-received packet.
            buffer.reset();
            buffer.write(value, Packer.FIRST_HEADER_LENGTH, value.length - Packer.FIRST_HEADER_LENGTH);
        } else if (expectedLength >= 0 && index == nextIndex) {
            buffer.write(value, 1, value.length - 1);
        } else {
            expectedLength = -1;
            return null;
        }
        nextIndex = (index + 1) & 0xFF;
        if (buffer.size() < expectedLength) {
            return null;
        }
        // Closed before decrypting, so a packet that fails is dropped, not retried.
        expectedLength = -1;
        byte[] command = TuyaDataPacket.openPacket(authKey, buffer.toByteArray());
        if (command == null) {
            return null;
        }
        // Code at bytes 9 and 10, data length at 11 and 12; openPacket's length check ensures
        // these 13 bytes exist.
        int code = ((command[9] & 0xFF) << 8) | (command[10] & 0xFF);
        byte[] data = ByteUtils.subByte(command, TuyaDataPacket.HEADER_LENGTH, (command[11] & 0xFF) << 8 | (command[12] & 0xFF));
        // Only 0x14 gets a parsed payload; any other code gets a BaseRep.
        return new Ret(code, code == CODE_UNBIND_FORCE ? new UnbindForceRep(data) : new BaseRep());
    }
}
