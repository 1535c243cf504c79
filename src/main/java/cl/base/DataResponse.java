package cl.base;

import java.util.List;
import cn.torvalor.bean.BaseResponse;

/**
 * Answer carrying a payload: a single object in data, or a page of items in list. errorMsg is the
 * server's text for a failed call.
 */
public class DataResponse<T> extends BaseResponse {

    private T data;
    private List<T> list;
    private String errorMsg;

    public boolean isSuccess() {
        return getError() == 0;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
