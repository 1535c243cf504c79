/*
 * Builds and shows a full-screen result dialog for a finished task from a TaskInfo, and only its
 * own controls can close it. It shows an optional PAG effect and a background animation, a row of
 * invited avatars, a title, a prize line with mixed font sizes, and a hint with the number of
 * invites still needed. For tasks whose type is not 2, the title comes from room cards stored as
 * JSON in shared preferences and mapped to text by getRoomName and getRoomTime. The enter and add
 * controls both report through OnClickEvent.onConfirm and close the dialog; the close button only
 * closes it.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RoomCard;
import cl.base.PagEffectInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.adapter.CircleAvatarAdapter;
import cn.torvalor.bean.TaskInfo;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 *  任务完成抽奖结果 dialog
 */
public class LotteryResultDialog extends AlertDialog {

    private static final String TAG = "BUS";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public LotteryResultDialog(Context context) {
        super(context);
        init(context);
    }

    public LotteryResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Preconditions: mContext must be an Activity, taskInfo.total and taskInfo.count must parse as
     * integers, discount must be set for type 1 and withdrawMoney and discountMoney for other
     * types, and clickEvent must be non-null before enter or add is tapped.
     */
    public void setDataAndEvent (final EffectPagPlayer effectPlayer, final UserPresenter userPresenter, final TaskInfo taskInfo, boolean play, final OnClickEvent clickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_i9kqg7, null);
        view.setOnClickListener(null);

        ConstraintLayout bg_con = view.findViewById(R.id.bg_con);
        RelativeLayout add = view.findViewById(com.push.R.id.add);
        // The replacement is stored on taskInfo itself, so the size check and the adapter below
        // work on a list.
        if (CommonHelper.isEmpty(taskInfo.avatarInfos)) {
            taskInfo.avatarInfos = new ArrayList<>();
        }
        // The add button is 44dp square for up to four avatars and 34dp from five on; for example,
        // five avatars give 34dp.
        int with = StringUtils.Dp2Px(mContext, 44);
        int height = StringUtils.Dp2Px(mContext, 44);
        if (taskInfo.avatarInfos.size() > 4) {
            with = StringUtils.Dp2Px(mContext, 34);
            height = StringUtils.Dp2Px(mContext, 34);
        }
        add.setLayoutParams(new LinearLayout.LayoutParams(with, height));

        ImageView item_enter = view.findViewById(R.id.item_enter);
        ImageView btn_close = view.findViewById(R.id.btn_close);

        //效果
        RelativeLayout rl_aLottery_container = view.findViewById(R.id.rl_taskShare_container);

