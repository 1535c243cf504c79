/*
 * Holds an income-report response: code and error values plus three raw JsonObject sections for
 * team members, daily incomes and total incomes.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

/**
 * 收益报表
 */
public class IncomeReport {
	private int code;
	private int error;
	/**
	 * All three sections are untyped JsonObjects, so their structure is read by key and is not
	 * checked here.
	 */
	private JsonObject teamMembers;
	private JsonObject dayIncomes;
	private JsonObject totalIncomes;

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

	public JsonObject getTeamMembers() {
		return teamMembers;
	}

	public void setTeamMembers(JsonObject teamMembers) {
		this.teamMembers = teamMembers;
	}

	public JsonObject getDayIncomes() {
		return dayIncomes;
	}

	public void setDayIncomes(JsonObject dayIncomes) {
		this.dayIncomes = dayIncomes;
	}

	public JsonObject getTotalIncomes() {
		return totalIncomes;
	}

	public void setTotalIncomes(JsonObject totalIncomes) {
		this.totalIncomes = totalIncomes;
	}
}
