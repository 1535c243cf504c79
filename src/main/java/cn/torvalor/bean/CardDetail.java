/*
 * Models a count-card detail response: status, code and error values, descriptive text, a card
 * URL, a list of opening descriptions, a JsonObject of further cards and the opening price, each
 * behind a getter and setter.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 次数卡详情
 */
public class CardDetail {
	/**
	 * Error and code are separate int fields, and both read 0 until set.
	 */
	private int error;
	private String desc;
	private String time; // 当前状态持续时间
	private String cardUrl;
	/**
	 * The getter returns this ArrayList and the setter stores the caller's list by reference, so
	 * edits made through either change this object's list.
	 */
	private ArrayList<String> openDesc;
	/**
	 * Kept untyped as a JsonObject, so the further cards are read by key.
	 */
	private JsonObject cardInfos; // 更多次数卡
	private int multi; // 是否有其它次数卡
	private int status;
	private int code;
	private boolean merge;
	private int money; // 开卡价格

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCardUrl() {
		return cardUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}

	public ArrayList<String> getOpenDesc() {
		return openDesc;
	}

	public void setOpenDesc(ArrayList<String> openDesc) {
		this.openDesc = openDesc;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public JsonObject getCardInfos() {
		return cardInfos;
	}

	public void setCardInfos(JsonObject cardInfos) {
		this.cardInfos = cardInfos;
	}

	public boolean isMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
