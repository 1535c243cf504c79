package cn.torvalor.bean;

/** The answer of the supervisor's search; only its error is read. */
public class SearchResponse extends BaseResponse {
}
