/*
 * Describes one media entry by url, voice flag and integer type.
 */
package cn.torvalor.bean;

public class MediaSource {

    public String url;
    public boolean openVoice;
    public int type;

    /**
     * Sets only type, so url stays null and openVoice false.
     */
    public MediaSource(int type) {
        this.type = type;
    }

    /**
     * The XM text shows url and openVoice but leaves out type.
     */
    @Override
    public String toString() {
        return "XM{" +
            "url='" + url + '\'' +
            ", openVoice=" + openVoice +
            '}';
    }

    public MediaSource(String url, boolean openVoice, int type) {
        this.url = url;
        this.openVoice = openVoice;
        this.type = type;
    }
}
