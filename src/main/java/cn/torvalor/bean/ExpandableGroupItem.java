/*
 * Defines the two row types of an expandable list for the adapter library. Each
 * ExpandableGroupItem is a top-level title row, and its children are TailTypeBean rows.
 */
package cn.torvalor.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExpandableGroupItem extends AbstractExpandableItem<ExpandableGroupItem.TailTypeBean> implements MultiItemEntity {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_GROUP = 1;
    
    public ExpandableGroupItem(String title) {
        this.title = title;
    }

    @Override
    public int getLevel() {
        // Always level 0, so every instance sits at the top of the expandable tree.
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_TITLE;
    }
    public String title;
    public int type;
    public int fieldType;


    public static class TailTypeBean implements MultiItemEntity {
        public String title;
        public String name;
        public String uid;
        public int type;
        public boolean clickAble;
        public boolean lock;
        public boolean sel;
        public String desc;
        public boolean usable;

        @Override
        public int getItemType() {
            // Every child reports TYPE_GROUP, which lets the adapter choose a different layout
            // than it uses for TYPE_TITLE rows.
            return TYPE_GROUP;
        }
    }
}
