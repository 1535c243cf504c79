package cn.torvalor.bean;

public class FunctionConfig {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
