package cn.torvalor.bean;

/**
 * Adds one public diamond count to BaseResponse; it reads 0 when unset.
 */
public class DiamondBean extends BaseResponse {
    public int diamond;
}
