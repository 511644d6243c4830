/*
 * One liker in PoastList.praiseList, carrying only the name.
 */
package com.talvatec.cnlife.beans;

/** 点赞的人 */
public class PraiseList {
	private String memberNm;

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}
}
