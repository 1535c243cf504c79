/*
 * An entry point whose instance methods do nothing beyond the base class; failed ignores errors.
 * The static startActivity overloads check the room id against BlackListHelper and open
 * AngelRoomActivity with rid, roomType and isOwner, or show a privacy toast when a blacklist entry
 * exists. Unlike RoomEntryActivity, no isInvited extra is sent.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.mvp.RequestCodes;

import com.ixvafen.qianshou.R;

public class RoomOwnerEntryActivity extends BaseActivity2 implements RequestCodes {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_wml0o4;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void success(int requestCode, Object object) {

    }

    @Override
    public void failed(String errorMsg) {
    }

    /**
     * The room id is used as the uid for the blacklist check, so a blacklisted id never starts the
     * room screen.
     */
    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner) {
        String uid = rid;
        boolean hasBlackList = BlackListHelper.isHasBlackList(mContext, uid);
        if (!hasBlackList) {
            Intent intent = new Intent();
            intent.setClass(mContext, AngelRoomActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            mContext.startActivity(intent);
        } else {
            ToastUtil.show("对方已设置隐私");
        }
    }

    /**
     * Same as the overload above, plus an optional gift target.
     */
    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner, String giftToUid) {
        String uid = rid;
        boolean hasBlackList = BlackListHelper.isHasBlackList(mContext, uid);
        if (!hasBlackList) {
            Intent intent = new Intent();
            intent.setClass(mContext, AngelRoomActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            // Only a non-empty giftToUid is added; otherwise the intent carries no such extra.
            if (StringUtils.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid);
            }
            mContext.startActivity(intent);
        } else {
            ToastUtil.show("对方已设置隐私");
        }
    }
}
