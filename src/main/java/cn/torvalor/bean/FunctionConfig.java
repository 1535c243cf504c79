package cn.torvalor.bean;

import java.util.List;

/** The functions switched on for the user (1, 2, ...). */
public class FunctionConfig {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
