/*
 * An empty class with no fields or methods, so instances carry nothing.
 */
package com.tuya.smart.interior.bean;

public class GroupRespBean {
}
