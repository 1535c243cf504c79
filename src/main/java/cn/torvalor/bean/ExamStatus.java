/*
 * Holds an exam-status response. It has a real-name flag and URL, and progress counters such as
 * speaker time, invite count and score, each with a counterpart carrying a Tg suffix. It also has
 * talk and behave exam values with their URLs, income, host time, a result and an error code.
 */
package cn.torvalor.bean;

/**
 * 考试状态
 */
public class ExamStatus {
	/**
	 * realName and lockLover are booleans, exposed with is-prefixed getters as JavaBeans naming
	 * expects for boolean properties.
	 */
	private boolean realName;
	private String realNameUrl;
	/**
	 * speakerTime and hostTime are int counters, and this class does not state their units.
	 */
	private int speakerTime;
	private int inviteCount;
	private int fifthScore;
	private String examUrl;
	private boolean lockLover;
	private int income;
	/**
	 * talkExam and behaveExam are ints, not booleans, so callers compare them against numeric
	 * values.
	 */
	private int talkExam;
	private int behaveExam;
	private String talkExamUrl;
	private String behaveExamUrl;
	/**
	 * error and examResult are separate ints; both read 0 until set.
	 */
	private int error;
	private int examResult;
	/**
	 * hostTime belongs to the same flat response as the fields above, and its accessor pair sits
	 * near the end of the class.
	 */
	private int hostTime;

	/**
	 * The three Tg fields mirror speakerTime, inviteCount and fifthScore by name but are set and
	 * read independently; nothing here links each pair.
	 */
	private int speakerTimeTg;
	private int inviteCountTg;
	private int fifthScoreTg;

	public int getSpeakerTimeTg() {
		return speakerTimeTg;
	}

	public void setSpeakerTimeTg(int speakerTimeTg) {
		this.speakerTimeTg = speakerTimeTg;
	}

	public int getInviteCountTg() {
		return inviteCountTg;
	}

	public void setInviteCountTg(int inviteCountTg) {
		this.inviteCountTg = inviteCountTg;
	}

	public int getFifthScoreTg() {
		return fifthScoreTg;
	}

	public void setFifthScoreTg(int fifthScoreTg) {
		this.fifthScoreTg = fifthScoreTg;
	}

	public String getExamUrl() {
		return examUrl;
	}

	public void setExamUrl(String examUrl) {
		this.examUrl = examUrl;
	}

	public String getRealNameUrl() {
		return realNameUrl;
	}

	public void setRealNameUrl(String realNameUrl) {
		this.realNameUrl = realNameUrl;
	}

	public boolean isRealName() {
		return realName;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

	public int getTalkExam() {
		return talkExam;
	}

	public void setTalkExam(int talkExam) {
		this.talkExam = talkExam;
	}

	public int getBehaveExam() {
		return behaveExam;
	}

	public void setBehaveExam(int behaveExam) {
		this.behaveExam = behaveExam;
	}

	public int getSpeakerTime() {
		return speakerTime;
	}

	public void setSpeakerTime(int speakerTime) {
		this.speakerTime = speakerTime;
	}

	public int getFifthScore() {
		return fifthScore;
	}

	public void setFifthScore(int fifthScore) {
		this.fifthScore = fifthScore;
	}

	public boolean isLockLover() {
		return lockLover;
	}

	public void setLockLover(boolean lockLover) {
		this.lockLover = lockLover;
	}

	public String getTalkExamUrl() {
		return talkExamUrl;
	}

	public void setTalkExamUrl(String talkExamUrl) {
		this.talkExamUrl = talkExamUrl;
	}

	public String getBehaveExamUrl() {
		return behaveExamUrl;
	}

	public void setBehaveExamUrl(String behaveExamUrl) {
		this.behaveExamUrl = behaveExamUrl;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getHostTime() {
		return hostTime;
	}

	public void setHostTime(int hostTime) {
		this.hostTime = hostTime;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getExamResult() {
		return examResult;
	}

	public void setExamResult(int examResult) {
		this.examResult = examResult;
	}
}
