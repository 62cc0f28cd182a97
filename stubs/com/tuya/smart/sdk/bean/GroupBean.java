/* Stand-in for the SDK's GroupBean: named by the interior interfaces as a type only. */
package com.tuya.smart.sdk.bean;

public class GroupBean {
}
