package cl.base;

import java.util.ArrayList;
import cn.torvalor.bean.BaseResponse;

/**
 * A page of songs (hot list, search result or sing history).
 */
public class MusicHotBean extends BaseResponse {

    private ArrayList<MusicBean> list;

    public ArrayList<MusicBean> getList() {
        return list;
    }

    public void setList(ArrayList<MusicBean> list) {
        this.list = list;
    }
}
