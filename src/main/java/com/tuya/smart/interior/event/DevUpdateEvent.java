/*
 * Empty event interface that declares no methods or fields at all.
 */
package com.tuya.smart.interior.event;

public interface DevUpdateEvent {

}
