package cn.torvalor.bean;

public class TeamLevelUpResponse extends BaseResponse {
    private String teamLevel;

    public String getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(String teamLevel) {
        this.teamLevel = teamLevel;
    }
}
