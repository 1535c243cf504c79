/*
 * An entry point whose instance methods only defer to the base activity, with fit-system-windows
 * and the dark status bar forced off. Its work is done in the static startActivity overloads,
 * which open VoiceRoomActivity3 for a room unless BlackListHelper reports a blacklist entry for
 * the room id. In that case only a privacy toast is shown.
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

public class RoomEntryActivity extends BaseActivity2 implements RequestCodes {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // Forces a light status bar whatever value the caller passes.
        super.setStatusBarDarkTheme(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_srxni6;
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
        // Request errors are shown as a toast.
        ToastUtil.show(errorMsg);
    }

    /**
     * The room id doubles as the uid for the blacklist check, which runs before any intent is
     * built. When it passes, rid, roomType, isOwner and isInvited are passed as extras.
     */
    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner, boolean isInvited) {
        String uid = rid;
        boolean hasBlackList = BlackListHelper.isHasBlackList(mContext, uid);
        if (!hasBlackList) {
            Intent intent = new Intent();
            intent.setClass(mContext, VoiceRoomActivity3.class);
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isInvited", isInvited);
            mContext.startActivity(intent);
        } else {
            ToastUtil.show("对方已设置隐私");
        }
    }

    /**
     * Same as the overload above, plus an optional gift target.
     */
    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner, boolean isInvited, String giftToUid) {
        String uid = rid;
        boolean hasBlackList = BlackListHelper.isHasBlackList(mContext, uid);
        if (!hasBlackList) {
            Intent intent = new Intent();
            intent.setClass(mContext, VoiceRoomActivity3.class);
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isInvited", isInvited);
            // The extra is added only when giftToUid is non-empty, so a null or empty value leaves
            // it out entirely.
            if (StringUtils.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid);
            }
            mContext.startActivity(intent);
        } else {
            ToastUtil.show("对方已设置隐私");
        }
    }
}
