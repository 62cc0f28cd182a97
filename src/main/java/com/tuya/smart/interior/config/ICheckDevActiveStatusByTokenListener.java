package com.tuya.smart.interior.config;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;

import java.util.List;

import unnamed.GwRespBean;

public interface ICheckDevActiveStatusByTokenListener {

    void onFind(List<GwRespBean> dp2);

    void onFindErrorList(List<ConfigErrorRespBean> list);

    /**
     * Takes a single GwRespBean, unlike the lists passed to onFind.
     */
    void onDevOnline(GwRespBean dp2);
}
