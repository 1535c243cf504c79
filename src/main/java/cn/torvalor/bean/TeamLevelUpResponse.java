package cn.torvalor.bean;

/** The team level after an upgrade. */
public class TeamLevelUpResponse extends BaseResponse {
    private int teamLevel;

    public int getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(int teamLevel) {
        this.teamLevel = teamLevel;
    }
}
