/*
 * Holds one device's uid, deviceKey and code, plus a mutable String-to-String map of extra info.
 */
package cl.base

import java.util.HashMap

data class DeviceAuthInfo(var uid: String, var deviceKey: String, var code: String, var info: HashMap<String, String>) {
}
