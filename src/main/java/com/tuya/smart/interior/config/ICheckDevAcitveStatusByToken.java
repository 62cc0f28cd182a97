/*
 * Contract for a token-based status search that is started, then torn down with onDestroy.
 */
package com.tuya.smart.interior.config;

public interface ICheckDevAcitveStatusByToken {

    void startSearch();

    void onDestroy();
}
