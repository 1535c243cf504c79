/*
 * Names three input states: NONE, KEYBORAD and EMOJI.
 */
package cn.torvalor.views;

public enum InputMode {
    NONE,
    KEYBORAD,
    EMOJI
}
