/*
 * Describes one room event by route and type, together with avatars, angel status and sends, a
 * red-packet-rain flag and type, and a top sponsor given both as a RankUser and as a separate id
 * string. Each field sits behind a plain getter and setter, and nothing here keeps topSponsor and
 * topSponsorId in step.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RoomEventInfo {


    private String angelStatus;
    /**
     * Raw Gson JsonObject kept unparsed, so its keys and values are not checked here.
     */
    private JsonObject angelInfos;

    private String route;
    private String type;//类型
    private ArrayList<String> avatars;
    private ArrayList<RankUser> angelSends;
    private boolean redPacketRain;
    private String redPacketType;
    private RankUser topSponsor;
    private String topSponsorId;

    public String getTopSponsorId() {
        return topSponsorId;
    }

    public void setTopSponsorId(String topSponsorId) {
        this.topSponsorId = topSponsorId;
    }

    public RankUser getTopSponsor() {
        return topSponsor;
    }

    public void setTopSponsor(RankUser  topSponsor) {
        this.topSponsor = topSponsor;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public boolean isRedPacketRain() {
        return redPacketRain;
    }

    public void setRedPacketRain(boolean redPacketRain) {
        this.redPacketRain = redPacketRain;
    }

    public JsonObject getAngelInfos() {
        return angelInfos;
    }

    public void setAngelInfos(JsonObject angelInfos) {
        this.angelInfos = angelInfos;
    }

    /**
     * This accessor pair is spelled Stauts, yet it reads and writes the angelStatus field.
     */
    public String getAngelStauts() {
        return angelStatus;
    }

    public void setAngelStauts(String angelStatus) {
        this.angelStatus = angelStatus;
    }

    public ArrayList<RankUser> getAngelSends() {
        return angelSends;
    }

    public void setAngelSends(ArrayList<RankUser> angelSends) {
        this.angelSends = angelSends;
    }


    /**
     * The XT text shows only route, type and avatars; the angel, red-packet and sponsor fields are
     * left out.
     */
    @Override
    public String toString() {
        return "XT{" +
                "route='" + route + '\'' +
                ", type='" + type + '\'' +
                ", avatars=" + avatars +
                '}';
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }
}
