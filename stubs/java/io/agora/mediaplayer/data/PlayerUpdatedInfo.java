// Stand-in for Agora RTC SDK 4.x (io.agora.mediaplayer.data.PlayerUpdatedInfo): argument type of onPlayerInfoUpdated.
package io.agora.mediaplayer.data;

public class PlayerUpdatedInfo {
}
