/*
 * Holds one page of a member's home-page posts in rows, with state and total beside it. Each
 * postListBean has a type, an id, a title, content, pictures, a time and two counts.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 个人主页的帖子列表（tophomepage 的返回），total 为总页数 */
public class UserHpInforBean {
	private boolean state;
	private int total;
	/**
	 * Null when the reply omits rows, so guard before iterating.
	 */
	private List<postListBean> rows;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<postListBean> getRows() {
		return rows;
	}

	public void setRows(List<postListBean> rows) {
		this.rows = rows;
	}

	public static class postListBean {
		/**
		 * An int here but a String in PoastList, so in this class the "2" test is tpType == 2.
		 */
		private int tpType;
		private int topicId;
		private String topicTitle;
		private String topiContent;
		/**
		 * Uses the top-level PicList with only pic, not QianDaoMingXiBean's nested one.
		 */
		private List<PicList> picList;
		private String topicTime;
		/**
		 * Both counts default to 0 when the reply omits them.
		 */
		private int praiseNum;
		private int topicNum;

		public int getTpType() {
			return tpType;
		}

		public void setTpType(int tpType) {
			this.tpType = tpType;
		}

		public int getTopicId() {
			return topicId;
		}

		public void setTopicId(int topicId) {
			this.topicId = topicId;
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

		public int getPraiseNum() {
			return praiseNum;
		}

		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}

		public int getTopicNum() {
			return topicNum;
		}

		public void setTopicNum(int topicNum) {
			this.topicNum = topicNum;
		}
	}
}
