/*
 * Shows room members (GroupMember) as avatar tiles with names, and marks the owner and admins with
 * a tag icon. An entry with an empty uid is drawn as an invite slot instead of a member. The
 * adapter holds the caller's list directly, and setData replaces it. Taps on an avatar report the
 * position to the ItemClickListener.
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
import cn.torvalor.bean.GroupMember;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RoomMemberAdapter extends RecyclerView.Adapter<RoomMemberAdapter.MyHolder> {
    private ArrayList<GroupMember> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public RoomMemberAdapter(Context mContext, ArrayList<GroupMember> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_member, parent, false));
    }

    /**
     * Replaces the list reference and redraws all rows; a null list shows none.
     */
    public void setData(ArrayList<GroupMember> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position){
        GroupMember member=mList.get(position);

        // The tag is hidden first so a recycled holder does not keep an owner or admin icon. The
        // branches below show it again where needed.
        holder.item_tag.setVisibility(View.GONE);

        // Position 0 always gets the owner tag, whatever its isAdmin flag. From position 1 on, the
        // tag appears only for admins.
        if (position==0){
            holder.item_tag.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext,R.mipmap.ic_room_owner,holder.item_tag,false);
        }else {
            holder.item_tag.setVisibility(View.GONE);
            if (member.isAdmin()){
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext,R.mipmap.ic_room_manger,holder.item_tag,false);
            }
        }

        // An empty uid turns the row into an invite slot with the invite image and the invite
        // label in the confirm colour. In that case the avatar and nickname are not read.
        if (StringUtils.isEmpty(member.getUid())){
            holder.item_title.setText("邀请");
            ImageUtils.showImg(mContext,R.mipmap.img_room_invite,holder.item_icon,false);
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_btn_confirm));
        }else {
            String avatar = member.getAvatar();
            // Avatars starting with http load as given, and other non-empty values are prefixed
            // with AppConfig.CND_AVATAR. An empty avatar falls back to the girl head for gender 2
            // and the boy head otherwise.
            if (StringUtils.isNotEmpty(avatar)){
                if (avatar.startsWith("http")){
                    ImageUtils.showImg(mContext,avatar,holder.item_icon,true);
                }else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR +avatar,holder.item_icon,true);
                }
            }else {
                if(member.getGender()==2){
                    ImageUtils.showImg(mContext, R.mipmap.ic_girl_head,holder.item_icon,true);
                }else {
                    ImageUtils.showImg(mContext, R.mipmap.ic_boy_head,holder.item_icon,true);
                }
            }
            holder.item_title.setText(member.getNickName());
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // Only the icon is clickable, and invite slots report their position the same way members
        // do. The position alone does not say whether an invite slot was tapped; the entry's uid
        // does.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler !=null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_tag,item_icon;
        TextView item_title;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_tag = view.findViewById(R.id.item_tag);
        }
    }


}
