/*
 * Turns one flat list of UserBean2 rows into a sectioned list with four row kinds: section
 * headers, friend-request rows, friend rows and footer rows. getItemViewType picks the kind from
 * each bean's footer flag, uid and apply flag. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder works out the same kind again to cast the holder and fill it. Taps
 * are not handled here; they are forwarded with the row position to the ItemClickListener
 * callbacks given to the constructor. The editAble and isFriendStatus flags are read at bind time,
 * so they only affect rows bound after they change.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserInfoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 好友
 **/
public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; each code maps to exactly one holder class, which is what makes the casts
     * in onBindViewHolder hold.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Backing rows, held by reference rather than copied, so a caller that mutates the list must
     * notify the adapter itself; null is treated as empty by getItemCount.
     */
    private ArrayList<UserBean2> mList;
    private Context mContext;
    private ItemClickListener onItemLeftClickHandler;
    private ItemClickListener onItemRightClickHandler;
    private ItemClickListener onItemClickHandler;
    private ItemClickListener onItemDelHandler;
    private ItemClickListener onItemSelecteHandler;
    /**
     * Adapter-wide switch read while binding friend rows: when true the per-row status icon is
     * hidden, otherwise it shows the drawable chosen by AppConfigUtil.getMaritalStatus.
     */
    public boolean isFriendStatus = false;

    /**
     * Keeps the context used for inflating and image loading, plus the callbacks that click
     * listeners forward to; each callback gets the row position, so any callback a visible row can
     * trigger must be non-null.
     */
    public FriendListAdapter(Context mContext, ArrayList<UserBean2> mList, ItemClickListener onItemLeftClickHandler, ItemClickListener onItemRightClickHandler, ItemClickListener onItemClickHandler, ItemClickListener onItemDelHandler, ItemClickListener onItemSelecteHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelecteHandler = onItemSelecteHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown codes fall through to the friend layout, in step with the default case in
        // onBindViewHolder.
        switch (viewType) {

            case TYPE_HEAD:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_hqspc6, parent, false));
            case TYPE_FRIEND_APPLY:
                return new MyApplyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_wlcyqn, parent, false));
            case TYPE_FOOTER:
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_fvvqss, parent, false));
            case TYPE_FRIEND:
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_6j9ev5, parent, false));
        }
    }

    /**
     * Swaps in a new list reference and redraws every row; passing null leaves an empty list,
     * because getItemCount then reports 0 and no row is bound.
     */
    public void setData(ArrayList<UserBean2> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    /**
     * When true, regular friend rows show a selection mark instead of the room block, and an
     * avatar tap goes to onItemClickHandler.
     */
    private boolean editAble;

    /**
     * Triggers no rebind; the caller must notify the adapter before visible rows reflect the new
     * mode.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }


    /**
     * The checks run in a fixed order and the first match wins: the footer flag beats everything,
     * then an empty uid marks a header, then the apply flag marks a request row. For example, a
     * bean with isFooter true and an empty uid is a footer, while one with isFooter false, an
     * empty uid and isApply true is a header showing the request-section title.
     */
    @Override
    public int getItemViewType(int position) {
        UserBean2 item = mList.get(position);
        if (item.isFooter()) {
            return TYPE_FOOTER;
        }
        if (StringUtils.isEmpty(item.getUid())) {
            return TYPE_HEAD;
        }
        if (item.isApply()) {
            return TYPE_FRIEND_APPLY;
        }
        return TYPE_FRIEND;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final UserBean2 item = mList.get(position);
        // Works out the type again from the bean; RecyclerView hands over a holder created for the
        // type returned at this position, so the casts below match as long as getItemViewType
        // gives the same answer for the same row.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // On a header, isApply only picks the section title: the friend-request title when
                // true, the my-friends title otherwise.
                if (item.isApply()) {
                    headerHolder.item_title.setText("好友请求");
                } else {
                    headerHolder.item_title.setText("我的好友");
                }
                break;
            case TYPE_FOOTER:
                FooterHolder footerHolder = (FooterHolder) holder;
                // Footer rows reuse the location field as their caption, and the delete control
                // reports the footer's own position to onItemDelHandler.
                footerHolder.item_title.setText(item.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemDelHandler.onItemClick(position);
                    }
                });
                break;
            case TYPE_FRIEND_APPLY:
                MyApplyHolder applyHolder = (MyApplyHolder) holder;
                // Avatar choice: a non-empty value starting with "http" is loaded as a full URL,
                // and any other non-empty value is treated as a path and prefixed with
                // AppConfig.CND_AVATAR, so "u/1.jpg" becomes CND_AVATAR + "u/1.jpg". An empty
                // value falls back to a bundled image, picked by whether gender equals 2.
                if (StringUtils.isNotEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, item.getAvatar(), applyHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), applyHolder.item_icon, true);
                    }
                } else {
                    if (item.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, applyHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, applyHolder.item_icon, true);
                    }
                }
                applyHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickHandler.onItemClick(position);
                    }
                });
                applyHolder.level_view.setAge(item.getGender(), item.getAge());
                applyHolder.item_title.setText(item.getNickName());
                // Visibility is set in both branches because holders are recycled; without that, a
                // holder last used for another row would keep its old button state.
                if (item.isApply()) {
                    applyHolder.item_fun_left.setVisibility(View.VISIBLE);
                    applyHolder.item_fun_right.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(mContext, R.mipmap.res_tvzpd3xz, applyHolder.item_fun_left, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_x84ln5s9, applyHolder.item_fun_right, false);
                } else {
                    applyHolder.item_fun_left.setVisibility(View.GONE);
                    applyHolder.item_fun_right.setVisibility(View.GONE);
                }
                // The two action buttons forward to the left and right callbacks respectively,
                // leaving it to the caller to decide what each does for this request.
                if (item.isApply()) {
                    applyHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    applyHolder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemRightClickHandler.onItemClick(position);
                        }
                    });
                }
                break;
            case TYPE_FRIEND:
            default:
                // Rows reach this branch with a non-empty uid, a false footer flag and isApply
                // false, as decided by getItemViewType.
                MyHolder myHolder = (MyHolder) holder;
                if (StringUtils.isNotEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, item.getAvatar(), myHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), myHolder.item_icon, true);
                    }
                } else {
                    if (item.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, myHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, myHolder.item_icon, true);
                    }
                }
                myHolder.item_title.setText(item.getNickName());
                // An empty declaration shows a bracketed placeholder in one colour, and real text
                // uses another; both branches set a colour so a recycled holder never keeps the
                // previous row's colour.
                myHolder.sub_title_tv.setText(StringUtils.isEmpty(item.getDeclaration()) ? "[暂无交友心声]" : item.getDeclaration());
                if (StringUtils.isEmpty(item.getDeclaration())) {
                    myHolder.sub_title_tv.setTextColor(0xffC9CDD4);
                } else {
                    myHolder.sub_title_tv.setTextColor(0xff86909C);
                }
                myHolder.layout_age.setVisibility(View.VISIBLE);
                // Sex icon and age-badge background are picked by gender equal to 2 versus any
                // other value, so unknown genders get the non-2 style.
                if (item.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, myHolder.item_sex, false);
                    myHolder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, myHolder.item_sex, false);
                    myHolder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }

                // Age is hidden rather than left showing stale text from a recycled row when it is
                // empty.
                if (StringUtils.isNotEmpty(item.getAge())) {
                    myHolder.item_age.setVisibility(View.VISIBLE);
                    myHolder.item_age.setText(item.getAge());
                } else {
                    myHolder.item_age.setVisibility(View.GONE);
                }

                String location = item.getLocation();
                // The location is shown only when it is non-empty and contains no underscore;
                // otherwise the text view is cleared.
                if (StringUtils.isNotEmpty(location) && !location.contains("_")) {
                    myHolder.item_location.setText(item.getLocation());
                } else {
                    myHolder.item_location.setText("");
                }
                // The status icon depends on the adapter-wide isFriendStatus flag, not on the row;
                // AppConfigUtil maps the row's getMarital2 value to a drawable resource id.
                if(isFriendStatus){
                    myHolder.shipIconIv.setVisibility(View.GONE);
                }else {
                    myHolder.shipIconIv.setVisibility(View.VISIBLE);
                    myHolder.shipIconIv.setImageResource(AppConfigUtil.getMaritalStatus(item.getMarital2()));
                }
                // A tap anywhere on a friend row goes to the left callback, while avatar taps are
                // routed separately below.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemLeftClickHandler.onItemClick(position);
                    }
                });
                // Edit mode clears the room block and the avatar background, and the selection
                // mark mirrors item.isSelected; this method only displays isSelected and never
                // changes it, so whoever toggles it must rebind the row.
                if (editAble && !item.isApply()) {
                    myHolder.item_selected.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.GONE);
                    myHolder.item_icon.setBackgroundResource(0);
                    myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickHandler.onItemClick(position);
                        }
                    });
                    if (item.isSelected()) {
                        ImageUtils.showImg(mContext, R.mipmap.res_cywo0dg3, myHolder.item_selected, false);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_okrq52xs, myHolder.item_selected, false);
                    }
                } else {
                    // A user counts as being in a room only when both rid and roomType are
                    // non-empty. In that case the avatar gets a background drawable, the room
                    // block is shown with its image loaded through Glide, and both the block and
                    // the avatar forward to the right callback instead of the plain avatar
                    // callback.
                    if (!item.isApply() && StringUtils.isNotEmpty(item.getRid()) && StringUtils.isNotEmpty(item.getRoomType())) {
                        myHolder.item_icon.setBackgroundResource(R.drawable.res_bndkluqy);
                        myHolder.item_fun.setVisibility(View.VISIBLE);
                        // DiskCacheStrategy.RESOURCE stores the decoded result on disk, so
                        // repeated binds of this drawable skip decoding it again.
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        Glide.with(myHolder.item_status1).load(R.drawable.res_xpniqfcu).apply(options).into(myHolder.item_status1);

                        if (StringUtils.isNotEmpty(item.getRid()) && StringUtils.isNotEmpty(item.getRoomType())) {
                            myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onItemRightClickHandler.onItemClick(position);
                                }
                            });
                        }
                        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemRightClickHandler.onItemClick(position);
                            }
                        });
                    } else {
                        // Resetting visibility, background and the avatar listener here undoes any
                        // room state a recycled holder may carry from another row.
                        myHolder.item_fun.setVisibility(View.GONE);
                        myHolder.item_icon.setBackgroundResource(0);
                        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClickHandler.onItemClick(position);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the other methods index mList directly and rely on
        // RecyclerView asking only for positions below this count.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for friend rows; it looks each child view up once at creation so that binding does no
     * view searches.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView sub_title_tv;
        View item_fun;
        ImageView item_status1;
        ImageView item_sex;
        TextView item_age;
        ImageView item_selected;
        View layout_age;
        TextView item_location;

        private ImageView shipIconIv;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_status1 = view.findViewById(R.id.item_status1);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            // The room block is stored as item_fun but found by the ll_adapterNearBy_living id in
            // this layout.
            item_fun = view.findViewById(R.id.ll_adapterNearBy_living);
            // The subtitle id comes from the com.push module's R class, so the row layout must
            // contain a view with that id.
            sub_title_tv = view.findViewById(com.push.R.id.sub_title_tv);
            item_selected = view.findViewById(R.id.item_selected);

            shipIconIv = view.findViewById(R.id.ship_icon);
        }
    }

    /**
     * Holder for friend-request rows: the avatar, the name, the UserInfoView that receives gender
     * and age, and the two action buttons.
     */
    static class MyApplyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        private UserInfoView level_view;
        TextView item_title;
        ImageView item_fun_left;
        ImageView item_fun_right;

        private MyApplyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_fun_left = view.findViewById(R.id.item_fun_left);
            item_fun_right = view.findViewById(R.id.item_fun_right);
            level_view = view.findViewById(R.id.level_view);
        }
    }

    /**
     * Holder for footer rows: a caption and a delete control.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_del;

        private FooterHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_del = view.findViewById(R.id.item_del);
        }
    }

    /**
     * Holder for section headers, which only carry a title.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }

}
