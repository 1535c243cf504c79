/*
 * Response type that adds a string-to-string status map to BaseResponse.
 */
package cl.base;

import java.util.HashMap;
import cn.torvalor.bean.BaseResponse;

public class StatusBean extends BaseResponse{
    public HashMap<String,String> statusMap;
}
