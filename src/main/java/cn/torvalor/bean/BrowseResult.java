package cn.torvalor.bean;

/** The answer of browsing a money share; only its error is read. */
public class BrowseResult extends BaseResponse {
}
