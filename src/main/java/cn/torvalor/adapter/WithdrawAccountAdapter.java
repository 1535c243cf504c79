/*
 * Renders each payout account (PayAccount) as one list row, using payType, bindState, isLock and
 * isSel to pick the icon, title, masked name and account, and which of the bind, maintain, choose,
 * warning and detail views show. Types 1 and 3 set each state-dependent view inline. Types 4, 9
 * and 11, types 6, 7, 8 and 10, and type 5 first call setCommonUI for the shared lock and bind
 * visibility, then override what differs. Rows are recycled, so any view a branch leaves untouched
 * keeps what an earlier bind set. The bind button, the bind text and the description get child
 * click listeners on every row.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.PayAccount;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class WithdrawAccountAdapter extends BaseQuickAdapter<PayAccount, BaseViewHolder> {

    /**
     * The caller's layout must contain every view id used in convert, because all helper lookups
     * go by id.
     */
    public WithdrawAccountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayAccount item) {
        // setGone(id, true) shows a view and false hides it. Example for this branch: bound and
        // unlocked shows the choose icon; bound and locked shows the warning container and
        // maintain button with item.hint; unbound and unlocked shows the bind button. The title
        // turns white (-1) when locked or unbound and #1B1B1D otherwise.
        if (item.payType == 1) {
            //微信
            helper.setImageResource(R.id.iv_icon, !item.isLock && item.bindState ? R.mipmap.res_uzo2pd6x : R.drawable.res_vd24a1d8)
                    .setBackgroundRes(R.id.cl_bg, !item.isLock && item.bindState ? R.drawable.res_0kcd5eji : R.drawable.res_2rebm6c9)
                    .setText(R.id.tv_title, item.bindState ? "提现到微信" : "当前未绑定微信")
                    .setTextColor(R.id.tv_title, (item.isLock || !item.bindState) ? -1 : Color.parseColor("#1B1B1D"))
                    .setGone(R.id.tv_withDrawAdapter_bind, false)
                    .setGone(R.id.tv_desc, !item.isLock || !item.bindState)
                    .setGone(R.id.tv_wechat_hint, !item.isLock || !item.bindState)
                    .setGone(R.id.ll_warn_con, item.isLock && item.bindState).setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                    .setGone(R.id.tv_choose, !item.isLock && item.bindState).setImageResource(R.id.tv_choose, item.isSel ? R.drawable.res_c2y4b499 : R.drawable.res_oyvgucwn)
                    .setGone(R.id.tv_bind_btn, !item.isLock && !item.bindState)
                    .setText(R.id.tv_warn, item.hint);
            // The account-detail block and its hint stay hidden for this type, yet the block still
            // gets the same background as the 4/9/11 branch.
            helper.setGone(R.id.cl_alipay_content, false)
                    .setGone(R.id.tv_alipay_hint, false);
            helper.setBackgroundRes(R.id.cl_alipay_content, R.drawable.res_se0sm60i);
        } else if (item.payType == 3) {
            //支付宝
            helper.setImageResource(R.id.iv_icon, !item.isLock && item.bindState ? R.mipmap.res_va8a6giw : R.drawable.res_0efp3gz1)
                    .setBackgroundRes(R.id.cl_bg, !item.isLock && item.bindState ? R.drawable.res_0kcd5eji : R.drawable.res_2rebm6c9)
                    .setText(R.id.tv_title, item.bindState ? "提现到支付宝" : "当前未绑定支付宝")
                    .setTextColor(R.id.tv_title, (item.isLock || !item.bindState) ? -1 : Color.parseColor("#1B1B1D"))
                    .setGone(R.id.tv_withDrawAdapter_bind, (item.bindState && item.isAlipayShow && !item.isLock))
                    .setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                    .setGone(R.id.cl_alipay_content, !item.isLock && item.bindState)
                    .setGone(R.id.tv_bind_btn, !item.bindState)
                    .setGone(R.id.tv_alipay_hint, !item.bindState)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setGone(R.id.tv_choose, !item.isLock && item.bindState).setImageResource(R.id.tv_choose, item.isSel ? R.drawable.res_c2y4b499 : R.drawable.res_oyvgucwn)
                    .setGone(R.id.ll_warn_con, item.isLock && item.bindState)
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人支付宝账号")
                    .setText(R.id.tv_alipay_name, item.name)
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account))
                    .setText(R.id.tv_warn, item.hint);
            // Here the detail block shows only when bound and unlocked, and
            // tv_withDrawAdapter_bind shows only when isAlipayShow also holds; the description and
            // its hint stay hidden.
            helper.setGone(R.id.tv_desc, false)
                    .setGone(R.id.tv_wechat_hint, false);
            helper.setBackgroundRes(R.id.cl_alipay_content, R.drawable.res_zkr471z1);
        } else if (item.payType == 4 || item.payType == 9 || item.payType == 11) {
            //微信
            setCommonUI(helper, item);
            // Overrides two setCommonUI results: the bind button now needs unbound and unlocked,
            // not just unbound, and tv_withDrawAdapter_bind needs bound and unlocked, not just
            // bound. No account text is set; the profile container is shown in its place.
            helper.setImageResource(R.id.iv_icon, !item.isLock && item.bindState ? R.mipmap.res_uzo2pd6x : R.drawable.res_vd24a1d8)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的微信账号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到微信" : "当前未绑定微信")
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人微信账号")
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, true)
                    .setGone(R.id.tv_bind_btn, !item.isLock && !item.bindState)
                    .setGone(R.id.tv_withDrawAdapter_bind, (!item.isLock && item.bindState));
            ImageView iv_weChat_avatar = helper.getView(R.id.iv_weChat_avatar);
            // With an avatar URL, the round avatar and wxName both show. Without one, the avatar
            // is hidden and a fixed bound label is used only when wxName is also empty.
            if (StringUtils.isNotEmpty(item.wxAvatar)) {
                iv_weChat_avatar.setVisibility(View.VISIBLE);
                ImageUtils.showWithDrawCircleImage(mContext, iv_weChat_avatar, item.wxAvatar, 1);
                helper.setText(R.id.tv_weChat_account, item.wxName);
            } else {
                iv_weChat_avatar.setVisibility(View.GONE);
                if (StringUtils.isEmpty(item.wxName)) {
                    helper.setText(R.id.tv_weChat_account, "已绑定");
                } else {
                    helper.setText(R.id.tv_weChat_account, item.wxName);
                }
            }
            helper.setBackgroundRes(R.id.cl_alipay_content, R.drawable.res_se0sm60i);
        } else if (item.payType == 6 || item.payType == 7 || item.payType == 8 || item.payType == 10) {
            //支付宝
            setCommonUI(helper, item);
            // Unlike the 4/9/11 branch, the bind button and tv_withDrawAdapter_bind keep
            // setCommonUI's visibility, and the profile container is hidden so the masked account
            // text shows.
            helper.setImageResource(R.id.iv_icon, !item.isLock && item.bindState ? R.mipmap.res_va8a6giw : R.drawable.res_0efp3gz1)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到支付宝" : "当前未绑定支付宝")
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人支付宝账号")
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, false);
            helper.setBackgroundRes(R.id.cl_alipay_content, R.drawable.res_zkr471z1);
        } else if (item.payType == 5) {
            //银行卡
            setCommonUI(helper, item);
            // Type 5 uses one icon whatever the lock or bind state, and masks the name and account
            // with the same helpers as the other branches.
            helper.setImageResource(R.id.iv_icon, R.mipmap.res_wfvcsoi4)
                    .setText(R.id.tv_alipay_hint, "提现必须绑定与实名认证一致姓名的银行卡帐号！")
                    .setText(R.id.tv_title, item.bindState ? "提现到银行卡" : "当前未绑定银行卡")
                    .setText(R.id.tv_alipay_name_desc, "收款人姓名")
                    .setText(R.id.tv_alipay_account_desc, "收款人银行卡账号")
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer, false)
                    .setText(R.id.tv_alipay_name, CommonHelper.changeName(item.name))
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(item.account));
        }
        // Any payType no branch matches reaches this point with no view changed, and gets only
        // these listeners.
        helper.addOnClickListener(R.id.tv_bind_btn)
                .addOnClickListener(R.id.tv_withDrawAdapter_bind)
                .addOnClickListener(R.id.tv_desc);
    }

    //设置公共UI
    private void setCommonUI(BaseViewHolder helper, PayAccount item) {
        // Example: bound and locked shows the warning container and maintain button with
        // item.hint, hides the detail block, choose icon and bind button, and makes the title
        // white. Unbound shows the bind button and hint and hides tv_withDrawAdapter_bind. The
        // description and its hint are hidden in every case.
        helper.setBackgroundRes(R.id.cl_bg, !item.isLock && item.bindState ? R.drawable.res_0kcd5eji : R.drawable.res_2rebm6c9)//背景颜色
                .setGone(R.id.tv_withDrawAdapter_bind, item.bindState)
                .setTextColor(R.id.tv_title, (item.isLock || !item.bindState) ? -1 : Color.parseColor("#1B1B1D"))
                .setGone(R.id.tv_desc, false)
                .setGone(R.id.tv_wechat_hint, false)
                .setGone(R.id.tv_maintain_btn, item.isLock && item.bindState)
                .setGone(R.id.tv_bind_btn, !item.bindState)
                .setGone(R.id.ll_warn_con, item.isLock && item.bindState)//锁界面
                .setText(R.id.tv_warn, item.hint)//锁界面提示
                .setGone(R.id.cl_alipay_content, !item.isLock && item.bindState)//正常界面
                .setGone(R.id.tv_choose, !item.isLock && item.bindState)//解锁后选择框
                .setImageResource(R.id.tv_choose, item.isSel ? R.drawable.res_c2y4b499 : R.drawable.res_oyvgucwn)
                .setGone(R.id.tv_alipay_hint, !item.bindState);//未绑定提示
    }
}
