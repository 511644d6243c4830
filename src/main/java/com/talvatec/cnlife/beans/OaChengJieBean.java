/*
 * Wraps the results list of a launched or undertaken OA reply; each ChengJieItem carries a
 * subject, a creator, a status and two ids, and reuses OaDaiBanBean's Time holder for its creation
 * time.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * OA我发起的（myLaunch.ht）与我承接的（myUndertake.ht）的回复
 */
public class OaChengJieBean {
	/**
	 * Stays null when the reply has no results key, so check it before iterating.
	 */
	private List<ChengJieItem> results;

	public List<ChengJieItem> getResults() {
		return results;
	}

	public void setResults(List<ChengJieItem> results) {
		this.results = results;
	}

	public static class ChengJieItem {
		private String subject;
		private String creator;
		/**
		 * Read the milliseconds with getCreateTime().getTime(); the outer object is null when the
		 * reply omits createTime.
		 */
		private OaDaiBanBean.DaiBanItem.Time createTime;
		/** 0 已挂起 2 已结束 3 已终止 4 草稿 5 已撤销 6 已驳回 7 已追回 10 已删除，其他为审批中 */
		private int status;
		private String runId;
		private String actInstId;

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public OaDaiBanBean.DaiBanItem.Time getCreateTime() {
			return createTime;
		}

		public void setCreateTime(OaDaiBanBean.DaiBanItem.Time createTime) {
			this.createTime = createTime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getRunId() {
			return runId;
		}

		public void setRunId(String runId) {
			this.runId = runId;
		}

		public String getActInstId() {
			return actInstId;
		}

		public void setActInstId(String actInstId) {
			this.actInstId = actInstId;
		}
	}
}
