/*
 * Holds a route, a uid, a chosen uid, a score string and a raw Gson JsonObject of heart scores.
 * All methods are plain accessors.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

public class HeartScoreInfo {

    private String route;
    /**
     * Kept as an untyped JsonObject tree, so readers look up members by name and must handle a
     * missing key or a null object.
     */
    private JsonObject heartScores;
    private String uid;
    private String chooseUid;
    /**
     * Stored as text; any numeric use needs parsing first.
     */
    private String score;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public JsonObject getHeartScores() {
        return heartScores;
    }

    public void setHeartScores(JsonObject heartScores) {
        this.heartScores = heartScores;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChooseUid() {
        return chooseUid;
    }

    public void setChooseUid(String chooseUid) {
        this.chooseUid = chooseUid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
