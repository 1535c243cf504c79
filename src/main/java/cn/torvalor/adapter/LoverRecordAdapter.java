/*
 * Binds each virtual-lover record to one list row. The row's title, result text, colours and
 * button visibility depend on the record's status and on whether the current user sent it. The
 * user id given at construction decides that direction through isSelfSend, and the gift list
 * passed to setGifts is searched by id to build the gift line. BaseQuickAdapter recycles rows, so
 * convert has to set every view that an earlier bind may have changed. The refuse and agree
 * buttons are registered as child-click targets of the adapter.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import cl.base.GiftInfo2;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.LoverRecord;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class LoverRecordAdapter extends BaseQuickAdapter<LoverRecord, BaseViewHolder> {

    /**
     * Id of the viewing user. A record whose sender id equals it is drawn from the sender's side.
     */
    private final String mUid;
    /**
     * Gift catalogue used for name lookup. It is null until setGifts is called, and until then no
     * gift line is shown.
     */
    private ArrayList<GiftInfo2> mGifts;

    public LoverRecordAdapter(String uid) {
        super(R.layout.layout_wqhj63);
        mUid = uid;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoverRecord item) {
        Group groupBtn = helper.getView(R.id.group_btn);
        TextView tvCons = helper.getView(R.id.tv_adapterLoverRecord_content);
        TextView tvResult = helper.getView(R.id.tv_adapterLoverRecord_result);
        // Views are recycled, so the grey colour and the content text are reset on every bind.
        // Cases 2 and 6 switch to red; every other case relies on this reset.
        tvResult.setTextColor(Color.parseColor("#8C91A4"));
        tvCons.setText("");
        // Example: with mUid "10" and a sendUid of 10, String.valueOf gives "10" and isSelfSend is
        // true, so the title names the receiver and the row shows the receiver's avatar.
        boolean isSelfSend = isSelfSend(String.valueOf(item.getSendUid()));
        String title;

        // 1-申请 2-已同意 3-已拒绝 4-对方已有虚拟情侣 5-解除关系 6-关系升级
        switch (item.getLoverStatus()) {
            case 1:
                tvCons.setVisibility(View.VISIBLE);
                title = String.format("申请和你结为%s", item.getLoverName());
                // For the sender the title reads 申请与 + recName + 结为 + loverName. For the receiver
                // it is sendName followed by 申请和你结为 + loverName. Cases 2 to 4 build the same two
                // forms.
                helper.setText(R.id.tv_adapterLoverRecord_title, isSelfSend ? ("申请与" + item.getRecName() + "结为" + item.getLoverName()) : (item.getSendName() + title));
                // Only the receiver of a pending request sees the agree/refuse group. The sender
                // sees a waiting note in the result line instead.
                if (isSelfSend) {
                    groupBtn.setVisibility(View.GONE);
                    tvResult.setVisibility(View.VISIBLE);
                    tvResult.setText("待对方同意...");
                } else {
                    groupBtn.setVisibility(View.VISIBLE);
                    tvResult.setVisibility(View.GONE);
                }
                break;
            case 2:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvCons.setVisibility(View.VISIBLE);
                title = "申请和你结为" + item.getLoverName();
                helper.setText(R.id.tv_adapterLoverRecord_title, isSelfSend ? ("申请与" + item.getRecName() + "结为" + item.getLoverName()) : (item.getSendName() + title));
                tvResult.setTextColor(Color.parseColor("#F83E46"));
                tvResult.setText("成功结为" + item.getLoverName());
                break;
            case 3:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvCons.setVisibility(View.VISIBLE);
                title = String.format("申请和你结为%s", item.getLoverName());
                helper.setText(R.id.tv_adapterLoverRecord_title, isSelfSend ? ("申请与" + item.getRecName() + "结为" + item.getLoverName()) : (item.getSendName() + title));
                // The sender sees that the other side refused, and the receiver sees that they
                // refused.
                tvResult.setText(isSelfSend ? "对方已拒绝" : "已拒绝");
                break;
            case 4:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvCons.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_adapterLoverRecord_title, isSelfSend ? ("申请与" + item.getRecName() + "结为" + item.getLoverName()) : (item.getSendName() + "申请和你结为" + item.getLoverName()));
                tvResult.setText("对方已有虚拟情侣");
                break;
            // A dissolution shows no result line and puts its text in the content view. sendType 3
            // names the receiver in the title and sendType 4 names the sender.
            case 5:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.GONE);
                tvCons.setVisibility(View.VISIBLE);
                if (item.getSendType() == 3) {
                    tvCons.setText("已解除虚拟情侣关系");
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getRecName());
                } else if (item.getSendType() == 4) {
                    tvCons.setText("与你解除了虚拟情侣关系");
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getSendName());
                }
                break;
            case 6:
                groupBtn.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvCons.setVisibility(View.VISIBLE);
                // For upgrades the wording comes from sendType (5 is the sender's side, 6 the
                // receiver's), not from isSelfSend.
                if (item.getSendType() == 5) {
                    helper.setText(R.id.tv_adapterLoverRecord_title, "申请与" + item.getRecName() + "结为" + item.getLoverName());
                } else if (item.getSendType() == 6) {
                    title = String.format("申请和你结为%s", item.getLoverName());
                    helper.setText(R.id.tv_adapterLoverRecord_title, item.getSendName() + title);
                }
                tvResult.setTextColor(Color.parseColor("#F83E46"));
                tvResult.setText("已升级为" + item.getLoverName());
                break;
        }
        // Status 5 is excluded because its content view already holds the dissolution text. A gift
        // id of 0 skips the lookup entirely.
        if (item.getLoverStatus() != 5 && item.getGiftId() != 0) {
            GiftInfo2 giftInfo = null;
            // Linear search by id, and the first match wins. With no gift list yet, or no match,
            // the content text stays empty.
            if (!CommonHelper.isEmpty(mGifts)) {
                for (int i = 0; i < mGifts.size(); i++) {
                    if (item.getGiftId() == mGifts.get(i).getId()) {
                        giftInfo = mGifts.get(i);
                        break;
                    }
                }
            }
            if (giftInfo != null) {
                // Fills the content line, which is otherwise empty for these statuses. It shows
                // grey 已赠送, the quoted gift name in blue, grey 情侣礼物给, and then grey Ta when the
                // user sent the record or 你 otherwise.
                CharSequence builder = new SpannableBuilder().append("已赠送").setForegroundColor(Color.parseColor("#86909C")).append("\"" + giftInfo.getName() + "\"").
                        setForegroundColor(Color.parseColor("#2d9aff")).append("情侣礼物给").setForegroundColor(Color.parseColor("#86909C"))
                        .append(isSelfSend ? "Ta" : "你").setForegroundColor(Color.parseColor("#86909C")).create();
                tvCons.setText(builder);
            }
        }
        ImageView ivHead = helper.getView(R.id.iv_adapterLoverRecord_head);
        // Shows the other party: the receiver's avatar and gender for a self-sent record, the
        // sender's otherwise.
        ImageUtils.showCircleImage(mContext, ivHead, isSelfSend ? item.getRecAvatar() : item.getSendAvatar(), (isSelfSend ? item.getRecGender() : item.getSendGender()));
        // Same-day records use formatTodayTime, older ones formatDateToMinute.
        if (StringUtils.isSameDay(item.getCreateTime())) {
            helper.setText(R.id.tv_adapterLoverRecord_time, StringUtils.formatTodayTime(item.getCreateTime()));
        } else {
            helper.setText(R.id.tv_adapterLoverRecord_time, StringUtils.formatDateToMinute(item.getCreateTime()));
        }
        // Registered on every bind. The two buttons are visible only for a pending request that
        // the user received.
        helper.addOnClickListener(R.id.tv_adapterLoverRecord_refuse, R.id.tv_adapterLoverRecord_agree);
    }

    /**
     * Returns false for an empty id, so such a record is drawn from the receiver's side. Any other
     * id must equal mUid exactly as a string.
     */
    private boolean isSelfSend(String sendId) {
        if (StringUtils.isEmpty(sendId)) {
            return false;
        } else {
            return sendId.equals(mUid);
        }
    }

    /**
     * Keeps the list reference and does not refresh. Rows already bound keep their old gift text
     * until they are bound again.
     */
    public void setGifts(ArrayList<GiftInfo2> gifts) {
        mGifts = gifts;
    }
}
