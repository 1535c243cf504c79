package cn.torvalor.bean;

/**
 * Adds nothing to BaseResponse; it only gives it a separate type name.
 */
public class ConfigBean extends BaseResponse {

}
