package cn.torvalor.bean;

/** The answer of the tree activity; only its error is read. */
public class TreeInfo extends BaseResponse {
}
