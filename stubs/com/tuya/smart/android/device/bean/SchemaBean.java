/* Stand-in for the SDK's SchemaBean: named by the interior interfaces as a type only. */
package com.tuya.smart.android.device.bean;

public class SchemaBean {
}
