/*
 * Holds a friends response: an error code plus separate friend and application lists of UserBean2.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class FriendListBean {

  private int error;
  private ArrayList<UserBean2> friendList; // 好友列表
  private ArrayList<UserBean2> applyList; // 申请列表

  public int getError() {
    return error;
  }

  public void setError(int error) {
    this.error = error;
  }

  public ArrayList<UserBean2> getFriendList() {
    return friendList;
  }

  public void setFriendList(ArrayList<UserBean2> friendList) {
    this.friendList = friendList;
  }

  public ArrayList<UserBean2> getApplyList() {
    return applyList;
  }

  public void setApplyList(ArrayList<UserBean2> applyList) {
    this.applyList = applyList;
  }

  /**
   * Prints both lists under the label BAJ but leaves out error.
   */
  @Override
  public String toString() {
    return "BAJ{" +
            "friendList=" + friendList +
            ", applyList=" + applyList +
            '}';
  }
}
