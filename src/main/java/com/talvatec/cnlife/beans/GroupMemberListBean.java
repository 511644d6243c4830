/*
 * Wraps a state flag and the member rows; members is null if it is never set.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 圈成员列表（groupMemberList 的返回） */
public class GroupMemberListBean {
	private boolean state;
	private List<GroupMemberItem> members;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<GroupMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMemberItem> members) {
		this.members = members;
	}
}
