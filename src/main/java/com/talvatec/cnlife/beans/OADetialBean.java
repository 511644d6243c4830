/*
 * Holds a result made of a success flag and a data object, where data splits into one main record
 * and a sub part with a list of detail rows. All types are mutable holders whose setters store
 * values as given and whose getters return them. The inner classes are non-static, so each level
 * is created through its enclosing instance, and because every level implements Serializable,
 * serializing an inner object also writes the enclosing objects it refers to.
 */
package com.talvatec.cnlife.beans;

import java.io.Serializable;
import java.util.List;

public class OADetialBean implements Serializable {

	private static final long serialVersionUID = 8999425114052563268L;

	/**
	 * False by default, so an instance that was never filled in reads as unsuccessful, with data
	 * null.
	 */
	private boolean success;
	private LiuChengBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public LiuChengBean getData() {
		return data;
	}

	public void setData(LiuChengBean data) {
		this.data = data;
	}

	/**
	 * Created as bean.new LiuChengBean(); main and sub can each be null on their own.
	 */
	public class LiuChengBean implements Serializable {

		private static final long serialVersionUID = 1733661776009118545L;
		private LiuChengMainBean main;
		private LiuChengChildBean sub;

		public LiuChengMainBean getMain() {
			return main;
		}

		public void setMain(LiuChengMainBean main) {
			this.main = main;
		}

		public LiuChengChildBean getSub() {
			return sub;
		}

		public void setSub(LiuChengChildBean sub) {
			this.sub = sub;
		}

		public class LiuChengChildBean implements Serializable {

			private static final long serialVersionUID = -8469276122260835224L;
			/**
			 * The list is kept as passed, not copied, and is null rather than empty until set, so
			 * callers that iterate it need a null check.
			 */
			private List<LiuChengChildItemBean> hr_wkot_app_dt;

			public List<LiuChengChildItemBean> getHr_wkot_app_dt() {
				return hr_wkot_app_dt;
			}

			public void setHr_wkot_app_dt(List<LiuChengChildItemBean> hr_wkot_app_dt) {
				this.hr_wkot_app_dt = hr_wkot_app_dt;
			}

			/**
			 * This class has no explicit serialVersionUID, so Java derives one from its structure;
			 * any change to its members changes that id and makes earlier serialized forms
			 * unreadable.
			 */
			public class LiuChengChildItemBean implements Serializable {
				private long id;
				/**
				 * Start and end are text; nothing checks their format or that the end comes after
				 * the start.
				 */
				private String startdatetime;
				private String enddatetime;
				private String wkottype;

				public String getStartdatetime() {
					return startdatetime;
				}

				public void setStartdatetime(String startdatetime) {
					this.startdatetime = startdatetime;
				}

				public String getEnddatetime() {
					return enddatetime;
				}

				public void setEnddatetime(String enddatetime) {
					this.enddatetime = enddatetime;
				}

				public String getWkottype() {
					return wkottype;
				}

				public void setWkottype(String wkottype) {
					this.wkottype = wkottype;
				}

				public String getWkottime() {
					return wkottime;
				}

				public void setWkottime(String wkottime) {
					this.wkottime = wkottime;
				}

				/**
				 * Declared after its accessors; field order in the source does not affect them.
				 */
				private String wkottime;

				public long getId() {
					return id;
				}

				public void setId(long id) {
					this.id = id;
				}
			}
		}

		public class LiuChengMainBean implements Serializable {

			private static final long serialVersionUID = 4306848322009080901L;
			/**
			 * A long defaulting to 0, separate from the id in each detail row.
			 */
			private long id;
			private String appcode;
			private String appcmpyname;
			private String appdate;
			private String appusrkey;
			private String appusrname;
			private String appdptname;
			private String flowinstancename;
			/**
			 * totaltime is stored as text and is not computed from the start and end times of the
			 * detail rows.
			 */
			private String totaltime;
			private String wkotreason;
			private String wkotarrgednameid;
			private String wkotarrgedname;
			public String getFlowinstancename() {
				return flowinstancename;
			}

			public void setFlowinstancename(String flowinstancename) {
				this.flowinstancename = flowinstancename;
			}

			public String getWkotarrgedname() {
				return wkotarrgedname;
			}

			public void setWkotarrgedname(String wkotarrgedname) {
				this.wkotarrgedname = wkotarrgedname;
			}

			public String getAppusrkey() {
				return appusrkey;
			}

			public void setAppusrkey(String appusrkey) {
				this.appusrkey = appusrkey;
			}

			public String getAppusrname() {
				return appusrname;
			}

			public void setAppusrname(String appusrname) {
				this.appusrname = appusrname;
			}

			public String getAppdptname() {
				return appdptname;
			}

			public void setAppdptname(String appdptname) {
				this.appdptname = appdptname;
			}

			public String getAppcode() {
				return appcode;
			}

			public void setAppcode(String appcode) {
				this.appcode = appcode;
			}

			public long getId() {
				return id;
			}

			public void setId(long id) {
				this.id = id;
			}

			public String getAppcmpyname() {
				return appcmpyname;
			}

			public void setAppcmpyname(String appcmpyname) {
				this.appcmpyname = appcmpyname;
			}

			public String getWkotarrgednameid() {
				return wkotarrgednameid;
			}

			public void setWkotarrgednameid(String wkotarrgednameid) {
				this.wkotarrgednameid = wkotarrgednameid;
			}

			public String getTotaltime() {
				return totaltime;
			}

			public void setTotaltime(String totaltime) {
				this.totaltime = totaltime;
			}

			public String getWkotreason() {
				return wkotreason;
			}

			public void setWkotreason(String wkotreason) {
				this.wkotreason = wkotreason;
			}

			public String getAppdate() {
				return appdate;
			}

			public void setAppdate(String appdate) {
				this.appdate = appdate;
			}
		}

	}
}
