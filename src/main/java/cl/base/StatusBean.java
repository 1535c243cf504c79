package cl.base;

import java.util.HashMap;

/**
 * Response that adds a string-to-string status map to the BaseResponse fields.
 */
public class StatusBean extends BaseResponse{
    public HashMap<String,String> statusMap;
}
