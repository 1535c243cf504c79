// Stand-in for Agora RTC SDK 4.x (io.agora.mediaplayer.data.SrcInfo): argument type of onPlayerSrcInfoChanged.
package io.agora.mediaplayer.data;

public class SrcInfo {
}
