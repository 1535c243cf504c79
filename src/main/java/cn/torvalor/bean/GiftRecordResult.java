/*
 * Holds a gift-record response on top of BaseResponse. It has raw JsonObject sections for bags and
 * enter data, a diamond count, and a typed list of per-gift totals described by the nested
 * GiftRecordTotalBean.
 */
package cn.torvalor.bean;


import com.google.gson.JsonObject;

import java.util.List;

public class GiftRecordResult extends BaseResponse {


	/**
	 * bags and enter stay as raw JsonObjects, so their members are read by key rather than through
	 * typed fields.
	 */
	private JsonObject bags;
	private JsonObject enter;
	private int diamond;

	/**
	 * The getter and setter pass this list by reference without copying it.
	 */
	private List<GiftRecordTotalBean> giftRecordTotal;


	public JsonObject getBags() {
		return bags;
	}

	public void setBags(JsonObject bags) {
		this.bags = bags;
	}

	public JsonObject getEnter() {
		return enter;
	}

	public void setEnter(JsonObject enter) {
		this.enter = enter;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}
	public List<GiftRecordTotalBean> getGiftRecordTotal() {
		return giftRecordTotal;
	}

	public void setGiftRecordTotal(List<GiftRecordTotalBean> giftRecordTotal) {
		this.giftRecordTotal = giftRecordTotal;
	}

	/**
	 * One row of the totals list: a gift's name, images, ids, diamond and money values, and a
	 * count.
	 */
	public static class GiftRecordTotalBean {

		private int money;
		private int enterId;
		private String name;
		private String popupPic;
		private String img;
		private int rewardId;
		private int diamond;
		/**
		 * giftId is a String here while enterId and rewardId are ints, so comparing it with an int
		 * id needs a conversion.
		 */
		private String giftId;
		private int count;

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getEnterId() {
			return enterId;
		}

		public void setEnterId(int enterId) {
			this.enterId = enterId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPopupPic() {
			return popupPic;
		}

		public void setPopupPic(String popupPic) {
			this.popupPic = popupPic;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getRewardId() {
			return rewardId;
		}

		public void setRewardId(int rewardId) {
			this.rewardId = rewardId;
		}

		public int getDiamond() {
			return diamond;
		}

		public void setDiamond(int diamond) {
			this.diamond = diamond;
		}

		public String getGiftId() {
			return giftId;
		}

		public void setGiftId(String giftId) {
			this.giftId = giftId;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
