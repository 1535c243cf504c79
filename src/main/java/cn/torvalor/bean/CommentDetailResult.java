package cn.torvalor.bean;

/** The answer of the comment detail page. */
public class CommentDetailResult extends BaseResponse {
    private CommentDetail commentDetail;

    public CommentDetail getCommentDetail() {
        return commentDetail;
    }

    public void setCommentDetail(CommentDetail commentDetail) {
        this.commentDetail = commentDetail;
    }
}
