/*
 * Two public ints, a type and a position, both 0 until assigned.
 */
package cn.torvalor.bean;

public class PositionInfo {

    public int type;
    public int position;//麦位

}
