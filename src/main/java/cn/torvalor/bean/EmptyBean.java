/*
 * Declares no fields or methods, so an instance carries no data.
 */
package cn.torvalor.bean;

public class EmptyBean {
}
