// Stand-in for fingerprint-android (com.fingerprintjs.android.fingerprint.DeviceIdResult): the device id.
package com.fingerprintjs.android.fingerprint;

public class DeviceIdResult {
    private final String deviceId;

    public DeviceIdResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
