/*
 * Shows a leave-of-absence notice made of a countdown text, a message asking the user to return to
 * the room within a given number of minutes, and a rounded back button. The host calls bindData
 * once with the minute count, then updateTime as the countdown ticks. A tap on the back button
 * first passes a double-tap filter, then sends an empty request on the
 * chat.chatHandler.delAskForLeave route and ignores the reply.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;

import com.ixvafen.qianshou.R;

import org.json.JSONObject;

public class AskForLeaveView extends ConstraintLayout implements View.OnClickListener {
    private TextView mTvQjMineBack;
    private Context mContext;
    private TextView mTvQjTime;
    private TextView mTvQjContent;
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so one double-tap window is shared by every instance of this view.
     */
    private static long lastClickTime;

    public AskForLeaveView(Context context) {
        super(context);
        initView(context);
    }

    public AskForLeaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AskForLeaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_ity4t6, this);
        mTvQjMineBack = findViewById(R.id.tv_hnDjs_qjMineBack);
        // The background is a translucent fill with a 32dp corner radius and a 1dp white outline,
        // each converted to pixels before building.
        mTvQjMineBack.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#1AFFFFFF")).setAllRoundDp(StringUtils.Dp2Px(mContext, 32)).setFrameColor(Color.parseColor("#FFFFFF")).setStrokeWidthDp(StringUtils.Dp2Px(mContext, 1)).build());
        mTvQjMineBack.setOnClickListener(this);
        mTvQjTime = findViewById(R.id.tv_hnDjs_qjTime);
        // Registering a listener makes the container clickable, so it takes taps itself; onClick
        // does nothing for this id.
        findViewById(R.id.cl_container).setOnClickListener(this);
        mTvQjContent = findViewById(R.id.tv_hnDjs_qjContent);
    }

    public void bindData(int msg) {
        mTvQjContent.setText(String.format("请在%d分钟内返回房间...", msg));
    }


    /**
     * Shows whatever StringUtils.getTime formats from the given value.
     */
    public void updateTime(int time) {
        String minuteAndSecond = StringUtils.getTime(time);
        mTvQjTime.setText(minuteAndSecond);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hnDjs_qjMineBack) {
            if (isFastDoubleClick()) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                TorvalorApplication.getClient().request("chat.chatHandler.delAskForLeave", jsonObject.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the last accepted click was under TIME_INTERVAL ms ago, and then leaves
     * lastClickTime unchanged. For example, a click accepted at 1000 makes a tap at 1300 be
     * dropped and a tap at 1600 be accepted. A zero or negative gap counts as a new click.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
