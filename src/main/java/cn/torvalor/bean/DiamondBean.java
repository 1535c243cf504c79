package cn.torvalor.bean;

/**
 * Adds one public diamond count to BaseBean; it reads 0 when unset.
 */
public class DiamondBean extends BaseBean {
    public int diamond;
}
