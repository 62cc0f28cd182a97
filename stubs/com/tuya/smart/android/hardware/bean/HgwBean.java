/* Stand-in for the SDK's HgwBean: named by the interior interfaces as a type only. */
package com.tuya.smart.android.hardware.bean;

public class HgwBean {
}
