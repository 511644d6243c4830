/*
 * Group detail response: a state flag, the viewer's role and three flags as strings, the group's
 * name, creation time, description and head image, a member name and head, and two lists of
 * people. Everything stays as raw values; nothing here parses or checks them.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 圈资料（groupDetail、groupDetail_yqfw 的返回）：role 为空不是成员，1 圈主，2 管理员，3 成员 */
public class GroupInforBean {
	private boolean state;
	/**
	 * A String, so compare it with "1", "2" or "3" rather than with numbers; both null and empty
	 * have to be handled.
	 */
	private String role;
	/**
	 * topFlag, remindFlag and leadShield are plain strings too; this class does not decide which
	 * values mean on.
	 */
	private String topFlag;
	private String remindFlag;
	private String leadShield;
	private String groupNm;
	/**
	 * A string rather than a Date, so no date pattern is applied when it is read.
	 */
	private String creatime;
	private String memberNm;
	private String memberHead;
	private String groupDesc;
	private String groupHead;
	private List<AdminList> adminList;
	private List<MemberList> memList;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}

	public String getRemindFlag() {
		return remindFlag;
	}

	public void setRemindFlag(String remindFlag) {
		this.remindFlag = remindFlag;
	}

	public String getLeadShield() {
		return leadShield;
	}

	public void setLeadShield(String leadShield) {
		this.leadShield = leadShield;
	}

	public String getGroupNm() {
		return groupNm;
	}

	public void setGroupNm(String groupNm) {
		this.groupNm = groupNm;
	}

	public String getCreatime() {
		return creatime;
	}

	public void setCreatime(String creatime) {
		this.creatime = creatime;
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

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGroupHead() {
		return groupHead;
	}

	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}

	public List<AdminList> getAdminList() {
		return adminList;
	}

	public void setAdminList(List<AdminList> adminList) {
		this.adminList = adminList;
	}

	public List<MemberList> getMemList() {
		return memList;
	}

	public void setMemList(List<MemberList> memList) {
		this.memList = memList;
	}

	/** 管理员 */
	public static class AdminList {
		private String memberHead;

		public String getMemberHead() {
			return memberHead;
		}

		public void setMemberHead(String memberHead) {
			this.memberHead = memberHead;
		}
	}

	/** 成员 */
	public static class MemberList {
		private String memberHead;

		public String getMemberHead() {
			return memberHead;
		}

		public void setMemberHead(String memberHead) {
			this.memberHead = memberHead;
		}
	}
}
