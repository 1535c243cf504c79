package com.github.elvodex.util;

/**
 * Outcome of one request, separating a plain denial from a permanent one.
 */
public enum PerRequest {

    yes, // 权限被通过

    no,  // 权限未通过但是未选择不再提示

    not_ask  // 权限未通过并且选择了不再询问
}
