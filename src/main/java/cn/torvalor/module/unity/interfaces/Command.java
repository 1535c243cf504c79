/*
 * Command that runs with a Context and a map, replying through ResultBack.
 */
package cn.torvalor.module.unity.interfaces;

import android.content.Context;

import java.util.Map;

public interface Command {
    void exec(Context context, Map map, ResultBack resultBack);
}
