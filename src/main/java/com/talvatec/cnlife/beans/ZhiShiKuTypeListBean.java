/*
 * Holds a state flag and the sortList of knowledge-base categories, each a numeric sortId with its
 * name sortNm.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 知识库分类（sortList 的返回） */
public class ZhiShiKuTypeListBean {
	private boolean state;
	private List<TypeItemBean> sortList;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<TypeItemBean> getSortList() {
		return sortList;
	}

	public void setSortList(List<TypeItemBean> sortList) {
		this.sortList = sortList;
	}

	public static class TypeItemBean {
		/**
		 * Defaults to 0 when the reply omits it, so a 0 cannot tell a missing id from a real one.
		 */
		private int sortId;
		private String sortNm;

		public int getSortId() {
			return sortId;
		}

		public void setSortId(int sortId) {
			this.sortId = sortId;
		}

		public String getSortNm() {
			return sortNm;
		}

		public void setSortNm(String sortNm) {
			this.sortNm = sortNm;
		}
	}
}
