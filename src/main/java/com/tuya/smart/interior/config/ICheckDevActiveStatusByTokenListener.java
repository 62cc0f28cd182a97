/*
 * Callback contract for a token-based search, reporting found gateways, configuration error lists
 * and a gateway coming online separately.
 */
package com.tuya.smart.interior.config;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;

import java.util.List;

import com.tuya.smart.interior.bean.GwRespBean;

public interface ICheckDevActiveStatusByTokenListener {

    void onFind(List<GwRespBean> gwBeans);

    void onFindErrorList(List<ConfigErrorRespBean> list);

    void onDevOnline(GwRespBean gwBean);
}
