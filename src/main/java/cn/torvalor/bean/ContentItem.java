package cn.torvalor.bean;

/**
 * Public fields with no accessors. Strings start as null and id as 0.
 */
public class ContentItem {
    public String content;
    public String img;
    public int id;
}
