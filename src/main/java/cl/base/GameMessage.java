/*
 * Holds one game message's id, sender and receiver names and type, with null-safe checks for the
 * "ready" and "start" types.
 */
package cl.base;

import android.text.TextUtils;

public class GameMessage {

    public int id;
    public String nickName;
    public String receiverName;
    public String type;


    public boolean isReady(){
        return TextUtils.equals(type,"ready");
    }

    public boolean isStart(){
        return TextUtils.equals(type,"start");
    }
}
