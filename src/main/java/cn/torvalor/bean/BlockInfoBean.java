package cn.torvalor.bean;

import cl.base.BaseResponse;

import java.util.List;

/**
 * Adds a BlackListUser list on top of BaseResponse; the list is null until set.
 */
public class BlockInfoBean extends BaseResponse {

    private List<BlackListUser> blockInfos;

    public List<BlackListUser> getBlockInfos() {
        return blockInfos;
    }

    public void setBlockInfos(List<BlackListUser> blockInfos) {
        this.blockInfos = blockInfos;
    }
}
