/*
 * Serializable holder of a single int, danmu, with a plain getter and setter.
 */
package cl.base;

import java.io.Serializable;

public class DanmuConfig implements Serializable {

    private int  danmu;

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}
