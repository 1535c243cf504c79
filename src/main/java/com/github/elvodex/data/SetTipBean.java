/*
 * Immutable holder for a background resource id, a title and a subtitle, created only through its
 * Builder.
 */
package com.github.elvodex.data;

public class SetTipBean {
    public int getBg() {
        return bg;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    private int bg;
    private String title;
    private String subTitle;

    private SetTipBean(final Builder builder) {
        bg = builder.bg;
        title = builder.title;
        subTitle = builder.subTitle;
    }

    /**
     * Fields left unset build as 0 or null; each build call copies the builder's current values
     * into a new instance, so one builder can be reused.
     */
    public static final class Builder {
        private int bg;
        private String title;
        private String subTitle;

        public Builder() {
        }

        public Builder bg(final int val) {
            bg = val;
            return this;
        }

        public Builder title(final String val) {
            title = val;
            return this;
        }

        public Builder subTitle(final String val) {
            subTitle = val;
            return this;
        }



        public SetTipBean build() {
            return new SetTipBean(this);
        }
    }
}
