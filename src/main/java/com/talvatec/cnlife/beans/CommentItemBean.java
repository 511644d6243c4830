/*
 * One comment, with its author's id and name, its own id and the list of replies beneath it.
 */
package com.talvatec.cnlife.beans;

import java.util.ArrayList;
import java.util.List;

/** 帖子的一条评论和它下面的回复 */
public class CommentItemBean {
	private String content;
	private String memberNm;
	private int memberId;
	private int commentId;
	/**
	 * Starts as an empty list, so getRcList is non-null on a new bean; setRcList can replace it,
	 * including with null.
	 */
	private List<RcBean> rcList = new ArrayList<RcBean>();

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

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public List<RcBean> getRcList() {
		return rcList;
	}

	public void setRcList(List<RcBean> rcList) {
		this.rcList = rcList;
	}
}
