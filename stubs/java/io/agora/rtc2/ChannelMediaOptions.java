// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.ChannelMediaOptions): what a client publishes and subscribes to in a
// channel. As in the SDK the fields are boxed; null means "leave as it is".
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean publishMediaPlayerAudioTrack;
    public Integer publishMediaPlayerId;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Integer clientRoleType;
    public Integer defaultVideoStreamType;
}
