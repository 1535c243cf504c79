// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.DataStreamConfig): settings of a data stream.
package io.agora.rtc2;

public class DataStreamConfig {
    public boolean syncWithAudio = false;
    public boolean ordered = false;
}
