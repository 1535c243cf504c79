/*
 * A floating card that shows a guest's avatar, a name and a people count, and that can be dragged
 * vertically or tapped. Dragging changes the view's bottomMargin in its RelativeLayout parameters
 * instead of translating the view. A touch sequence with no move event counts as a tap and posts
 * EVENT_TO_RECOMMEND on the default EventBus. setData fills the card and can be called again to
 * refresh it.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class DraggableRecommendView extends RelativeLayout {
    private static final String TAG = "GC";
    private Context mContext;
    private ImageView iv_recommend_icon;
    private TextView tv_recommend_name;
    private TextView tv_recommend_count;
    private float downY;
    private int windowHeight;//屏幕高度
    private boolean moved;//是否移动过
    private int lastMargin;//未移动的时候底部外边距
    private int topBoundary;//上边界
    private int bottomBoundary;//下边界

    public DraggableRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public DraggableRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DraggableRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, which keeps ACTION_MOVE and ACTION_UP coming
        // to this view after ACTION_DOWN. The casts to RelativeLayout.LayoutParams require the
        // parent to be a RelativeLayout.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Raw screen coordinates are used because the view itself moves during the drag,
                // so coordinates local to the view would shift under the finger.
                downY = event.getRawY();
                RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) getLayoutParams();
                lastMargin = layoutParams1.bottomMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any single move event, however small, turns the gesture into a drag and
                // suppresses the tap on release.
                moved = true;
                float moveY = event.getRawY();
                float dy = moveY - downY;//移动距离
                int left = getLeft();
                int top = getTop();
                int right = getRight();
                int bottom = getBottom();
                float newTop = top + dy;
                if (newTop < topBoundary) {
                    getHeight();
                }
                if ((bottom + dy) > (windowHeight - bottomBoundary)) {
                    getHeight();
                }
                // the bottom margin is kept within [0, topBoundary]
                int margin = (int) (lastMargin - dy);
                // Moving the finger up gives a negative dy and a larger margin. With lastMargin
                // 100 and the finger 40 px higher, margin is 140; with the finger 150 px lower it
                // is -50, which is raised to 0 here.
                if (margin < 0) {
                    margin = 0;
                }
                // topBoundary is 300 dp converted to pixels, so the bottom margin never exceeds
                // that.
                if (margin > topBoundary) {
                    margin = topBoundary;
                }
                RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) getLayoutParams();
                layoutParams2.bottomMargin = margin;
                setLayoutParams(layoutParams2);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    EventMessage eventMessage = new EventMessage(EventMessage.EVENT_TO_RECOMMEND);
                    EventBus.getDefault().post(eventMessage);
                }
                break;
        }
        return true;
    }

    private void initView(Context context) {
        mContext = context;
        // In the layout editor preview the view stops here, so it stays empty and skips resource
        // lookups and inflation.
        if (isInEditMode()) {
            return;
        }

        windowHeight = getResources().getDisplayMetrics().heightPixels;
        topBoundary = StringUtils.Dp2Px(mContext, 300);
        bottomBoundary = StringUtils.Dp2Px(mContext, 110);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.layout_p2msdb, this, false);
        iv_recommend_icon = view.findViewById(R.id.iv_recommend_icon);
        tv_recommend_name = view.findViewById(R.id.tv_recommend_name);
        tv_recommend_count = view.findViewById(R.id.tv_recommend_count);
        addView(view);
    }

    @SuppressLint("SetTextI18n")
    public void setData(RoomInfoBean roomInfo, int guestCount) {
        // roomInfo must not be null. An empty avatar leaves the image view as it was; a value
        // starting with "http" is loaded as is, and any other value is prefixed with
        // AppConfig.CND_AVATAR.
        if (StringUtils.isNotEmpty(roomInfo.getGuestAvatar())) {
            if (roomInfo.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, roomInfo.getGuestAvatar(), iv_recommend_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + roomInfo.getGuestAvatar(), iv_recommend_icon, true);
            }
        }
        tv_recommend_name.setText(StringUtils.subString(roomInfo.getGuestNickName(), 4));
        // guestCount is followed directly, with no space, by the label AppConfigUtil returns for
        // the key "tagGuess".
        tv_recommend_count.setText(String.format("%s%s", guestCount,
                AppConfigUtil.getAppFieldNameByKey("tagGuess", "人正在聚会")));
    }
}
