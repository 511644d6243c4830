/*
 * A paged list response. state and msg give the outcome, hasNext says whether another page exists,
 * and rows holds this page's items, each with an id, a title, a picture and a type string.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 公告、资讯、购开心列表（noticelists、ghslists 的返回） */
public class GongGaoBean {
	private boolean state;
	private String msg;
	/**
	 * The only paging signal here: no page number or total is carried, so the requester has to
	 * track which page it asked for.
	 */
	private boolean hasNext;
	private List<GongGaoItems> rows;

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

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<GongGaoItems> getRows() {
		return rows;
	}

	public void setRows(List<GongGaoItems> rows) {
		this.rows = rows;
	}

	public static class GongGaoItems {
		private int noticeId;
		private String noticeTitle;
		private String noticePic;
		/**
		 * The type is kept as raw text; this class does no mapping of it.
		 */
		private String noticeTp;

		public int getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(int noticeId) {
			this.noticeId = noticeId;
		}

		public String getNoticeTitle() {
			return noticeTitle;
		}

		public void setNoticeTitle(String noticeTitle) {
			this.noticeTitle = noticeTitle;
		}

		public String getNoticePic() {
			return noticePic;
		}

		public void setNoticePic(String noticePic) {
			this.noticePic = noticePic;
		}

		public String getNoticeTp() {
			return noticeTp;
		}

		public void setNoticeTp(String noticeTp) {
			this.noticeTp = noticeTp;
		}
	}
}
