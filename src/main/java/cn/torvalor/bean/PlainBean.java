package cn.torvalor.bean;

/**
 * Adds no fields to BaseResponse.
 */
public class PlainBean extends BaseResponse {
}
