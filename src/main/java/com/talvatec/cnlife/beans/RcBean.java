/*
 * Holds one reply under a comment: its text, the writer's id and name, the name it answers, a
 * position, and the id of the comment it belongs to.
 */
package com.talvatec.cnlife.beans;

/** 评论下的一条回复：memberNm 回复 rcNm */
public class RcBean {
	private String content;
	private String memberNm;
	private int memberId;
	private String rcNm;
	private int rcPosition;
	/**
	 * Ties the reply to its parent comment; like the other ints, it defaults to 0 when the reply
	 * omits it.
	 */
	private int commentId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getRcNm() {
		return rcNm;
	}

	public void setRcNm(String rcNm) {
		this.rcNm = rcNm;
	}

	public int getRcPosition() {
		return rcPosition;
	}

	public void setRcPosition(int rcPosition) {
		this.rcPosition = rcPosition;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
}
