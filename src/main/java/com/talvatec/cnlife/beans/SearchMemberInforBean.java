/*
 * Holds the profile of one member found by search: a state flag, the id, name, company,
 * description and head image. Unlike most replies here, it has no msg field.
 */
package com.talvatec.cnlife.beans;

/** 搜到的会员的资料（inviterDetails 的返回；会员id的键名为 meberId） */
public class SearchMemberInforBean {
	private boolean state;
	/**
	 * Keep this spelling, since the class comment names meberId as the key; getMeberId and
	 * setMeberId follow it.
	 */
	private int meberId;
	private String memberNm;
	private String memberCompany;
	private String memberDesc;
	private String memberHead;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getMeberId() {
		return meberId;
	}

	public void setMeberId(int meberId) {
		this.meberId = meberId;
	}

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}

	public String getMemberCompany() {
		return memberCompany;
	}

	public void setMemberCompany(String memberCompany) {
		this.memberCompany = memberCompany;
	}

	public String getMemberDesc() {
		return memberDesc;
	}

	public void setMemberDesc(String memberDesc) {
		this.memberDesc = memberDesc;
	}

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}
}
