/*
 * Response listing selectable members. Each Memberinfor carries an id, a name, a head image, an
 * index letter and a check flag. compareTo orders members by firstChar, so sorting the list puts
 * members with the same letter next to each other.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 可选的圈友（memList_yqfw 的返回）；check 为界面上的勾选状态 */
public class MemberInforBean {
	private boolean state;
	private String msg;
	private List<Memberinfor> members;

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

	public List<Memberinfor> getMembers() {
		return members;
	}

	public void setMembers(List<Memberinfor> members) {
		this.members = members;
	}

	public static class Memberinfor implements Comparable<Memberinfor> {
		private int memberId;
		private String memberNm;
		private String memberHead;
		/**
		 * firstChar must be set before sorting, since compareTo calls a method on it and a null
		 * value throws NullPointerException.
		 */
		private String firstChar;
		/**
		 * false on a new object; only the setter changes it.
		 */
		private boolean check;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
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

		public String getFirstChar() {
			return firstChar;
		}

		public void setFirstChar(String firstChar) {
			this.firstChar = firstChar;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		/** 按首字母排序，供字母索引分组 */
		@Override
		public int compareTo(Memberinfor another) {
			// Plain String order by character code: "B" sorts before "Z", and a lowercase "a"
			// sorts after every uppercase letter.
			return firstChar.compareTo(another.firstChar);
		}
	}
}
