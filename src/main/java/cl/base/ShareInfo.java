/*
 * Plain data holder for share settings: an id, image strings, content text and two boolean flags.
 */
package cl.base;

public class ShareInfo {
    public int shareId;
    public String posterImg;
    public String riseFlagDate;
    public String picImage;
    public String shareContent;
    public boolean isNeedSaveByTime;
    public boolean onlyMini;
}
