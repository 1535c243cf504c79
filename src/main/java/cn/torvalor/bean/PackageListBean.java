/*
 * Holds the bag as one list of PackageItem, which is returned as the same list and is null until
 * set.
 */
package cn.torvalor.bean;

import java.util.List;

/** The user's bag. */
public class PackageListBean extends BaseResponse {
    private List<PackageItem> list;

    public List<PackageItem> getList() {
        return list;
    }

    public void setList(List<PackageItem> list) {
        this.list = list;
    }
}
