package com.jalrevo.moerfinance.core.ai.user;

/**
 * The server's answer to registering this device (unt/v510/recordDeviceInfo).
 */
public class DeviceRecord {
}
