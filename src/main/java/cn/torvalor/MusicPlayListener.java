/*
 * Single callback asking the implementer to play music by string id.
 */
package cn.torvalor;

public interface MusicPlayListener {
    void onPlayMusic(String id);
}
