package cn.torvalor.bean;

/**
 * Adds nothing to BaseBean; it only gives it a separate type name.
 */
public class ConfigBean extends BaseBean {

}
