/*
 * Renders an animated banner announcing a user's arrival, made of an avatar, a title built from
 * the nickname, and a tier icon and background chosen by the message's bless level. initView
 * inflates the layout once and keeps its child views. updateView fills those views from a
 * ChatMessage2, starts four ObjectAnimators and returns the 6000 ms length of the main run.
 * clearAnimator cancels those animators and any view animations.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class ArrivalView extends RelativeLayout {
    private View partLayout;
    private ImageView iv_flash;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_icon_tag;
    private ImageView iv_bg;
    private Context mContext;
    /**
     * These stay null until updateView runs. All four are created together, which is why
     * clearAnimator checks only alpha.
     */
    private ObjectAnimator alpha, partAnim, flashTransX, flashAlpha;
    public ArrivalView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public ArrivalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public ArrivalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView();
    }

    private void initView(){
     View view= LayoutInflater.from(mContext).inflate(R.layout.layout_8bx4qz,null);
     partLayout= view.findViewById(R.id.partLayout);
     iv_flash= view.findViewById(R.id.iv_flash);
     item_icon= view.findViewById(R.id.item_icon);
     item_title= view.findViewById(R.id.item_title);
     iv_icon_tag= view.findViewById(R.id.iv_icon_tag);
     iv_bg= view.findViewById(R.id.iv_bg);
     ImageUtils.showImg(mContext,R.mipmap.res_ztkf9vf4,iv_flash,false);
     addView(view);

    }

    /**
     * An avatar starting with "http" is used as a full URL, and any other non-empty value is
     * appended to AppConfig.CND_AVATAR. An empty avatar falls back to a built-in image: one for
     * gender 2 and another for every other gender.
     */
    public int updateView(ChatMessage2 msg){
        if (StringUtils.isNotEmpty(msg.getAvatar())) {
            if (msg.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, msg.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon, true);
            }
        } else {
            if (msg.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }
        // The title is the nickname followed by a fixed suffix.
        item_title.setText(String.format("%s\u6765\u4e86",msg.getNickName()));
       // Only levels "1", "2" and "3" change the tag and background. Any other level, or an empty
       // one, leaves whatever images the previous call set. Level 1 makes the background
       // transparent and the others make it opaque, but the alpha animator below starts it at 0 in
       // every case.
       if(StringUtils.isNotEmpty(msg.getBlessLevel())){
           switch (msg.getBlessLevel()){
               case "1":
                   ImageUtils.showImg(mContext,R.mipmap.res_fb9l65hq,iv_icon_tag,false);
                   ImageUtils.showImg(mContext,R.mipmap.res_ia0dar48,iv_bg,false);
                   iv_bg.setAlpha(0f);
                   break;
               case "2":
                   ImageUtils.showImg(mContext,R.mipmap.res_klx80y8e,iv_icon_tag,false);
                   ImageUtils.showImg(mContext,R.mipmap.res_ia0dar48,iv_bg,false);
                   iv_bg.setAlpha(1f);
                   break;
               case "3":
                   ImageUtils.showImg(mContext,R.mipmap.res_4y1ptpk6,iv_icon_tag,false);
                   ImageUtils.showImg(mContext,R.mipmap.res_glat4304,iv_bg,false);
                   iv_bg.setAlpha(1f);
                   break;
           }

       }


        // There are eleven keyframes spread over 6000 ms, so each step lasts 600 ms. The
        // background fades in over the first 600 ms, holds, and fades out over the last 600 ms.
        alpha = ObjectAnimator.ofFloat(iv_bg, "alpha", 0f,
                1f, 1f, 1f, 1f, 1f,1f,1f,1f,1f,0f);

        long timel=6000;
        alpha.setDuration(timel);
        alpha.setInterpolator(new LinearInterpolator());
        // The content slides in from 340 dp to the left, holds at 0, then slides 380 dp to the
        // right. With 8 values, each of the 7 segments lasts about 857 ms, so the entry and the
        // exit each take one segment.
        partAnim= ObjectAnimator.ofFloat(partLayout,"translationX",(0-StringUtils.Dp2Px(mContext,340f)),
           0f,0f,0f,0f,0f,0f,StringUtils.Dp2Px(mContext,380f));
        partAnim.setDuration(timel);

        // After a 500 ms delay the flash stays at 0 for the first 1000 ms of its 2000 ms run, then
        // moves 200 dp right. Its alpha has 6 values, so it fades in and out in 400 ms steps over
        // the same span.
        flashTransX= ObjectAnimator.ofFloat(iv_flash,"translationX",0f,
                0,(StringUtils.Dp2Px(mContext,200f)));
        flashAlpha= ObjectAnimator.ofFloat(iv_flash,"alpha",0f,
               1f,1f,1f,1f,0f);
        long time=2000;
        flashTransX.setDuration(time);
        flashAlpha.setDuration(time);
        flashTransX.setStartDelay(500);
        flashAlpha.setStartDelay(500);
        flashTransX.start();
        flashAlpha.start();
        alpha.start();
        partAnim.start();
        setVisibility(View.VISIBLE);
        return (int) timel;
    }

    /**
     * The four animators are cancelled only once updateView has created them. The view Animation
     * cleanup runs inside a try whose catch ignores any exception.
     */
    public void clearAnimator(){
        if (alpha != null) {
            alpha.cancel();
            partAnim.cancel();
            flashTransX.cancel();
            flashAlpha.cancel();
        }
        try{
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();
            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();

        }catch (Exception e){
        }
    }



}
