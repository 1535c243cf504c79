/*
 * Class with no fields or methods, only the default constructor.
 */
package cn.torvalor.bean;

public class EmptyBean2 {
}
