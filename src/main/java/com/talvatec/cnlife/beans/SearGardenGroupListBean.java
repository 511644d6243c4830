/*
 * Inherits state and total, but the list lands in empList, so the inherited groups stays null
 * here.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 查找邻里圈（groupSearch_yqfw 的返回）：和圈子列表同样的圈，列表叫 empList；role 为空表示还不是圈成员 */
public class SearGardenGroupListBean extends WorkGroupListBean {
	private List<GroupItem> empList;

	public List<GroupItem> getEmpList() {
		return empList;
	}

	public void setEmpList(List<GroupItem> empList) {
		this.empList = empList;
	}
}
