/*
 * Pairs a name with its content as two strings, each stored and returned unchanged by a plain
 * getter and setter.
 */
package cn.torvalor.bean;

/** A title and its text. */
public class TitleItem {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
