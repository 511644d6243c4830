/*
 * Wraps the results list of the pending and agent replies; each DaiBanItem holds a subject, a
 * creator, three ids and a nested Time whose long carries the creation time, a shape
 * OaChengJieBean also borrows.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * OA待办（pendingMatters.ht）与代理（bpmMobileAgent/list.ht）的回复
 */
public class OaDaiBanBean {
	private List<DaiBanItem> results;

	public List<DaiBanItem> getResults() {
		return results;
	}

	public void setResults(List<DaiBanItem> results) {
		this.results = results;
	}

	public static class DaiBanItem {
		private String subject;
		private String creator;
		/**
		 * A nested object rather than a plain long, to match the reply's shape; null if the reply
		 * omits createTime.
		 */
		private Time createTime;
		private String executionId;
		private String id;
		private String processInstanceId;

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

		public Time getCreateTime() {
			return createTime;
		}

		public void setCreateTime(Time createTime) {
			this.createTime = createTime;
		}

		public String getExecutionId() {
			return executionId;
		}

		public void setExecutionId(String executionId) {
			this.executionId = executionId;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProcessInstanceId() {
			return processInstanceId;
		}

		public void setProcessInstanceId(String processInstanceId) {
			this.processInstanceId = processInstanceId;
		}

		/** "createTime":{"time":毫秒} */
		public static class Time {
			/**
			 * Defaults to 0 when the key is missing, which cannot be told apart from a real zero.
			 */
			private long time;

			public long getTime() {
				return time;
			}

			public void setTime(long time) {
				this.time = time;
			}
		}
	}
}
