/*
 * Holds the result of a member-info request: a state flag, msg text, and sysMember, whose
 * InforBean carries the profile, the OA binding details and a few flag fields, all as Strings.
 * Nothing here parses or checks the values, so readers must treat every field as possibly null.
 */
package com.talvatec.cnlife.beans;

/** 会员资料（userinfo 的返回） */
public class UserInforBean {
	private boolean state;
	private String msg;
	/**
	 * Null when the reply lacks sysMember, so check getSysMember() before reading any profile
	 * field.
	 */
	private InforBean sysMember;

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

	public InforBean getSysMember() {
		return sysMember;
	}

	public void setSysMember(InforBean sysMember) {
		this.sysMember = sysMember;
	}

	/**
	 * Static, so an InforBean can be built without an enclosing UserInforBean.
	 */
	public static class InforBean {
		/**
		 * A String flag, not a boolean, so test it against the exact text the reply uses.
		 */
		private String isBind;
		/**
		 * oaUrl, oaUsrno and oaUsrpwd are held exactly as the reply gives them; nothing here joins
		 * or validates them.
		 */
		private String oaUrl;
		private String oaUsrno;
		private String oaUsrpwd;
		/**
		 * A separate field from memberNm below; each is filled from its own key, and neither is
		 * derived from the other.
		 */
		private String memberName;
		/**
		 * Kept as text, so any leading zero survives.
		 */
		private String memberMobile;
		private String memberHometown;
		private String memberCompany;
		private String memberJob;
		private String memberDesc;
		private String email;
		private String memberNm;
		/**
		 * Blacklist and attentions are single Strings rather than lists, and this bean does not
		 * split them into entries.
		 */
		private String memberBlacklist;
		private String memberAttentions;
		/**
		 * Sex is also a String code, so compare it with equals.
		 */
		private String sex;
		private String branchName;
		private String memberHead;
		private String gardenname;

		public String getIsBind() {
			return isBind;
		}

		public void setIsBind(String isBind) {
			this.isBind = isBind;
		}

		public String getOaUrl() {
			return oaUrl;
		}

		public void setOaUrl(String oaUrl) {
			this.oaUrl = oaUrl;
		}

		public String getOaUsrno() {
			return oaUsrno;
		}

		public void setOaUsrno(String oaUsrno) {
			this.oaUsrno = oaUsrno;
		}

		public String getOaUsrpwd() {
			return oaUsrpwd;
		}

		public void setOaUsrpwd(String oaUsrpwd) {
			this.oaUsrpwd = oaUsrpwd;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberMobile() {
			return memberMobile;
		}

		public void setMemberMobile(String memberMobile) {
			this.memberMobile = memberMobile;
		}

		public String getMemberHometown() {
			return memberHometown;
		}

		public void setMemberHometown(String memberHometown) {
			this.memberHometown = memberHometown;
		}

		public String getMemberCompany() {
			return memberCompany;
		}

		public void setMemberCompany(String memberCompany) {
			this.memberCompany = memberCompany;
		}

		public String getMemberJob() {
			return memberJob;
		}

		public void setMemberJob(String memberJob) {
			this.memberJob = memberJob;
		}

		public String getMemberDesc() {
			return memberDesc;
		}

		public void setMemberDesc(String memberDesc) {
			this.memberDesc = memberDesc;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getMemberNm() {
			return memberNm;
		}

		public void setMemberNm(String memberNm) {
			this.memberNm = memberNm;
		}

		public String getMemberBlacklist() {
			return memberBlacklist;
		}

		public void setMemberBlacklist(String memberBlacklist) {
			this.memberBlacklist = memberBlacklist;
		}

		public String getMemberAttentions() {
			return memberAttentions;
		}

		public void setMemberAttentions(String memberAttentions) {
			this.memberAttentions = memberAttentions;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBranchName() {
			return branchName;
		}

		public void setBranchName(String branchName) {
			this.branchName = branchName;
		}

		public String getMemberHead() {
			return memberHead;
		}

		public void setMemberHead(String memberHead) {
			this.memberHead = memberHead;
		}

		public String getGardenname() {
			return gardenname;
		}

		public void setGardenname(String gardenname) {
			this.gardenname = gardenname;
		}
	}
}
