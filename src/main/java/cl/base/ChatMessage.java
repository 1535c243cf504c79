/*
 * Serializable chat entry that carries a sender nickname and a niceUid, the message text, a rank
 * tag and a VIP rank, and a second content field held as a string. Each field is set separately
 * through a setter, with no checks.
 */
package cl.base;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    private String nickName;
    private String content;
    private int rankTagId;
    private String niceUid;
    private int vipRank;
    /**
     * Held as a plain String, not a parsed map; any structure inside it is left to callers.
     */
    private String contentMap;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRankTagId() {
        return rankTagId;
    }

    public void setRankTagId(int rankTagId) {
        this.rankTagId = rankTagId;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public String getContentMap() {
        return contentMap;
    }

    public void setContentMap(String contentMap) {
        this.contentMap = contentMap;
    }
}
