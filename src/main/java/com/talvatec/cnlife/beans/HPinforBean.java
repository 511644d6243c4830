/*
 * Flat response for a profile header: a state flag, whether the viewer and this member are
 * friends, and the member's id, mobile number, head image, name and school text.
 */
package com.talvatec.cnlife.beans;

/** 个人主页头部：会员信息及是否好友（memInfo 的返回） */
public class HPinforBean {
	private boolean state;
	/**
	 * By bean naming the getter for this flag is isIsfriend.
	 */
	private boolean isfriend;
	private int memberId;
	/**
	 * Kept as a string while memberId is an int, so a leading zero or a "+" survives.
	 */
	private String memberMobile;
	private String memberHead;
	private String memberNm;
	private String memberGraduated;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean isIsfriend() {
		return isfriend;
	}

	public void setIsfriend(boolean isfriend) {
		this.isfriend = isfriend;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}

	public String getMemberGraduated() {
		return memberGraduated;
	}

	public void setMemberGraduated(String memberGraduated) {
		this.memberGraduated = memberGraduated;
	}
}
