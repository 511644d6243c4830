/*
 * Holds one post with its author, group, title, content, pictures, likers and comments, plus a
 * state flag and msg text; it only stores what the reply sets and has no logic of its own.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 帖子详情（topicDetail_yqfw 的返回）；tpType "2" 为分享的网址 */
public class PoastList {
	/**
	 * Defaults to false when the key is absent, so a missing flag reads the same as an explicit
	 * false.
	 */
	private boolean state;
	private String msg;
	/**
	 * The int ids default to 0 when missing, and topicId and groupId do the same.
	 */
	private int memberId;
	private String role;
	private int topicId;
	private int groupId;
	private String groupNm;
	private String memberNm;
	private String memberHead;
	private String topicTitle;
	private String topiContent;
	/**
	 * This is a String, unlike the int tpType in UserHpInforBean.postListBean, so test it with
	 * "2".equals(tpType) rather than ==.
	 */
	private String tpType;
	private String url;
	/**
	 * The elements are the top-level PicList with only pic, not the nested type in
	 * QianDaoMingXiBean that adds picMini.
	 */
	private List<PicList> picList;
	private String topicTime;
	/**
	 * Each entry carries only memberNm; the list is null when the reply omits it, so guard before
	 * counting likers.
	 */
	private List<PraiseList> praiseList;
	/**
	 * Null when the reply has no comments key.
	 */
	private List<CommentItemBean> commentList;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupNm() {
		return groupNm;
	}

	public void setGroupNm(String groupNm) {
		this.groupNm = groupNm;
	}

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopiContent() {
		return topiContent;
	}

	public void setTopiContent(String topiContent) {
		this.topiContent = topiContent;
	}

	public String getTpType() {
		return tpType;
	}

	public void setTpType(String tpType) {
		this.tpType = tpType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<PicList> getPicList() {
		return picList;
	}

	public void setPicList(List<PicList> picList) {
		this.picList = picList;
	}

	public String getTopicTime() {
		return topicTime;
	}

	public void setTopicTime(String topicTime) {
		this.topicTime = topicTime;
	}

	public List<PraiseList> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<PraiseList> praiseList) {
		this.praiseList = praiseList;
	}

	public List<CommentItemBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentItemBean> commentList) {
		this.commentList = commentList;
	}
}
