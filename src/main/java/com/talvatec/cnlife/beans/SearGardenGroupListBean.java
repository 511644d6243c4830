package com.talvatec.cnlife.beans;

import java.util.List;

/** 查找邻里圈（groupSearch_yqfw 的返回）；role 为空表示还不是圈成员 */
public class SearGardenGroupListBean {
	private boolean state;
	private List<GroupItem> empList;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<GroupItem> getEmpList() {
		return empList;
	}

	public void setEmpList(List<GroupItem> empList) {
		this.empList = empList;
	}

	public static class GroupItem {
		private int groupId;
		private String groupNm;
		private String groupHead;
		private String role;
		private String easemobgid;
		private String isOpen;
		private String groupDesc;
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

		public String getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(String isOpen) {
			this.isOpen = isOpen;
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
