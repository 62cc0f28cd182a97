package com.tuya.smart.interior.hardware;

/**
 * Callbacks from the local-network layer give success and error paths for device dps, sub-device
 * dps and group data. They also give lookups (isDataUpdated, getLpv, getLocalKey) read from local
 * storage. The two isDataUpdated overloads differ only in the dps_cnt argument.
 */
public interface ILocalDpMessageRespListener {
    /**
     * 当局域网收到dp信息后，业务侧所需要进行的操作
     * @param devId 设备id
     * @param data dp点数据
     */
    void onLocalDpReceivedSuccess(String devId, String data);
    /**
     * 当局域网收到dp信息后，业务侧所需要进行的操作
     *
     * @param devId 设备id
     * @param data dp点数据
     * @param returnMsg msg中body的返回值
     */
    void onLocalDpReceivedError(String devId, String data, String returnMsg);

    /**
     * 当局域网收到子设备的dp信息
     *
     * @param gwId    网关id
     * @param devId   子设备id
     * @param timeout 信息超时时间
     * @param data    子设备dp点数据
     */
    void onLocalDpSubDeviceReceivedSuccess(String gwId, String devId, int timeout, String data);

    /**
     * 当局域网收到zigbee 组信息
     *
     * @param gwId      网关id
     * @param groupData 收到的组信息数据
     */
    void onLocalDpZigbeeGroupReceivedSuccess(String gwId, String groupData);

    /**
     * 是否需要根据本地数据库本地信息，来判定是否需要更新服务器端状态
     *
     * @param devId     设备id
     * @param serial_id serial_id
     * @param dps_cnt   dp点的个数
     * @return TRUE 需要更新，FALSE 不需要更新
     */
    boolean isDataUpdated(String devId, int serial_id, int dps_cnt);

    /**
     * 是否需要根据本地数据库本地信息，来判定是否需要更新服务器端状态
     *
     * @param devId     设备id
     * @param serial_id serial_id
     * @return TRUE 需要更新，FALSE 不需更新
     */
    boolean isDataUpdated(String devId, int serial_id);

    /**
     * 通过devId从本地读取LPV（local protocol version）
     * @param devId 设备id
     * @return LPV数据
     */
    String getLpv(String devId);

    /**
     * 通过devId从本地获取localkey
     * @param devId 设备id
     */
    String getLocalKey(String devId);
}
