// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.ClientRoleOptions): options that come with a role change.
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel = 2;
}
