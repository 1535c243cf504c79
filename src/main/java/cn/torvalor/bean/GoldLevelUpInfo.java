package cn.torvalor.bean;

/** The user's wealth level went up; matchmaker is the matchmaker level it unlocks. */
public class GoldLevelUpInfo {
    private String matchmaker;

    public String getMatchmaker() {
        return matchmaker;
    }

    public void setMatchmaker(String matchmaker) {
        this.matchmaker = matchmaker;
    }
}
