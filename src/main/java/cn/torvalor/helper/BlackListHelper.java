/*
 * Keeps two comma-joined uid lists in SpUtils, each keyed by a fixed prefix plus the stored
 * "userId" value. isMyBlack reads KEY_MY_BLACK_LIST_DATA and isBlackMe reads
 * KEY_BLACK_MY_LIST_DATA. Lookups split the stored string with getData and test exact membership.
 * Single-user updates append a uid or rebuild the list without it, and also call
 * ChatDataManager.blackFriendUser. saveMyBlockList and saveAllList overwrite lists in bulk.
 * Because each key includes the current userId, each logged-in user's lists are kept apart.
 */
package cn.torvalor.helper;

import android.content.Context;
import android.util.Log;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.BlackListUser;
import cn.torvalor.bean.BlockInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.EventMessage;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlackListHelper {

    /**
     * 人是否有黑名单 - 我拉黑别人或者别人拉黑我
     */
    public static boolean isHasBlackList(Context context, String otherUid) {
        // Checks the other user's list of blockers first and returns on the first hit. It gives
        // false only when neither stored list contains otherUid.
        boolean isAllBlack = false;

        //别人拉黑我
        boolean isBlackMe = isBlackMe(context, otherUid);
        if (isBlackMe) {
            return true;
        }

        //我拉黑别人
        isAllBlack = isMyBlack(context, otherUid);
        if (isAllBlack) {
            return true;
        }

        return isAllBlack;
    }

    /**
     * 另外一个人是否把我拉黑了
     */
    public static boolean isBlackMe(Context context, String otherUid) {
        boolean isBlack = false;
        // The key is read fresh on every call, so changing the stored userId changes which list is
        // consulted.
        String blackList = SpUtils.getString(context, "KEY_BLACK_MY_LIST_DATA" + SpUtils.getString(context,"userId"));
        if (StringUtils.isEmpty(otherUid)) {
            isBlack = false;
        } else {
            if (StringUtils.isEmpty(blackList)) {
                isBlack = false;
            } else {
                List<String> blackListData = getData(blackList);
                if (CommonHelper.isEmpty(blackListData)) {
                    isBlack = false;
                } else {
                    // Membership is exact string equality on split entries: stored "a,b" matches
                    // "b", but "a, b" yields " b", which does not.
                    if (blackListData.contains(otherUid)) {
                        isBlack = true;
                    } else {
                        isBlack = false;
                    }
                }
            }
        }

        return isBlack;
    }

    /**
     * 我是否把另外一个人拉黑了
     */
    public static boolean isMyBlack(Context context, String otherUid) {
        boolean isBlackFromOther = false;
        String blackListMe = SpUtils.getString(context, "KEY_MY_BLACK_LIST_DATA" + SpUtils.getString(context,"userId"));
        if (StringUtils.isEmpty(otherUid)) {
            isBlackFromOther = false;
        } else {
            if (StringUtils.isEmpty(blackListMe)) {
                isBlackFromOther = false;
            } else {
                List<String> blackListData = getData(blackListMe);
                // getData never returns null, so an isEmpty test is enough here.
                if (blackListData.isEmpty()) {
                    isBlackFromOther = false;
                } else {
                    if (blackListData.contains(otherUid)) {
                        isBlackFromOther = true;
                    } else {
                        isBlackFromOther = false;
                    }
                }
            }
        }

        return isBlackFromOther;
    }

    public static void deleteSingleChat(String userId,String otherId) {
    }

    /**
     * 我拉黑的人数据更新
     *
     * @param type    1是加入，其它是移除
     */
    public static void saveMyBlackOtherData(Context context, String uid, int type) {
        // An empty uid is ignored. Adding appends to the stored string, e.g. "a,b" plus "c"
        // becomes "a,b,c". Adding a uid already present returns early and skips both the save and
        // the blackFriendUser call. Removing "a" from "a" stores an empty string.
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        String bUserId = SpUtils.getString(context, "userId");
        String blackList = SpUtils.getString(context, "KEY_MY_BLACK_LIST_DATA" + bUserId);
        StringBuilder sb = new StringBuilder();
        if (type == 1) {
            if (StringUtils.isEmpty(blackList)) {
                sb.append(uid);
            } else {
                if (getData(blackList).contains(uid)) {
                    return;
                }
                sb.append(blackList);
                sb.append(",");
                sb.append(uid);
            }
            // blackFriendUser runs before the new string is saved, with true for add and false for
            // remove.
            ChatDataManager.INSTANCE.blackFriendUser(uid, true);
        } else {
            // getData returns a mutable list, so remove works; it drops only the first equal
            // entry.
            List<String> blackListData = getData(blackList);
            if (!CommonHelper.isEmpty(blackListData)) {
                blackListData.remove(uid);
            }
            if (!CommonHelper.isEmpty(blackListData)) {
                // Joins with commas and no trailing separator: ["a", "c"] gives "a,c". An emptied
                // list leaves sb empty, so "" is saved.
                for (int i = 0; i < blackListData.size(); i++) {
                    if (i == blackListData.size() - 1) {
                        sb.append(blackListData.get(i));
                    } else {
                        sb.append(blackListData.get(i));
                        sb.append(",");
                    }
                }
            }
            ChatDataManager.INSTANCE.blackFriendUser(uid, false);
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA-111-->" + sb.toString());
        SpUtils.saveString(context, "KEY_MY_BLACK_LIST_DATA" + bUserId, sb.toString());
    }

    /**
     * 保存黑名单数据
     */
    public static void saveBlockData(Context context, BlockInfo blockInfo) {
        // Type 1 appends the uid and then posts two EventBus events; other types rebuild the list
        // without it. A null blockInfo, or a uid already present when adding, returns before
        // anything is saved or posted.
        if (blockInfo == null) {
            return;
        }
        String userId = SpUtils.getString(context, "userId");
        String blackList = SpUtils.getString(context, "KEY_BLACK_MY_LIST_DATA" + userId);
        StringBuilder sb = new StringBuilder();
        if (blockInfo.getType() == 1) {
            if (StringUtils.isEmpty(blackList)) {
                sb.append(blockInfo.getUid());
            } else {
                if (getData(blackList).contains(blockInfo.getUid())) {
                    return;
                }
                sb.append(blackList);
                sb.append(",");
                sb.append(blockInfo.getUid());
            }
            ChatDataManager.INSTANCE.blackFriendUser(blockInfo.getUid(), true);
            SpUtils.saveString(context, "KEY_BLACK_MY_LIST_DATA" + userId, sb.toString());
            deleteSingleChat(userId,blockInfo.getUid());
            try {
                // Events go out only after the save, so subscribers that reread storage see the
                // new entry. Any exception from posting is printed and swallowed.
                if (StringUtils.isNotEmpty(blockInfo.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BLOCK_CLOSE_PAGE_STATE, blockInfo.getUid()));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BLOCK_REFRESH_STATE));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            List<String> blackListData = getData(blackList);
            if (!CommonHelper.isEmpty(blackListData)) {
                blackListData.remove(blockInfo.getUid());
            }
            // On removal no events are posted.
            ChatDataManager.INSTANCE.blackFriendUser(blockInfo.getUid(), false);
            if (!CommonHelper.isEmpty(blackListData)) {
                for (int i = 0; i < blackListData.size(); i++) {
                    if (i == blackListData.size() - 1) {
                        sb.append(blackListData.get(i));
                    } else {
                        sb.append(blackListData.get(i));
                        sb.append(",");
                    }
                }
            }
            SpUtils.saveString(context, "KEY_BLACK_MY_LIST_DATA" + userId, sb.toString());
        }
        Log.e("TAG BLOCK", "KEY_BLACK_MY_LIST_DATA--->" + sb.toString());

    }

    /**
     * 保存我的黑名单用户列表
     */
    public static void saveMyBlockList(Context context, List<BlackListUser> blackListUsers) {
        // An empty list returns without writing, so the previous stored value survives;
        // saveAllList writes "" instead. Otherwise the stored value is replaced outright, e.g.
        // uids 3 and 7 give "3,7".
        if (CommonHelper.isEmpty(blackListUsers)) {
            return;
        }
        String userId = SpUtils.getString(context, "userId");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < blackListUsers.size(); i++) {
            if (i == blackListUsers.size() - 1) {
                sb.append(blackListUsers.get(i).getUid());
            } else {
                sb.append(blackListUsers.get(i).getUid());
                sb.append(",");
            }
        }
        Log.e("TAG BLOCK", "KEY_MY_BLACK_LIST_DATA--->" + sb.toString());
        SpUtils.saveString(context, "KEY_MY_BLACK_LIST_DATA" + userId, sb.toString());
    }


    private static List<String> getData(String data) {
        // Always returns a new mutable list, empty for empty input, so callers can test and remove
        // without null checks.
        List<String> blackListData = new ArrayList<>();
        if (StringUtils.isEmpty(data)) {
            return blackListData;
        }
        if (data.contains(",")) {
            // Arrays.asList is fixed-size, so it is copied into the ArrayList to allow remove.
            // String.split drops trailing empty entries: "a,b," gives [a, b], while "a,,b" keeps
            // an empty middle entry.
            blackListData.addAll(Arrays.asList(data.split(",")));
        } else {
            blackListData.add(data);
        }
        return blackListData;
    }


    /**
     * 保存黑名单数组数据
     */
    public static void saveAllList(Context context, List<String> blackListMy, List<String> blackListMeFromOther) {
        // Replaces both stored lists at once. An empty argument stores "" under its key, which
        // clears earlier entries. Neither path calls ChatDataManager.
        String bUserId = SpUtils.getString(context, "userId");
        boolean myBlack = CommonHelper.isEmpty(blackListMy);
        if (myBlack) {
            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 11111111111");
            SpUtils.saveString(context, "KEY_MY_BLACK_LIST_DATA" + bUserId, "");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < blackListMy.size(); i++) {
                if (i == blackListMy.size() - 1) {
                    sb.append(blackListMy.get(i));
                } else {
                    sb.append(blackListMy.get(i));
                    sb.append(",");
                }
            }
            Log.e("TAG", "KEY_MY_BLACK_LIST_DATA 222 --->" + sb.toString());
            SpUtils.saveString(context, "KEY_MY_BLACK_LIST_DATA" + bUserId, sb.toString());
        }

        boolean blackMyBySB = CommonHelper.isEmpty(blackListMeFromOther);
        if (blackMyBySB) {
            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 11111111111");
            SpUtils.saveString(context, "KEY_BLACK_MY_LIST_DATA" + bUserId, "");
        } else {
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < blackListMeFromOther.size(); i++) {
                if (i == blackListMeFromOther.size() - 1) {
                    sb2.append(blackListMeFromOther.get(i));
                } else {
                    sb2.append(blackListMeFromOther.get(i));
                    sb2.append(",");
                }
            }
            Log.e("TAG", "KEY_BLACK_MY_LIST_DATA 2222 ---> " + sb2.toString());
            SpUtils.saveString(context, "KEY_BLACK_MY_LIST_DATA" + bUserId, sb2.toString());
        }


    }


    /**
     * Shows the dialog at once and returns it so callers can dismiss it. Only confirm gets a
     * listener, and the popup is destroyed on dismiss.
     */
    public static BasePopupView blackPopupView(Context context, String content, OnConfirmListener onConfirmListener) {
        BasePopupView basePopupView = new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asConfirm("提示", content,
                        "取消", "确定", onConfirmListener, null, false);
        basePopupView.show();
        return basePopupView;
    }


}
