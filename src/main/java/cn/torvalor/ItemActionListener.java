/*
 * Listener for item clicks identified by an int tag and an event tag; its other callbacks default
 * to no-ops.
 */
package cn.torvalor;

public interface ItemActionListener {
    void onItemClick(int tag, String eventTag);

    //开麦或下麦点击事件
    default void onItemKtvWheatClick(){}
    //预约或跳转事件
    default void onItemKtvOrderOrJump(String id, boolean isJump){}

    default void share(Integer id, long timeOutLength) {

    }
}
