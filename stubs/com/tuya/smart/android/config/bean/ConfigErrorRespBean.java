/* Stand-in for the SDK's ConfigErrorRespBean: named by the interior interfaces as a type only. */
package com.tuya.smart.android.config.bean;

public class ConfigErrorRespBean {
}
