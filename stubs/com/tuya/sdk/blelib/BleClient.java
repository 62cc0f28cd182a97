/* Stand-in for the BLE library's client: no radio here, each address is served by a peer that the host registers. */
package com.tuya.sdk.blelib;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connects, subscribes, writes and reads the rssi of the peer registered for an address. Every
 * answer comes later on the main looper, as a radio's callbacks would; code 0 is success, an
 * address without a peer fails to connect.
 */
public class BleClient {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;

    private static final Map<String, Peer> PEERS = new ConcurrentHashMap<>();

    /** A device as the host plays it: its GATT profile, its rssi and its answer to each write. */
    public abstract static class Peer {
        private final BleGattProfile profile;
        private final int rssi;
        private final Map<UUID, BleNotifyResponse> subscribers = new ConcurrentHashMap<>();
        private final Map<UUID, UUID> subscribedServices = new ConcurrentHashMap<>();
        private volatile boolean connected;

        protected Peer(BleGattProfile profile, int rssi) {
            this.profile = profile;
            this.rssi = rssi;
        }

        /** Takes one write to a character and gives the code that the writer gets back. */
        protected abstract int onWrite(UUID character, byte[] value);

        /** Sends a notification from a character, if the central subscribed to it. */
        public void send(final UUID character, final byte[] value) {
            final BleNotifyResponse subscriber = subscribers.get(character);
            final UUID service = subscribedServices.get(character);
            if (connected && subscriber != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onNotify(service, character, value);
                    }
                });
            }
        }

        public boolean isConnected() {
            return connected;
        }

        private boolean has(UUID service, UUID character) {
            BleGattService gattService = profile.getService(service);
            if (connected && gattService != null) {
                for (BleGattCharacter gattCharacter : gattService.getCharacters()) {
                    if (gattCharacter.getUuid().equals(character)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Lets a peer serve an address. */
    public static void register(String address, Peer peer) {
        PEERS.put(address, peer);
    }

    public void connect(final String address, BleConnectOptions options, final BleConnectResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                Peer peer = PEERS.get(address);
                if (peer == null) {
                    response.onResponse(CODE_FAILURE, null);
                } else {
                    peer.connected = true;
                    response.onResponse(CODE_SUCCESS, peer.profile);
                }
            }
        });
    }

    /** Drops the connection and its subscriptions at once. */
    public void disconnect(String address) {
        Peer peer = PEERS.get(address);
        if (peer != null) {
            peer.connected = false;
            peer.subscribers.clear();
        }
    }

    public void notify(final String address, final UUID service, final UUID character, final BleNotifyResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                Peer peer = PEERS.get(address);
                if (peer != null && peer.has(service, character)) {
                    peer.subscribedServices.put(character, service);
                    peer.subscribers.put(character, response);
                    response.onResponse(CODE_SUCCESS);
                } else {
                    response.onResponse(CODE_FAILURE);
                }
            }
        });
    }

    public void write(final String address, final UUID service, final UUID character, final byte[] value,
                      final BleWriteResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                Peer peer = PEERS.get(address);
                boolean reachable = peer != null && peer.has(service, character);
                response.onResponse(reachable ? peer.onWrite(character, value) : CODE_FAILURE);
            }
        });
    }

    public void readRssi(final String address, final BleReadRssiResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                Peer peer = PEERS.get(address);
                boolean reachable = peer != null && peer.connected;
                response.onResponse(reachable ? CODE_SUCCESS : CODE_FAILURE, reachable ? peer.rssi : 0);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
