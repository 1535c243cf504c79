package cn.torvalor.bean;

/**
 * Adds no fields to BaseBean.
 */
public class PlainBean extends BaseBean {
}
