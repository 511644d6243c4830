/*
 * Holds a count and a list of history items on top of BaseBean; the count is stored apart from the
 * list, so nothing keeps totalCounts equal to results.size().
 */
package com.talvatec.cnlife.beans;

import java.io.Serializable;
import java.util.List;

public class ShenPiLiShiBean extends BaseBean {

	private static final long serialVersionUID = -3167495929199515739L;
	private int totalCounts;
	/**
	 * Stored by reference as passed, and null until set.
	 */
	private List<LiShiItem> results;

	public int getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public List<LiShiItem> getResults() {
		return results;
	}

	public void setResults(List<LiShiItem> results) {
		this.results = results;
	}

	/**
	 * An inner class, so each item holds a reference to its enclosing ShenPiLiShiBean, and
	 * serializing an item also tries to serialize that bean; times are kept as preformatted text.
	 */
	public class LiShiItem implements Serializable {
		private static final long serialVersionUID = 9007792581723441912L;
		private String startTimeStr;
		private String endTimeStr;
		private String status;
		private String exeFullname;
		private String taskName;
		/**
		 * Null unless set, like every other field here.
		 */
		private String opinion;

		public String getOpinion() {
			return opinion;
		}

		public void setOpinion(String opinion) {
			this.opinion = opinion;
		}

		public String getEndTimeStr() {
			return endTimeStr;
		}

		public void setEndTimeStr(String endTimeStr) {
			this.endTimeStr = endTimeStr;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getExeFullname() {
			return exeFullname;
		}

		public void setExeFullname(String exeFullname) {
			this.exeFullname = exeFullname;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStartTimeStr() {
			return startTimeStr;
		}

		public void setStartTimeStr(String startTimeStr) {
			this.startTimeStr = startTimeStr;
		}

	}

}
