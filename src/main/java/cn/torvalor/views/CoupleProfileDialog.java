/*
 * Builds and shows a full-width profile card for a user in a room, filling in avatar, name, level,
 * VIP marks, lover, guard, relationship and event badges from a UserInfo. setDataAndEvent drives
 * everything: it shows the window, inflates the card, and uses the room type and viewer role to
 * pick either the single-love section or the speaker mute controls, then sets each view and its
 * click handler. Most taps become EventMessage objects handed to the caller's OnClickEvent, the
 * mic and audio controls post on the EventBus instead, and a few taps open activities directly;
 * most handlers then dismiss the dialog.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.ActiveCampaign;
import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.ChatSpanBuilder;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.activity.AuctionRelationActivity2;
import cn.torvalor.module.part3.activity.LoverShowActivity2;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class CoupleProfileDialog extends AlertDialog {
    private Context mContext;
    private boolean isFriend;

    public CoupleProfileDialog(Context context) {
        super(context);
        init(context);
    }

    public CoupleProfileDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Any object that is not a UserInfo, null included, makes the dialog show and then dismiss at
     * once without content.
     */
    public void setDataAndEvent(Object object, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() runs before the content is set so that the alert's own layout does not replace
        // the inflated card.
        show();
        if (object instanceof UserInfo) {
            final UserInfo userInfo = (UserInfo) object;
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_rv4snt, null);
            headView.setOnClickListener(null);
            //是否展示禁播
            boolean isShowForbidden = false;
            // In room type "9", only the owner gets the ban controls; in room type "7", the owner
            // or the emcee gets them, and only when the seat function flag is set.
            if ("9".equals(userInfo.getRoomType()) && userInfo.isOwner()) {
                isShowForbidden = true;
            }
            boolean isShowAuctionSeat = false;
            if ("7".equals(userInfo.getRoomType()) && (userInfo.isOwner() || userInfo.isEmcee()) && userInfo.isShowSeatFun()) {
                isShowAuctionSeat = true;
            }
            // The mute controls appear only for another user on a speaker seat, and only when one
            // of the two flags holds. For example, the owner of a type "9" room who taps another
            // speaker gets the mute branch, while tapping themselves or anyone off the speaker
            // seats gets the single-love branch.
            if (!userInfo.isOnSpeaker() || userInfo.getUid().equals(UserPrefs.getUid()) || (!isShowForbidden && !isShowAuctionSeat)) {
                //单身情侣
                ImageView singeLoveIv = headView.findViewById(R.id.iv_couplesPersonal_singleLove);
                // The single-love icon and the name row are both hidden once the "2022single"
                // campaign has ended for this user's list.
                boolean isActiveEnd = ActiveCampaign.INSTANCE.isActiveEndByType("2022single", userInfo.getmList());
                singeLoveIv.setVisibility(isActiveEnd ? View.GONE : View.VISIBLE);

                LinearLayout singleLoveLayout = headView.findViewById(R.id.ll_popupCouples_dialogSingleLoveContainer);
                TextView singleLoveNameTv = headView.findViewById(R.id.tv_popupCouples_dialogSingleLoveName);
                if (isActiveEnd) {
                    singleLoveLayout.setVisibility(View.GONE);
                } else {
                    if (StringUtils.isNotEmpty(userInfo.getSingleLoveName())) {
                        singleLoveLayout.setVisibility(View.VISIBLE);
                        // Names longer than three characters are cut: "ABCDE" becomes
                        // "ABC...的脱单情侣", while "ABC" stays whole as "ABC的脱单情侣".
                        if (userInfo.getSingleLoveName().length() > 3) {
                            singleLoveNameTv.setText(userInfo.getSingleLoveName().substring(0, 3) + "...的脱单情侣");
                        } else {
                            singleLoveNameTv.setText(userInfo.getSingleLoveName() + "的脱单情侣");
                        }
                    } else {
                        singleLoveLayout.setVisibility(View.GONE);
                    }
                }

                singeLoveIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap with no uid sends nothing.
                        if (StringUtils.isEmpty(userInfo.getUid())) {
                            return;
                        }
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_SINGLE_ACTIVE_STATE, userInfo.getUid()));
                    }
                });


            } else {
                //禁麦禁音
                final boolean finalIsShowAuctionSeat = isShowAuctionSeat;
                // The flag is copied into a final local because the reassigned original cannot be
                // read by the click listeners; it decides whether the auction-room or the
                // ordinary-room event is posted.
                ImageView ivOffMic = headView.findViewById(R.id.iv_off_mic);
                ImageView ivOffAudio = headView.findViewById(R.id.iv_off_audio);
                ivOffMic.setVisibility(View.VISIBLE);
                ivOffAudio.setVisibility(View.VISIBLE);

                // The starting icon mirrors the stored mute state, with one image for muted and
                // the other for not muted.
                if (userInfo.isSpeakerMute()) {
                    ivOffAudio.setImageResource(R.mipmap.res_kgi44jkk);
                } else {
                    ivOffAudio.setImageResource(R.mipmap.res_p601skef);
                }
                ivOffAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 禁音操作
                        boolean isForbidden = !userInfo.isSpeakerMute();
                        // The new state is the inverse of the stored one, and both the icon and
                        // the UserInfo field follow it. The dialog stays open so the user can
                        // toggle again, and the posted event carries only the uid.
                        if (isForbidden) {
                            ivOffAudio.setImageResource(R.mipmap.res_kgi44jkk);
                        } else {
                            ivOffAudio.setImageResource(R.mipmap.res_p601skef);
                        }
                        userInfo.setSpeakerMute(isForbidden);
                        if (finalIsShowAuctionSeat) {//竞拍房
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_AUC_USER_OFF_AUDIO, (Object) userInfo.getUid()));
                        } else {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_USER_OFF_AUDIO, (Object) userInfo.getUid()));
                        }
                    }
                });
                ivOffMic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The auction-room event also sends the user's source along with the uid,
                        // while the ordinary one sends only the uid; in both cases the dialog
                        // closes.
                        if (finalIsShowAuctionSeat) {//竞拍房
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_AUC_USER_OFF_MIC, (Object) userInfo.getUid(), userInfo.getSource()));
                        } else {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_USER_OFF_MIC, (Object) userInfo.getUid()));
                        }
                        dismiss();
                    }
                });
            }
            TextView titleTa = headView.findViewById(R.id.tv_popupCouples_loverTitle);
            // The title text comes from app config under the "couple" key, with "虚拟情侣" as the
            // fallback.
            titleTa.setText(AppConfigUtil.getAppFieldNameByKey("couple", "虚拟情侣"));

            // userId is read from shared prefs and compared with the profile uid, so the report
            // and host controls react to the viewer looking at their own card.
            String userId = SpUtils.getString(mContext, "userId");

            TextView tvReport = headView.findViewById(R.id.tv_couplesPersonal_report);
            if (userId.equals(userInfo.getUid())) {
                // INVISIBLE rather than GONE, so the report view keeps its space on one's own
                // card.
                tvReport.setVisibility(View.INVISIBLE);
            } else {
                tvReport.setVisibility(View.VISIBLE);
            }

            //设置主持
            TextView tvSetManager = headView.findViewById(R.id.tv_set_manager);
            // The host toggle is shown only to a room owner looking at someone else in a type "7"
            // room. Its label reads "设置主持" unless the user is already emcee or candidate emcee, in
            // which case it reads "取消主持". The listener below is attached in every case, but a GONE
            // view cannot be tapped.
            if (userInfo.isOwner() && !userId.equals(userInfo.getUid()) && TextUtils.equals(userInfo.getRoomType(), "7")) {
                tvSetManager.setVisibility(View.VISIBLE);
                if (!userInfo.isCandidateEmcee() && !userInfo.isEmcee()) {
                    tvSetManager.setText("设置主持");
                } else {
                    tvSetManager.setText("取消主持");
                }
            } else {
                tvSetManager.setVisibility(View.GONE);
            }
            tvSetManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_OPERATE_EMCEE, userInfo.getUid(), userInfo));
                    dismiss();
                }
            });

            tvReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_REPORT_STATE, userInfo.getUid()));
                }
            });
            ImageView iv_head = headView.findViewById(R.id.iv_popupCouples_head);
            // With no avatar list, an empty URL is passed together with the gender; otherwise only
            // the first avatar entry is shown.
            if (CommonHelper.isEmpty(userInfo.getAvatar())) {
                ImageUtils.showCircleImage(mContext, iv_head, "", userInfo.getGender());
            } else {
                String url = userInfo.getAvatar().get(0);
                ImageUtils.showCircleImage(mContext, iv_head, url, userInfo.getGender());
            }

            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, userInfo.getUid()));
                    dismiss();
                }
            });

            TextView tvMain = headView.findViewById(R.id.tv_popupCouples_main);
            // Friends get a message label whose tap sends the chat event; everyone else gets a
            // friend-request label whose tap sends EVENT_USER_GIFT with the user info.
            tvMain.setText(String.format("%s", userInfo.isIsfriend() ? "发消息" : "+ 申请好友"));
            tvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo.isIsfriend()) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_SHOW_CHAT_DIALOG, userInfo.getUid(), userInfo));
                    } else {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_GIFT, userInfo.getUid(), userInfo));
                    }
                    dismiss();
                }
            });

            ImageView iv_headFrame = headView.findViewById(R.id.iv_popupCouples_headFrame);
            AvatarFrameHelper.setAvatarImageFrameData(mContext, userInfo.getHeadId(), iv_headFrame);
            TextView nickName = headView.findViewById(R.id.tv_popupCouples_name);
            nickName.setText(userInfo.getNickName());

            UserInfoView userInfoView = headView.findViewById(R.id.level_view);
            userInfoView.setViewData(userInfo, false);

            TextView make_info = headView.findViewById(R.id.tv_popupCouples_makeInfo);
            // With no declaration, the layout's default text stays in place.
            if (StringUtils.isNotEmpty(userInfo.getDeclaration())) {
                make_info.setText(userInfo.getDeclaration());
            }

            ImageView iv_tag = headView.findViewById(R.id.special_tag_iv);

            // The VIP alias image is loaded at 32 dp converted to pixels, and the tag is hidden
            // when there is no alias.
            if (StringUtils.isNotEmpty(userInfo.getVipAlias())) {
                iv_tag.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadVipAliasImage(iv_tag, userInfo.getVipAlias(), StringUtils.dip2Pixel(32.0F));
            } else {
                iv_tag.setVisibility(View.GONE);
            }

            ImageView iv_vip = headView.findViewById(R.id.vip_show_iv);
            // getUserRank is null-checked before its vipShow URL is read, so a missing rank hides
            // the image instead of failing.
            if (userInfo.getUserRank() != null && StringUtils.isNotEmpty(userInfo.getUserRank().getVipShow())) {
                iv_vip.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadVipShowImage(iv_vip, userInfo.getUserRank().getVipShow());
            } else {
                iv_vip.setVisibility(View.GONE);
            }


            //7夕爱情信物
            FrameLayout qlActiveLayout = headView.findViewById(R.id.fl_popupCouples_activeQl);
            View bgView = headView.findViewById(R.id.view_popupCouples_borderBg);
            ImageView qlIcon = headView.findViewById(R.id.iv_popupCouples_qlActive);
            ImageView qlTagIcon = headView.findViewById(R.id.iv_popupCouples_qlTag);

            UserInfo.QixiLoverBean qixiLover = userInfo.getQixiLover();
            // With no Qixi lover, the block is INVISIBLE and keeps its space. Level 1 picks one
            // border and the small-icon image; any other level picks the other border and the
            // big-icon image, both under AppConfig.CND_BG.
            if (qixiLover == null) {
                qlActiveLayout.setVisibility(View.INVISIBLE);
            } else {
                qlActiveLayout.setVisibility(View.VISIBLE);
                if (qixiLover.getQixiLoverLevel() == 1) {
                    bgView.setBackgroundResource(R.drawable.res_z2dpd9ud);

                } else {
                    bgView.setBackgroundResource(R.drawable.res_3wqp973n);

                }
                // The partner's avatar placeholder uses the opposite gender: gender 1 maps to 2,
                // and any other value maps to 1.
                ImageUtils.showCircleImage(mContext, qlIcon, qixiLover.getAvatar(), userInfo.getGender() == 1 ? 2 : 1);
                String imgPath;
                if (qixiLover.getQixiLoverLevel() == 1) {
                    imgPath = AppConfig.CND_BG + "xq_icon_activity_qixi2022_loverSmallIcon_v1.png";
                } else {
                    imgPath = AppConfig.CND_BG + "xq_icon_activity_qixi2022_loverBigIcon_v1.png";
                }
                ImageUtils.showImg(mContext, imgPath, qlTagIcon);
                qlActiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This tap opens the partner's detail rather than this user's, passing the
                        // partner uid as a String.
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, String.valueOf(qixiLover.getQixiLoverUid())));
                        dismiss();
                    }
                });
            }


            TextView lover_name = headView.findViewById(R.id.tv_popupCouples_loverName);
            // A missing lover, like a missing guard below, shows the "虚位以待" placeholder.
            if (userInfo.getLoverInfo() == null) {
                lover_name.setText("虚位以待");
            } else {
                lover_name.setText(userInfo.getLoverInfo().getNickName());
            }

            headView.findViewById(R.id.cl_popupCouples_loverContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lover row opens the activity directly instead of going through the
                    // callback, passing both uid and rid.
                    LoverShowActivity2.start(mContext, userInfo.getUid(), userInfo.getRid());
                    dismiss();
                }
            });
            TextView guard_name = headView.findViewById(R.id.tv_popupCouples_guardName);
            if (userInfo.guarderInfo == null) {
                guard_name.setText("虚位以待");
            } else {
                guard_name.setText(userInfo.guarderInfo.getNickName());
            }

            headView.findViewById(R.id.cl_popupCouples_guardContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_FANS, userInfo.getUid()));
                    dismiss();
                }
            });

            headView.findViewById(R.id.tv_popupCouples_ta).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The @ action passes the nickname rather than the uid.
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_AT, userInfo.getNickName()));
                    dismiss();
                }
            });

            headView.findViewById(R.id.tv_popupCouples_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_GIFT, userInfo.getUid(), userInfo));
                    dismiss();
                }
            });
            // Since outside touches are off, this dismiss view, the actions and the back key are
            // the ways to close the card.
            headView.findViewById(R.id.view_couplesDismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //关系
            TextView tvAuctionName = headView.findViewById(R.id.tv_popupCouples_auctionName);
            String auctionName = userInfo.getAuctionNickName();
            if (StringUtils.isEmpty(auctionName)) {
                tvAuctionName.setText("暂无关系");
            } else {
                tvAuctionName.setText(auctionName);
            }

            ImageView ship_hide_tip_iv = headView.findViewById(R.id.ship_hide_tip_iv);
            ImageView ship_icon = headView.findViewById(R.id.ship_icon);
            View shipLayout = headView.findViewById(R.id.ship_warn_ll);
            ImageView ship_close_iv = headView.findViewById(R.id.warn_close_iv);
            ship_close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the risk warning only hides it in this dialog; it is shown again on
                    // any later call while isRiskHistory is true.
                    shipLayout.setVisibility(View.GONE);
                }
            });
            // The hide-tip icon shows only when the marital value is empty.
            if (StringUtils.isNotEmpty(userInfo.getMarital2())) {
                ship_hide_tip_iv.setVisibility(View.GONE);
            } else {
                ship_hide_tip_iv.setVisibility(View.VISIBLE);
            }

            // The badge URL is looked up from the user's rank title, and an empty result hides the
            // icon.
            String rankUrl = ChatSpanBuilder.INSTANCE.getTuiJianUrl(userInfo.getRankTitle());
            if (StringUtils.isNotEmpty(rankUrl)) {
                ship_icon.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext, rankUrl, ship_icon, false, 0);
            } else {
                ship_icon.setVisibility(View.GONE);
            }


            if (userInfo.isRiskHistory()) {
                shipLayout.setVisibility(View.VISIBLE);
            } else {
                shipLayout.setVisibility(View.GONE);
            }


            headView.findViewById(R.id.cl_popupCouples_auctionContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a uid, the tap is ignored and the dialog stays open.
                    if (StringUtils.isEmpty(userInfo.getUid())) {
                        return;
                    }
                    AuctionRelationActivity2.start(mContext, userInfo.getUid());
                    dismiss();
                }
            });

            setMargin();
            setContentView(headView);
        } else {
            dismiss();
        }
    }

    /**
     * Sets the width to the display's pixel width and the height to -1, the MATCH_PARENT value,
     * and dims what lies behind the card to 0.2. Nothing changes if the window manager, display,
     * window or attributes are missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = outMetrics.widthPixels;
            lp.height = -1;
            lp.dimAmount = (float) 0.2;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Any exception from super.show() is caught and dropped, so setDataAndEvent still goes on
        // to inflate and set the content even when showing failed.
        try {
            super.show();
        } catch (Exception exception) {

        }
    }

    /**
     * Receives the EventMessage instances built above, typed as Object.
     */
    public interface OnClickEvent {
        void onConfirm(Object object);
    }
}
