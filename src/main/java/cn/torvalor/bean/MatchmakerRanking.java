/*
 * Carries a ranking result: a list of Matchmaker entries with uid, nick name and int income, plus
 * totalIncome, maxIncome, fifthScore and an error code. The totals are stored as given and never
 * computed from the list, so they agree with it only if whoever fills the object makes them agree.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class MatchmakerRanking {
    private ArrayList<Matchmaker> matchmakers;
    private int totalIncome;
    private int maxIncome;
    private int fifthScore;
    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getMaxIncome() {
        return maxIncome;
    }

    public void setMaxIncome(int maxIncome) {
        this.maxIncome = maxIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public ArrayList<Matchmaker> getMatchmakers() {
        return matchmakers;
    }

    /**
     * Stores the list reference as given; a null list is accepted.
     */
    public void setMatchmakers(ArrayList<Matchmaker> matchmakers) {
        this.matchmakers = matchmakers;
    }

    /**
     * Non-static inner class, so code outside that creates one needs an enclosing instance, as in
     * ranking.new Matchmaker().
     */
    public class Matchmaker {
        private String uid;
        private String nickName;
        private int income;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }
    }
}
