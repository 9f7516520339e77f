package com.lorrera.device.config;

/**
 * Device state holder kept by the Application (getDeviceConfig/setDeviceConfig).
 */
public class DeviceState {
}
