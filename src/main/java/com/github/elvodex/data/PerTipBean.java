package com.github.elvodex.data;

/**
 * One row of the permission tip shown while the system asks for a permission: what the permission
 * is for (title) and why the app wants it (content).
 */
public class PerTipBean {
    private final String title;
    private final String content;

    public PerTipBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
