package cn.torvalor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A payment channel of the pay dialogs; select marks the chosen one. The pay type is also the
 * row's view type in PayChannelAdapter (1 Alipay, 0 WeChat).
 */
public class PayChannel implements MultiItemEntity {
    private int payType;
    private String title;
    private String titleTag;
    private boolean select;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public void setTitleTag(String titleTag) {
        this.titleTag = titleTag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getItemType() {
        return payType;
    }
}
