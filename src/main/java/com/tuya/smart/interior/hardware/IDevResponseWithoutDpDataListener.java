package com.tuya.smart.interior.hardware;

/**
 * The method doc does not cover the raw flag, which is passed along with data.
 */
public interface IDevResponseWithoutDpDataListener {
    /**
     * 向设备执行发送命令时，设备返回的结果数据
     * 多为无Dp点值的结果
     *
     * @param devId 设备id
     * @param seq   序列号
     * @param data  设备返回的数据
     */
    void onResponse(String devId, int seq, boolean raw, byte[] data);
}
