/*
 * Shows group members in a RecyclerView, one row per GroupMember, with avatar, nickname, gender
 * badge, age and location. The list can be swapped through setData. Each row is bound in
 * onBindViewHolder, which writes every view again because holders are recycled. A tap on a row's
 * container passes the row position and the member uid to the ItemActionListener given to the
 * constructor.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemActionListener;
import cn.torvalor.bean.GroupMember;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class FansAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
	/**
	 * Gets (position, uid) from each row tap; it is called without a null check, so it must be set
	 * before rows are tapped.
	 */
	private ItemActionListener itemChildClickHandler;
    private ArrayList<GroupMember> mList;

	/**
	 * The list may be null, in which case getItemCount reports zero rows until setData supplies
	 * one.
	 */
	public FansAdapter3(Context mContext, ArrayList<GroupMember> mList,ItemActionListener itemChildClickHandler) {
		this.mList = mList;
		this.mContext = mContext;
		this.itemChildClickHandler = itemChildClickHandler;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_o1utp2, parent, false));
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws every row; passing null
	 * empties the view.
	 */
	public void setData(ArrayList<GroupMember> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
		final GroupMember bean = mList.get(position);

		FansContentHolder holder = (FansContentHolder) vh;
		// Only the first row shows the gift title; the else branch matters because a recycled
		// holder may last have shown row 0.
		if(position==0)
			holder.item_title_gift.setVisibility(View.VISIBLE);
		else
			holder.item_title_gift.setVisibility(View.GONE);
		// An avatar starting with "http" is used as is; otherwise it is a path on the avatar host,
		// e.g. "a.jpg" becomes AppConfig.CND_AVATAR + "a.jpg". An empty avatar falls back to a
		// placeholder chosen by gender.
		if(StringUtils.isNotEmpty(bean.getAvatar())){
			if(bean.getAvatar().startsWith("http")) {
				ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
			}else {
				ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
			}
		}else {
			if (bean.getGender() == 2) {
				ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
			} else {
				ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
			}
		}

        holder.item_title.setText(bean.getNickName());

		// Gender 2 picks one icon and badge background; any other value, including 0, picks the
		// other pair.
		if (bean.getGender() == 2) { //女
			ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
			holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
		}
		else {
			ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
			holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
		}

		// An empty age hides the age text instead of showing a blank.
		if(StringUtils.isNotEmpty(bean.getAge())) {
			holder.item_age.setVisibility(View.VISIBLE);
			holder.item_age.setText(bean.getAge());
		}
		else
			holder.item_age.setVisibility(View.GONE);

		String location = bean.getLocation();

		holder.item_location.setText(location);
		// A fresh listener is set on each bind, holding the position and bean of that bind.
		holder.mClMemberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemChildClickHandler.onItemClick(position,bean.getUid());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Looks up each child view once when the row is inflated, so binding does not search the view
	 * tree again.
	 */
	static class FansContentHolder extends RecyclerView.ViewHolder {
		View layout_age;
		ImageView item_sex;
		TextView item_age;
		TextView item_location;
		ImageView item_icon;
        TextView item_title;
        ImageView item_title_gift;
		ConstraintLayout mClMemberContainer;

		private FansContentHolder(View itemView) {
			super(itemView);
			layout_age = itemView.findViewById(R.id.layout_age);
			item_sex = itemView.findViewById(R.id.item_sex);
			item_age = itemView.findViewById(R.id.item_age);
			item_location = itemView.findViewById(R.id.item_location);
			item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
			mClMemberContainer = itemView.findViewById(R.id.cl_groupMemberAdapter_container);
		}
	}
}
