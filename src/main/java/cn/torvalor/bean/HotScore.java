/*
 * Holds a hot-score string whose getter returns "0" whenever StringUtils.isEmpty reports the
 * stored value empty.
 */
package cn.torvalor.bean;

import cl.app.utils.StringUtils;

public class HotScore {

    private String hotScore;

    public String getHotScore() {
        return StringUtils.isEmpty(hotScore)? "0" : hotScore;
    }

    public void setHotScore(String hotScore) {
        this.hotScore = hotScore;
    }
}
