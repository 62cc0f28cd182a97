/*
 * Holds the identifiers shared by the analytics code: numeric record types written into lifecycle
 * records, type strings that classify pairing, connection and BLE plus Wi-Fi flows, and opaque
 * event ids that pick which analytics event a report belongs to. The nested classes group the
 * Wi-Fi provisioning constants and the connection constants.
 */
package com.tuya.sdk.ble.core.analysis;

public class EventConstant {

    /**
     * Types 1 to 6 are set on records by BleAnalysisLogUtil, with one type per lifecycle method or
     * data direction.
     */
    public final static int TYPE_BLE_DEVICE_ACTIVE = 1;

    public final static int TYPE_BLE_DEVICE_ONLINE = 2;

    public final static int TYPE_BLE_DEVICE_OFFLINE = 3;

    public final static int TYPE_BLE_DEVICE_DELETE = 4;

    public final static int TYPE_BLE_DEVICE_DPS_SENDER = 5;
    public final static int TYPE_BLE_DEVICE_DPS_RECEIVE = 6;

    public final static String EVENT_BLE_CONFIG_TYPE_NORMAL = "ble_config_ble";

    public final static String EVENT_BLE_CONFIG_TYPE_SECURITY = "ble_config_ble_security";

    /**
     * Event ids are passed unchanged to the log plugin: EVENT_ID_BLE_BUSINESS goes to
     * temporaryEvent, the pairing and connection ids go to event, and the Wi-Fi id goes to
     * beginEvent.
     */
    public final static String EVENT_ID_BLE_CONFIG = "a5edb7fb59a6b10ff6959150ddf73388";

    public final static String EVENT_ID_BLE_BUSINESS = "c0430632c2629824f8f6f5ed7db11287";


    public static class BleWifi {
        public final static String EVENT_ID_BLE_WIFI_CONFIG = "9bdc5e88ec8589fbe7fd49847ef5bc61";

        public final static String TY_LOG_TYPE_BLEWIFI = "wifi_config_ble_wifi";
        public final static String TY_LOG_TYPE_BLEWIFI_20 = "wifi_config_ble_wifi_2";

        public final static String TY_LOG_STEP_TOKEN = "token";
        public final static String TY_LOG_STEP_UPDATE_DEVICE = "update_device";
        public final static String TY_LOG_STEP_LIST_OFFLINE = "online";
        public final static String TY_LOG_STEP_TOKEN_FAILURE = "token_failure";
        public final static String TY_LOG_STEP_UPDATE_DEV_FAI = "update_device_failure";

        public final static String TY_LOG_STEP_ERROR = "error";
    }

    public static class BleConnect {
        public final static String EVENT_ID_BLE_CONNECT = "c29bb3a9fe300fcc9dee70068309a5c5";

        public final static String TY_CONNECT_TYPE_NORMAL = "ble_connect_ble";
        public final static String TY_CONNECT_TYPE_SECURITY = "ble_connect_ble_security";

        public final static String TY_CONNECT_TYPE_NORMAL_DIRECT = "ble_direct_connect_ble";
        public final static String TY_CONNECT_TYPE_SECURITY_DIRECT = "ble_direct_connect_ble_security";
    }

}
