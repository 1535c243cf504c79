/*
 * Renders a grouped list of tail badge choices with BaseMultiItemQuickAdapter. View type 0 is a
 * group header from item_title showing ExpandableGroupItem.title, and type 1 is a choice row from
 * item_btn bound from an ExpandableGroupItem.TailTypeBean. For a choice row, convert first hides
 * every optional badge, then the bean's type picks one badge to show and fill. Finally the lock,
 * sel and usable flags decide which of the button, description and status markers appear. The
 * caller sets loverConfigId before rows bind, because usable type 2 rows read it to pick their
 * background.
 */
package cn.torvalor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.DrawableSpanBuilder;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ExpandableGroupItem;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.LoverConfigUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixvafen.qianshou.R;

import java.util.List;

public class LoverTailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Registers one layout per item type; convert only handles types 0 and 1, so each entity's
     * item type must be one of these to be bound.
     */
    public LoverTailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_title);
        addItemType(1, R.layout.item_btn);
    }

    /**
     * Lover configuration id read by usable type 2 rows, where LoverConfigUtils.getLoveBgById
     * turns it into a background resource. It is a plain field that defaults to 0, so a new value
     * appears only on rows bound after it is set, for example after notifyDataSetChanged.
     */
    public int loverConfigId;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts below rely on the view type: header rows must hold an ExpandableGroupItem and
        // choice rows a TailTypeBean, or a ClassCastException is thrown.
        switch (helper.getItemViewType()) {
            case 0:
                //标题
                ExpandableGroupItem groupItem = (ExpandableGroupItem) item;
                helper.setText(com.push.R.id.title, groupItem.title);
                break;
            case 1:
                //内容
                ImageView admin_icon = helper.getView(R.id.admin_icon);
                ImageView title_name_icon = helper.getView(R.id.title_name_icon);
                LinearLayout lovers_icon = helper.getView(R.id.lovers_icon);
                LinearLayout guard_icon = helper.getView(R.id.guard_icon);
                LinearLayout ll_adapterActiveQl_container = helper.getView(R.id.ll_adapterActiveQl_container);
                ImageView iv_adapterActiveQl_tag = helper.getView(R.id.iv_adapterActiveQl_tag);
                ImageView iv_adapterActive_allImage = helper.getView(R.id.iv_adapterActive_allImage);
                // Every optional badge is hidden before the type switch because holders are
                // recycled; without this reset a row could keep the badge from the type it showed
                // last.
                admin_icon.setVisibility(View.GONE);
                title_name_icon.setVisibility(View.GONE);
                lovers_icon.setVisibility(View.GONE);
                guard_icon.setVisibility(View.GONE);
                ll_adapterActiveQl_container.setVisibility(View.GONE);
                // setGone with false collapses both "not" views; only type 3 shows guard_icon_not
                // again below.
                helper.setGone(R.id.lovers_icon_not, false);
                helper.setGone(R.id.guard_icon_not, false);
                ExpandableGroupItem.TailTypeBean tailTypeBean = (ExpandableGroupItem.TailTypeBean) item;
                helper.setText(R.id.item_desc, tailTypeBean.desc);
                // Types 1 to 10 each set the title and at most one badge; any other type shows no
                // badge and sets no title.
                switch (tailTypeBean.type) {
                    case 1:
                        // Type 1 only reveals the admin icon next to the title.
                        admin_icon.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        break;
                    case 2:
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        TextView lovers_icon_name = helper.getView(R.id.lovers_icon_name);
                        // For type 2, a usable tail shows its own name on the background for
                        // loverConfigId, while an unusable one shows a fixed placeholder name on
                        // the background of config id 1.
                        if (tailTypeBean.usable) {
                            Drawable nineDrawable = ImageLoadUtils.getNineDrawable(lovers_icon_name, LoverConfigUtils.getLoveBgById(loverConfigId));
                            if (nineDrawable != null) {
                                // The name is drawn white (-1 is 0xFFFFFFFF) at 10dp and centred
                                // over the stretched nine-patch, with padding values of 18dp and
                                // 5dp; when no drawable is obtained, the text is not set.
                                lovers_icon_name.setText(new SpannableBuilder().append(tailTypeBean.name).setFontSize(StringUtils.dip2Pixel(10.0F))
                                        .setForegroundColor(-1).setSpans(new DrawableSpanBuilder(nineDrawable).setDrawableSize(-1, 0).setPaddingHorizontal(StringUtils.dip2Pixel(18.0F), StringUtils.dip2Pixel(5.0F)).setAlign(DrawableSpanBuilder.Align.CENTER).setTextSize(StringUtils.dip2Pixel(10.0F))
                                                .setTextVisibility()).create());
                            }
                        } else {
                            Drawable nineDrawable = ImageLoadUtils.getNineDrawable(lovers_icon_name, LoverConfigUtils.getLoveBgById(1));
                            if (nineDrawable != null) {
                                lovers_icon_name.setText(new SpannableBuilder().append("xx的情侣")
                                        .setFontSize(StringUtils.dip2Pixel(10.0F))
                                        .setForegroundColor(-1).setSpans(new DrawableSpanBuilder(nineDrawable).setDrawableSize(-1, 0).setPaddingHorizontal(StringUtils.dip2Pixel(18.0F), StringUtils.dip2Pixel(5.0F)).setAlign(DrawableSpanBuilder.Align.CENTER).setTextSize(StringUtils.dip2Pixel(10.0F))
                                                .setTextVisibility()).create());
                            }
                        }
                        // The lovers badge is shown after both branches, whether or not a drawable
                        // was found.
                        lovers_icon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // For type 3, the guard name and the guard "not" view always show, but the
                        // guard badge itself appears only when the tail is usable.
                        helper.setText(R.id.guard_icon_name, tailTypeBean.name);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        helper.setVisible(R.id.guard_icon_not, true);
                        if (tailTypeBean.usable) {
                            guard_icon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        // For type 4, the name maps to a tier title and badge image. "bronze",
                        // "silver", "gold", "diamond" and "honour" each have their own pair, and
                        // any other name, such as "king", gets the default title with
                        // bg_tail_user_title_famous. A null name makes the string switch throw a
                        // NullPointerException.
                        switch (tailTypeBean.name) {
                            case "bronze":
                                helper.setText(R.id.item_title, "青铜师傅");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_bronze,title_name_icon, false);
                                break;
                            case "silver":
                                helper.setText(R.id.item_title, "白银师傅");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_silver,title_name_icon, false);
                                break;
                            case "gold":
                                helper.setText(R.id.item_title, "金牌师傅");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_gold,title_name_icon, false);
                                break;
                            case "diamond":
                                helper.setText(R.id.item_title, "钻石合伙人");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_cir,title_name_icon, false);
                                break;
                            case "honour":
                                helper.setText(R.id.item_title, "荣耀合伙人");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_cir_honor,title_name_icon, false);
                                break;
                            default:
                                helper.setText(R.id.item_title, "王者合伙人");
                                ImageUtils.showImg(mContext, R.mipmap.bg_tail_user_title_famous,title_name_icon, false);
                                break;
                        }
                        // The title badge is made visible for every name, after its image has been
                        // requested.
                        title_name_icon.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // Type 5 shows the container with no background and hides the tag and the
                        // content text. It shows a full image chosen by uid: "1" and "2" use
                        // bundled images, "3" and "4" load files under AppConfig.CND_BG, and any
                        // other uid sets no image.
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        ll_adapterActiveQl_container.setBackgroundResource(0);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.name).setGone(R.id.tv_adapterActiveQl_content, false);
                        iv_adapterActiveQl_tag.setVisibility(View.GONE);
                        iv_adapterActive_allImage.setVisibility(View.VISIBLE);
                        if ("1".equals(tailTypeBean.uid)) {
                            iv_adapterActive_allImage.setImageResource(R.mipmap.bg_tail_user_boy1);
                        } else if ("2".equals(tailTypeBean.uid)) {
                            iv_adapterActive_allImage.setImageResource(R.mipmap.bg_tail_user_boy2);
                        } else if ("3".equals(tailTypeBean.uid)) {
                            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_sister.png", iv_adapterActive_allImage);
                        } else if ("4".equals(tailTypeBean.uid)) {
                            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_brother.png", iv_adapterActive_allImage);
                        }
                        break;
                    case 6: //甜蜜情侣
                        // Type 6 shows the container with the sweet-lover background and the line
                        // tag, plus the content text. That text is the bean's name when usable and
                        // a fixed placeholder otherwise, and the full image is hidden.
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        ll_adapterActiveQl_container.setBackgroundResource(R.drawable.bg_tail_lover_sweet);
                        iv_adapterActiveQl_tag.setVisibility(View.VISIBLE);
                        iv_adapterActiveQl_tag.setImageResource(R.mipmap.line_tail_lover);
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.usable ? tailTypeBean.name : "xx的甜蜜情侣").setGone(R.id.tv_adapterActiveQl_content, true);
                        iv_adapterActive_allImage.setVisibility(View.GONE);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        break;
                    case 7:
                        // Type 7 uses the same layout as type 5, but only uid "5" and "6" load an
                        // image from AppConfig.CND_BG.
                        ll_adapterActiveQl_container.setVisibility(View.VISIBLE);
                        ll_adapterActiveQl_container.setBackgroundResource(0);
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        helper.setText(R.id.tv_adapterActiveQl_content, tailTypeBean.name).setGone(R.id.tv_adapterActiveQl_content, false);
                        iv_adapterActiveQl_tag.setVisibility(View.GONE);
                        iv_adapterActive_allImage.setVisibility(View.VISIBLE);
                        if ("5".equals(tailTypeBean.uid)) {
                            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_man_v1.png", iv_adapterActive_allImage);
                        } else if ("6".equals(tailTypeBean.uid)) {
                            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_woman_v1.png", iv_adapterActive_allImage);
                        }
                        break;
                    case 8:
                    case 9:
                    case 10:
                        // Types 8, 9 and 10 share one path and differ only in background: 8 uses
                        // bg_tail_lover_common, 9 uses bg_tail_lover_qixi and 10 uses
                        // bg_tail_lover_supreme.
                        helper.setText(R.id.item_title, tailTypeBean.title);
                        TextView lovers_icon_name1 = helper.getView(R.id.lovers_icon_name);
                        if (tailTypeBean.usable) {
                            // Starts from the common background and overrides it for types 9 and
                            // 10, so type 8 keeps the default.
                            int iconBg = R.drawable.bg_tail_lover_common;
                            if (tailTypeBean.type == 9) {
                                iconBg = R.drawable.bg_tail_lover_qixi;
                            } else if (tailTypeBean.type == 10) {
                                iconBg = R.drawable.bg_tail_lover_supreme;
                            }
                            Drawable nineDrawable = ImageLoadUtils.getNineDrawable(lovers_icon_name1, iconBg);
                            if (nineDrawable != null) {
                                lovers_icon_name1.setText(new SpannableBuilder().append(tailTypeBean.name).setFontSize(StringUtils.dip2Pixel(10.0F))
                                        .setForegroundColor(-1).setSpans(new DrawableSpanBuilder(nineDrawable).setDrawableSize(-1, 0).setPaddingHorizontal(StringUtils.dip2Pixel(18.0F), StringUtils.dip2Pixel(5.0F)).setAlign(DrawableSpanBuilder.Align.CENTER).setTextSize(StringUtils.dip2Pixel(10.0F))
                                                .setTextVisibility()).create());
                            }
                        } else {
                            // An unusable tail shows a placeholder tied to its type instead of its
                            // name; for example, type 9 with usable false ends with the type 9
                            // placeholder on bg_tail_lover_qixi.
                            String titleLoverText = "xx的旷世情侣";
                            int iconBg = R.drawable.bg_tail_lover_common;
                            if (tailTypeBean.type == 9) {
                                titleLoverText = "xx的七夕情侣";
                                iconBg = R.drawable.bg_tail_lover_qixi;
                            } else if (tailTypeBean.type == 10) {
                                titleLoverText = "xx的至尊情侣";
                                iconBg = R.drawable.bg_tail_lover_supreme;
                            }
                            Drawable nineDrawable = ImageLoadUtils.getNineDrawable(lovers_icon_name1, iconBg);
                            if (nineDrawable != null) {
                                lovers_icon_name1.setText(new SpannableBuilder().append(titleLoverText)
                                        .setFontSize(StringUtils.dip2Pixel(10.0F))
                                        .setForegroundColor(-1).setSpans(new DrawableSpanBuilder(nineDrawable).setDrawableSize(-1, 0).setPaddingHorizontal(StringUtils.dip2Pixel(18.0F), StringUtils.dip2Pixel(5.0F)).setAlign(DrawableSpanBuilder.Align.CENTER).setTextSize(StringUtils.dip2Pixel(10.0F))
                                                .setTextVisibility()).create());
                            }
                        }
                        lovers_icon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The lock flag wins over sel and usable: a locked row hides the button and shows
                // the description together with the not-shown marker.
                if (tailTypeBean.lock) {
                    helper.setVisible(R.id.item_btn, false);
                    helper.setVisible(R.id.item_desc, true);
                    helper.setVisible(R.id.item_show, false);
                    helper.setVisible(R.id.item_not_show, true);
                } else {
                    // A selected, unlocked row shows the description and the shown marker in place
                    // of the button.
                    if (tailTypeBean.sel) {
                        helper.setVisible(R.id.item_btn, false);
                        helper.setVisible(R.id.item_desc, true);
                        helper.setVisible(R.id.item_show, true);
                        helper.setVisible(R.id.item_not_show, false);
                    } else {
                        // When neither locked nor selected, exactly one of the button and the
                        // description appears, the button when usable; with usable false only the
                        // description shows.
                        helper.setBackgroundRes(R.id.item_btn, R.drawable.bg_tail_item_btn);
                        helper.setVisible(R.id.item_show, false);
                        helper.setVisible(R.id.item_btn, tailTypeBean.usable);
                        helper.setVisible(R.id.item_desc, !tailTypeBean.usable);
                        helper.setVisible(R.id.item_not_show, false);
                    }
                }
                break;
            default:
                break;
        }
    }
}
