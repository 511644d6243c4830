/*
 * Paged list response for friends or the blocklist: a state flag, a total page count, and rows of
 * FriendInfor with the bound member's id, name and head image. FriendInfor sorts by name.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 好友/黑名单列表（queryMyMember 的返回），totalPage 为总页数 */
public class MyFriendBean {
	private boolean state;
	/**
	 * Counts pages, not rows.
	 */
	private int totalPage;
	private List<FriendInfor> rows;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<FriendInfor> getRows() {
		return rows;
	}

	public void setRows(List<FriendInfor> rows) {
		this.rows = rows;
	}

	/** 按名字排序 */
	public static class FriendInfor implements Comparable<FriendInfor> {
		/**
		 * The id of the member this row is bound to, kept apart from the viewer's own id.
		 */
		private int bindMemberId;
		private String memberNm;
		private String memberHead;

		public int getBindMemberId() {
			return bindMemberId;
		}

		public void setBindMemberId(int bindMemberId) {
			this.bindMemberId = bindMemberId;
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

		@Override
		public int compareTo(FriendInfor another) {
			// A null name becomes "", so it sorts first. The comparison goes by UTF-16 code unit,
			// so "Zoe" comes before "anna" because 'Z' is less than 'a', and Chinese names are not
			// put in pinyin order.
			String a = memberNm == null ? "" : memberNm;
			String b = another.memberNm == null ? "" : another.memberNm;
			return a.compareTo(b);
		}
	}
}
