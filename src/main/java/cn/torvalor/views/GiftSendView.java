/*
 * Shows an animated banner for a sent gift. The constructors inflate a fixed layout into this
 * RelativeLayout and cache its child views. updateView fills in the sender's avatar, the nickname
 * and the receiver text, then starts a slide-in together with light, heart and star animations. It
 * returns the longest animation length so the caller can time what comes next.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class GiftSendView extends RelativeLayout {

    private View item_light_top;
    private View item_light_bottom;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView item_icon_sub;
    private TextView item_title_sub;

    private Context mContext;

    /**
     * Star decorations that scale up from zero during updateView.
     */
    private View item_start_top, item_start_right;

    public GiftSendView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // applied; addView below attaches the root with this RelativeLayout's default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_gift_send, null);
        item_light_bottom = view.findViewById(R.id.item_light_bottom);
        item_light_top = view.findViewById(R.id.item_light_top);
        item_icon = view.findViewById(R.id.item_icon);
        item_icon_sub = view.findViewById(R.id.item_icon_sub);
        item_title = view.findViewById(R.id.item_title);
        item_title_sub = view.findViewById(R.id.item_title_sub);
        item_start_top = view.findViewById(R.id.item_start_top);
        item_start_right = view.findViewById(R.id.item_start_right);
        // The heart icon is loaded once here from the CND_GIFT base; updateView only animates it.
        ImageUtils.showImg(mContext, AppConfig.CND_GIFT + "heart.png", item_icon_sub);
        addView(view);
    }

    /**
     * 刷新页面
     *
     * @return 返回延迟时间
     */
    public int updateView(ChatMessage2 betBean) {
        // Avatar source order: a value starting with http is used as is, any other non-empty value
        // is appended to the CND_AVATAR base, and an empty value falls back to a placeholder
        // chosen by gender, where 2 gets its own image.
        if (StringUtils.isNotEmpty(betBean.getAvatar())) {
            if (betBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, betBean.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + betBean.getAvatar(), item_icon, true);
            }
        } else {
            if (betBean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_gender2, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_default, item_icon, true);
            }
        }
        item_title.setText(betBean.getNickName());
        // The receiver name fills the %s slot of the fixed template.
        item_title_sub.setText(String.format("送给%s玫瑰", betBean.getReceiverName()));

        //view移动到屏幕中间
        ObjectAnimator translateAnim1 = ObjectAnimator.ofFloat(this, "translationX", -StringUtils.Dp2Px(mContext, 280), 0);

        //光线扩散
        ObjectAnimator translateAnim2 = ObjectAnimator.ofFloat(item_light_bottom, "translationX", 0, StringUtils.Dp2Px(mContext, 150));
        // The two light views move 150dp in opposite directions, so they spread apart from the
        // middle.
        ObjectAnimator translateAnim3 = ObjectAnimator.ofFloat(item_light_top, "translationX", 0, -StringUtils.Dp2Px(mContext, 150));

        // Every animator gets explicit start values, so repeated calls replay from the same state;
        // the heart pulses between 1 and 1.3 and ends enlarged.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(item_icon_sub, "scaleX", 1f, 1.3f, 1f, 1.3f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(item_icon_sub, "scaleY", 1f, 1.3f, 1f, 1.3f);

        // The stars start at scale 0, so they stay invisible until this animation grows them.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(item_start_right, "scaleX", 0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(item_start_right, "scaleY", 0f, 1.3f, 1.1f, 1.3f);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(item_start_top, "scaleX", 0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(item_start_top, "scaleY", 0f, 1.3f, 1.1f, 1.3f);

        // The slide-in finishes in 200 ms while the others take 2000 ms; they are started one by
        // one, not as a set, and run in parallel.
        translateAnim1.setDuration(200);
        translateAnim2.setDuration(2000);
        translateAnim3.setDuration(2000);
        animator1.setDuration(2000);
        animator2.setDuration(2000);
        animator3.setDuration(2000);
        animator4.setDuration(2000);
        animator5.setDuration(2000);
        animator6.setDuration(2000);
        translateAnim1.start();
        translateAnim2.start();
        translateAnim3.start();
        animator1.start();
        animator2.start();
        animator3.start();
        animator4.start();
        animator5.start();
        animator6.start();
        // Visibility is set after the animators start; the slide-in begins 280dp off to the left.
        setVisibility(VISIBLE);
        // Matches the 2000 ms duration of the longest animations.
        return 2000;
    }


}
