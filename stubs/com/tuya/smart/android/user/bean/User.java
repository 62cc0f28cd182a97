/* Stand-in for the SDK's User: named by the interior interfaces as a type only. */
package com.tuya.smart.android.user.bean;

public class User {
}
