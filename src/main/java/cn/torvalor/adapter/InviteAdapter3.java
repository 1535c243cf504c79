/*
 * Lists invited users in a RecyclerView, showing team info, a level badge or a fallback text, the
 * avatar, the nickname and the uid. setData swaps the list and redraws it. onBindViewHolder
 * derives each view's state from the Invite and from the row's place in the list, first or last,
 * and sets every view on each bind because holders are reused. Four ItemClickListeners are stored;
 * a row tap calls the fourth with the position.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class InviteAdapter3 extends RecyclerView.Adapter<InviteAdapter3.MyHolder> {

    private Context mContext;
    private ItemClickListener OnItemClickHandler1,OnItemClickHandler2,OnItemClickHandler3,OnItemClickHandler4;

    private ArrayList<InviteBean3.Invite> mList;


	/**
	 * The list may be null; getItemCount then gives zero rows.
	 */
	public InviteAdapter3(Context ct, ArrayList<InviteBean3.Invite> list, ItemClickListener itenclick1, ItemClickListener itenclick2, ItemClickListener itenclick3, ItemClickListener itenclick4) {
		mList = list;
		mContext = ct;

		OnItemClickHandler1 = itenclick1;
		OnItemClickHandler2 = itenclick2;
		OnItemClickHandler3 = itenclick3;
		OnItemClickHandler4 = itenclick4;
	}

	@NonNull
	@Override
	public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_7pprw7, parent, false));
	}

	/**
	 * Stores the given list by reference and redraws all rows.
	 */
	public void setData(ArrayList<InviteBean3.Invite> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
		final InviteBean3.Invite tl = mList.get(position);

		// The "%s" format turns a null team value into the text "null" rather than throwing.
		holder.tv_info1.setText(String.format("%s", tl.getActiveTeam()));

		// Real users get a level badge and lose the tv_info2 text; other users get the reverse.
		if (tl.isReal()) {
			holder.tv_info2.setVisibility(View.GONE);
			holder.item_tag.setVisibility(View.VISIBLE);

			// Only levels 1 to 7 match a case; any other level loads no image into the badge.
			switch (tl.getLevel()) {
				case 1://一级
					ImageUtils.showImg(mContext, R.mipmap.res_47czypfq, holder.item_tag, false);
					break;
				case 2://二级
					ImageUtils.showImg(mContext, R.mipmap.res_rnzi4sou, holder.item_tag, false);
					break;
				case 3://三级
					ImageUtils.showImg(mContext, R.mipmap.res_daxmvj2k, holder.item_tag, false);
					break;
				case 4://四级
					ImageUtils.showImg(mContext, R.mipmap.res_kayxuvqq, holder.item_tag, false);
					break;
				case 5://五级
					ImageUtils.showImg(mContext, R.mipmap.res_01do205t, holder.item_tag, false);
					break;
				case 6://六级
					ImageUtils.showImg(mContext, R.mipmap.res_y4zn3u7u, holder.item_tag, false);
					break;
				case 7://七级
					ImageUtils.showImg(mContext, R.mipmap.res_4hciony7, holder.item_tag, false);
					break;
			}
		} else {
			holder.tv_info2.setVisibility(View.VISIBLE);
			holder.item_tag.setVisibility(View.GONE);
		}

		// item_tag1 marks the first row and item_tag2 the last; a one-item list shows both on the
		// same row.
		if(position==0)
			holder.item_tag1.setVisibility(View.VISIBLE);
		else
			holder.item_tag1.setVisibility(View.GONE);

		if(position==mList.size()-1)
			holder.item_tag2.setVisibility(View.VISIBLE);
		else
			holder.item_tag2.setVisibility(View.GONE);


		// An avatar not starting with "http" is prefixed with AppConfig.CND_AVATAR. An empty
		// avatar clears the image so a recycled row shows no stale picture.
		if(StringUtils.isNotEmpty(tl.getAvatar())) {
			if(tl.getAvatar().startsWith("http")) {
				ImageUtils.showImg(mContext, tl.getAvatar(), holder.item_icon, true);
			}else {
				ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + tl.getAvatar(), holder.item_icon, true);
			}
		} else {
			holder.item_icon.setImageDrawable(null);
		}

		holder.item_title.setText(tl.getNickName());

		// Shows the uid as an ID label, e.g. uid 123 gives "ID:123".
		holder.item_location.setText(String.format("ID:%s",tl.getUid()));

		// A whole-row tap passes the bound position to the fourth listener; it is called without a
		// null check.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnItemClickHandler4.onItemClick(position);
			}
		});



    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_tag,item_icon;
        TextView  item_title, item_location,tv_info1,tv_info2;
		View item_tag1,item_tag2;

        private MyHolder(View itemView) {
            super(itemView);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_icon = itemView.findViewById(R.id.item_icon);

            item_title = itemView.findViewById(R.id.item_title);
            item_location = itemView.findViewById(R.id.item_location);

            tv_info1= itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
			item_tag1 =itemView.findViewById(R.id.item_tag1);
			item_tag2=itemView.findViewById(R.id.item_tag2);
        }

    }
}
