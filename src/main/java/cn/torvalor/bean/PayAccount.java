/*
 * Public-field holder for a pay account: account and name, a hint, state flags, payType, and
 * wxName and wxAvatar.
 */
package cn.torvalor.bean;

public class PayAccount {
    public String account;
    public String name;
    public boolean bindState;
    public String hint;
    public boolean isSel;
    public boolean isLock;
    public boolean isAlipayShow;
    public int payType;

    public String wxName;
    public String wxAvatar;
}
