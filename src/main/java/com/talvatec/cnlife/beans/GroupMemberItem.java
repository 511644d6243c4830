/*
 * One group member: a numeric id, a role string, a name and a head image.
 */
package com.talvatec.cnlife.beans;

/** 圈里的一个成员，role 1 圈主，2 管理员，3 成员 */
public class GroupMemberItem {
	private int memberId;
	/**
	 * role is text ("1", "2" or "3"), while memberId is an int.
	 */
	private String role;
	private String memberNm;
	private String memberHead;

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
}
