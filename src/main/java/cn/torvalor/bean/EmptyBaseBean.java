/*
 * Adds nothing to BaseResponse; the explicit constructor only runs the implicit super call.
 */
package cn.torvalor.bean;


public class EmptyBaseBean extends BaseResponse {

    public EmptyBaseBean(){}
}
