/*
 * Holds one page of groups in groups, with state and total. Each GroupItem describes a group by
 * its id, name, head image, several String flags, an int groupNum and a creation time.
 * SearGardenGroupListBean extends it and reads its list from empList instead.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 圈子列表（allGroup、allGroup_yqfw 的返回），total 为总页数 */
public class WorkGroupListBean {
	private boolean state;
	private int total;
	/**
	 * Null when the reply omits groups, which is the case for replies read through the subclass.
	 */
	private List<GroupItem> groups;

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

	public List<GroupItem> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupItem> groups) {
		this.groups = groups;
	}

	/**
	 * Shared by both list replies; the search reply's class comment gives an empty role for a
	 * non-member, so test role with TextUtils.isEmpty, not only for null.
	 */
	public static class GroupItem {
		private int groupId;
		private String groupNm;
		private String groupHead;
		/**
		 * isOpen, topFlag and remindFlag are Strings, so compare their codes with equals.
		 */
		private String isOpen;
		private String role;
		private String easemobgid;
		private String topFlag;
		private String remindFlag;
		private String groupDesc;
		/**
		 * An int that defaults to 0 when missing; creatime below stays an unparsed String.
		 */
		private int groupNum;
		private String creatime;

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getGroupNm() {
			return groupNm;
		}

		public void setGroupNm(String groupNm) {
			this.groupNm = groupNm;
		}

		public String getGroupHead() {
			return groupHead;
		}

		public void setGroupHead(String groupHead) {
			this.groupHead = groupHead;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(String isOpen) {
			this.isOpen = isOpen;
		}

		public String getRole() {
			return role;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public String getEasemobgid() {
			return easemobgid;
		}

		public void setEasemobgid(String easemobgid) {
			this.easemobgid = easemobgid;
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

		public String getGroupDesc() {
			return groupDesc;
		}

		public void setGroupDesc(String groupDesc) {
			this.groupDesc = groupDesc;
		}

		public int getGroupNum() {
			return groupNum;
		}

		public void setGroupNum(int groupNum) {
			this.groupNum = groupNum;
		}

		public String getCreatime() {
			return creatime;
		}

		public void setCreatime(String creatime) {
			this.creatime = creatime;
		}
	}
}