        // Binds the effect player to this layout's container, with listeners that ignore the start
        // and end of playback.
        effectPlayer.bindBaseData((Activity) mContext, userPresenter, rl_aLottery_container, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int type) {

            }
            @Override
            public void endPlay(int type) {

            }
        }, 0);

        TextView title = view.findViewById(com.push.R.id.title);
        if (play) {
            // The effect file is loaded from the CND_PAG base path rather than from assets.
            effectPlayer.play(new PagEffectInfo.Builder().setIsAssets(false).setAnimAni(AppConfig.CND_PAG + "qqs_app_pag_activity_finishRedPacket_v1.pag").build(), 3);
        }
        AnimUtils.redPacketAnimation(mContext, bg_con);

        TextView desc = view.findViewById(R.id.desc);
        TextView hint = view.findViewById(R.id.hint);

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        // The adapter is built with the avatar count and then given the same list.
        CircleAvatarAdapter circleAvatarAdapter = new CircleAvatarAdapter(R.layout.layout_oyabvs, taskInfo.avatarInfos.size());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        circleAvatarAdapter.setNewData(taskInfo.avatarInfos);
        recyclerView.setAdapter(circleAvatarAdapter);

        // The stored list may be null, which is why the loop also checks roomCards.
        ArrayList<RoomCard> roomCards = getRoomType();
        // The title uses the first room card whose id equals disType; with no match or no cards,
        // the title keeps the layout's text.
        if (taskInfo.type != 2) {
            for (int i = 0; roomCards != null && i < roomCards.size(); i++) {
                if (taskInfo.disType == roomCards.get(i).getId()) {
                    String roomName = getRoomName(roomCards.get(i).getType());
                    String time = getRoomTime(roomCards.get(i).getTime());
                    title.setText("恭喜你抽中" + roomName + time);
                    break;
                }
            }
        } else {
            title.setText("恭喜你抽中" + taskInfo.title);
        }

        if (taskInfo.type == 1) {
            String discountStr = taskInfo.discount + "折";
            SpannableStringBuilder builder = new SpannableStringBuilder(discountStr);
            // Sizes are in dp because the second AbsoluteSizeSpan argument is true. For discount
            // "8.5", indices 0 to 3 get 70dp and the suffix at index 3 gets 28dp.
            builder.setSpan(new AbsoluteSizeSpan(70, true), 0, taskInfo.discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(28, true), taskInfo.discount.length(), taskInfo.discount.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            desc.setText(builder);
        } else {
            // The text is a two-character prefix, withdrawMoney, a one-character separator and
            // discountMoney. For "100" and "10", the spans cover 0-2 at 28dp, 2-5 at 70dp, 5-6 at
            // 28dp and 6-8 at 70dp.
            String redMoneyStr = "提现" + taskInfo.withdrawMoney + "减" + taskInfo.discountMoney;
            SpannableStringBuilder builder = new SpannableStringBuilder(redMoneyStr);
            if (StringUtils.isNotEmpty(redMoneyStr)) {
                builder.setSpan(new AbsoluteSizeSpan(28, true), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(70, true), 2, taskInfo.withdrawMoney.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(28, true), taskInfo.withdrawMoney.length() + 2, taskInfo.withdrawMoney.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(70, true), taskInfo.withdrawMoney.length() + 3, taskInfo.withdrawMoney.length() + 3 + taskInfo.discountMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            desc.setText(builder);
        }

        // For total "3" and count "1" this gives 2; the wording without the leading 再 is used only
        // when count is 0.
        int remainingInvites = Integer.parseInt(taskInfo.total) - Integer.parseInt(taskInfo.count);
        hint.setText(Integer.parseInt(taskInfo.count) == 0 ? String.format("邀请%s位好友注册立即激活",remainingInvites) : String.format("再邀请%s位好友注册立即激活",remainingInvites));

        // The enter image and the add control run the same steps: notify clickEvent, then dismiss.
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent.onConfirm();

                dismiss();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent.onConfirm();

                dismiss();
            }
        });

        // Closing does not notify clickEvent.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window to the display's full pixel size; if any of the window manager, display,
     * window or attributes is null, the size is left unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outmetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outmetrics.widthPixels;
            params.height = outmetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Parses the JSON list stored under key_room_card with Gson. The result may be null, and
     * malformed JSON makes Gson throw.
     */
    public ArrayList<RoomCard> getRoomType() {
        String json = SpUtils.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        ArrayList<RoomCard> roomCards = gson.fromJson(json, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
        return roomCards;
    }

    /**
     * Maps the three known room-type strings to display names; any other value yields an empty
     * name, so the title then shows only the time label. s must be non-null, because a switch on a
     * null String throws.
     */
    public String getRoomName(String s) {
        String name = "";
        switch (s) {
            case "three":
                name = "专属房";
                break;
            case "seven":
                name = "七人交友房";
                break;
            case "auction":
                name = "缘分拍卖房";
                break;
        }
        return name;
    }

    /**
     * Maps card durations of 1, 7 and 30 to labels; any other value, such as 14, yields an empty
     * string.
     */
    public String getRoomTime(int time) {
        String name = "";
        switch (time) {
            case 1:
                name = "日卡";
                break;
            case 7:
                name = "周卡";
                break;
            case 30:
                name = "月卡";
                break;
        }
        return name;
    }

    /**
     * onclick interface
     */
    public interface OnClickEvent {

        public void onConfirm();
    }
}
