/*
 * Extends BaseResponse with one list of BlackListUser entries; the setter keeps the caller's list
 * reference rather than a copy.
 */
package cn.torvalor.bean;


import java.util.List;

public class BlockInfoBean extends BaseResponse {

    private List<BlackListUser> blockInfos;

    public List<BlackListUser> getBlockInfos() {
        return blockInfos;
    }

    public void setBlockInfos(List<BlackListUser> blockInfos) {
        this.blockInfos = blockInfos;
    }
}
