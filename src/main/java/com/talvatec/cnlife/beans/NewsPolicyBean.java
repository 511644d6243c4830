/*
 * Holds a nested response tree: a top-level message, flag and number, an Attr carrying two pages,
 * and on each page an attachment path plus a list of entries. Every type is a mutable holder with
 * no logic; each setter stores the given value or reference as is and each getter returns it, so
 * nothing is validated, defaulted or copied. Each nested class is a non-static inner class, so the
 * tree is built from the outside in: an Attr needs an existing NewsPolicyBean, a NoticePage needs
 * an Attr, and a list entry needs its page.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * Unset fields keep Java defaults: info and attr are null, status is false and arg1 is 0, so a
 * reader cannot tell an unset flag from a false one.
 */
public class NewsPolicyBean {
	private String info;
	private boolean status;
	private int arg1;
	/**
	 * Null until setAttr is called, so code that reads the pages must check it before going
	 * deeper.
	 */
	private Attr attr;
	

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean getStatus() {
		return status;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public int getArg1() {
		return arg1;
	}

	public void setAttr(Attr attr) {
		this.attr = attr;
	}

	public Attr getAttr() {
		return attr;
	}

	/**
	 * As an inner class, an Attr is made as bean.new Attr() and keeps a hidden reference to that
	 * bean, which also keeps the bean reachable for as long as the Attr is.
	 */
	public class Attr {
		private NoticePage noticePage;
		/**
		 * Either page may be left null on its own; nothing ties the two together.
		 */
		private ActivityPage activityPage;

		public void setNoticePage(NoticePage noticePage) {
			this.noticePage = noticePage;
		}

		public NoticePage getNoticePage() {
			return noticePage;
		}

		public void setActivityPage(ActivityPage activityPage) {
			this.activityPage = activityPage;
		}

		public ActivityPage getActivityPage() {
			return activityPage;
		}

		/**
		 * Created as attr.new NoticePage(), and bound to that Attr in the same way that Attr is
		 * bound to its bean.
		 */
		public class NoticePage {
			private String attachpath;
			/**
			 * The list reference is kept as passed, so later changes to the caller's list show up
			 * here, and it stays null rather than empty when never set.
			 */
			private List<NewsList> newsList;

			public void setAttachpath(String attachpath) {
				this.attachpath = attachpath;
			}

			public String getAttachpath() {
				return attachpath;
			}

			public void setNewsList(List<NewsList> newsList) {
				this.newsList = newsList;
			}

			public List<NewsList> getNewsList() {
				return newsList;
			}

			/**
			 * One entry of the notice list; it also carries the paging fields, so paging data is
			 * read from an element, and an empty list offers none.
			 */
			public class NewsList {
				private int id;
				private String notice_id;
				private String title;
				private String notice_tp;
				private String content;
				private int read_num;
				private String pic;
				private String in_date;
				/**
				 * The seven paging ints from here on are plain stored values; nothing computes
				 * pageCount from recordCount and pageSize or keeps startPage at or below endPage,
				 * and each is 0 until set.
				 */
				private int recordCount;
				private int currentPage;
				private int pageSize;
				private int pageCount;
				private int startPage;
				private int endPage;
				private int maxShowPageNum;
				/**
				 * data_state and date_created, like in_date, are text kept exactly as set, with no
				 * date parsing or format check.
				 */
				private String data_state;
				private String date_created;

				public void setRecordCount(int recordCount) {
					this.recordCount = recordCount;
				}

				public int getRecordCount() {
					return recordCount;
				}

				public void setCurrentPage(int currentPage) {
					this.currentPage = currentPage;
				}

				public int getCurrentPage() {
					return currentPage;
				}

				public void setPageSize(int pageSize) {
					this.pageSize = pageSize;
				}

				public int getPageSize() {
					return pageSize;
				}

				public void setPageCount(int pageCount) {
					this.pageCount = pageCount;
				}

				public int getPageCount() {
					return pageCount;
				}

				public void setStartPage(int startPage) {
					this.startPage = startPage;
				}

				public int getStartPage() {
					return startPage;
				}

				public void setEndPage(int endPage) {
					this.endPage = endPage;
				}

				public int getEndPage() {
					return endPage;
				}

				public void setMaxShowPageNum(int maxShowPageNum) {
					this.maxShowPageNum = maxShowPageNum;
				}

				public int getMaxShowPageNum() {
					return maxShowPageNum;
				}

				public void setData_state(String data_state) {
					this.data_state = data_state;
				}

				public String getData_state() {
					return data_state;
				}

				public void setDate_created(String date_created) {
					this.date_created = date_created;
				}

				public String getDate_created() {
					return date_created;
				}

				public void setId(int id) {
					this.id = id;
				}

				public int getId() {
					return id;
				}

				public void setNotice_id(String notice_id) {
					this.notice_id = notice_id;
				}

				public String getNotice_id() {
					return notice_id;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getTitle() {
					return title;
				}

				public void setNotice_tp(String notice_tp) {
					this.notice_tp = notice_tp;
				}

				public String getNotice_tp() {
					return notice_tp;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getContent() {
					return content;
				}

				public void setRead_num(int read_num) {
					this.read_num = read_num;
				}

				public int getRead_num() {
					return read_num;
				}

				public void setPic(String pic) {
					this.pic = pic;
				}

				public String getPic() {
					return pic;
				}

				public void setIn_date(String in_date) {
					this.in_date = in_date;
				}

				public String getIn_date() {
					return in_date;
				}

			}

		}

		/**
		 * Mirrors NoticePage for the activity side, with its own attachment path and entry list,
		 * and is created as attr.new ActivityPage().
		 */
		public class ActivityPage {
			private String attachpath;
			/**
			 * The same rules as the notice list apply: stored by reference and null until set.
			 */
			private List<ActivityList> activityList;

			public void setAttachpath(String attachpath) {
				this.attachpath = attachpath;
			}

			public String getAttachpath() {
				return attachpath;
			}

			public void setActivityList(List<ActivityList> activityList) {
				this.activityList = activityList;
			}

			public List<ActivityList> getActivityList() {
				return activityList;
			}

			/**
			 * One activity entry; besides the paging fields it shares with NewsList, it holds only
			 * its own text and count fields, each set one by one.
			 */
			public class ActivityList {
				private int id;
				private String activityid;
				private String tp;
				private String title;
				private String content;
				private String stime;
				private String etime;
				private String overtime;
				private String address;
				private String contact;
				private String tel;
				/**
				 * latitude is held as text, so no numeric parsing or range check happens here.
				 */
				private String latitude;
				/**
				 * recordCount and the paging ints from currentPage onward behave as in NewsList:
				 * they are only stored, and each is 0 by default.
				 */
				private int recordCount;
				/**
				 * enternum and praisenum are plain ints that default to 0; nothing here increments
				 * them or blocks negative values.
				 */
				private int enternum;
				private int praisenum;
				private int currentPage;
				private int pageSize;
				private int pageCount;
				private int startPage;
				private int endPage;
				private int maxShowPageNum;
				private String data_state;
				private String date_created;
				/**
				 * verifystatus is free text, and no set of allowed values is checked.
				 */
				private String verifystatus;
				private String activiissueid;

				public void setRecordCount(int recordCount) {
					this.recordCount = recordCount;
				}

				public int getRecordCount() {
					return recordCount;
				}

				public void setCurrentPage(int currentPage) {
					this.currentPage = currentPage;
				}

				public int getCurrentPage() {
					return currentPage;
				}

				public void setPageSize(int pageSize) {
					this.pageSize = pageSize;
				}

				public int getPageSize() {
					return pageSize;
				}

				public void setPageCount(int pageCount) {
					this.pageCount = pageCount;
				}

				public int getPageCount() {
					return pageCount;
				}

				public void setStartPage(int startPage) {
					this.startPage = startPage;
				}

				public int getStartPage() {
					return startPage;
				}

				public void setEndPage(int endPage) {
					this.endPage = endPage;
				}

				public int getEndPage() {
					return endPage;
				}

				public void setMaxShowPageNum(int maxShowPageNum) {
					this.maxShowPageNum = maxShowPageNum;
				}

				public int getMaxShowPageNum() {
					return maxShowPageNum;
				}

				public void setData_state(String data_state) {
					this.data_state = data_state;
				}

				public String getData_state() {
					return data_state;
				}

				public void setDate_created(String date_created) {
					this.date_created = date_created;
				}

				public String getDate_created() {
					return date_created;
				}

				public void setId(int id) {
					this.id = id;
				}

				public int getId() {
					return id;
				}

				public void setActivityid(String activityid) {
					this.activityid = activityid;
				}

				public String getActivityid() {
					return activityid;
				}

				public void setTp(String tp) {
					this.tp = tp;
				}

				public String getTp() {
					return tp;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getTitle() {
					return title;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getContent() {
					return content;
				}

				public void setStime(String stime) {
					this.stime = stime;
				}

				public String getStime() {
					return stime;
				}

				public void setEtime(String etime) {
					this.etime = etime;
				}

				public String getEtime() {
					return etime;
				}

				public void setOvertime(String overtime) {
					this.overtime = overtime;
				}

				public String getOvertime() {
					return overtime;
				}

				public void setAddress(String address) {
					this.address = address;
				}

				public String getAddress() {
					return address;
				}

				public void setContact(String contact) {
					this.contact = contact;
				}

				public String getContact() {
					return contact;
				}

				public void setTel(String tel) {
					this.tel = tel;
				}

				public String getTel() {
					return tel;
				}

				public void setLatitude(String latitude) {
					this.latitude = latitude;
				}

				public String getLatitude() {
					return latitude;
				}

				public void setEnternum(int enternum) {
					this.enternum = enternum;
				}

				public int getEnternum() {
					return enternum;
				}

				public void setPraisenum(int praisenum) {
					this.praisenum = praisenum;
				}

				public int getPraisenum() {
					return praisenum;
				}

				public void setVerifystatus(String verifystatus) {
					this.verifystatus = verifystatus;
				}

				public String getVerifystatus() {
					return verifystatus;
				}

				public void setActiviissueid(String activiissueid) {
					this.activiissueid = activiissueid;
				}

				public String getActiviissueid() {
					return activiissueid;
				}

			}

		}

	}

}
