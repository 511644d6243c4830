/*
 * Holds a server reply about adverts as nested types: an outer status/info wrapper, an Attr
 * holding one Advert, an Advert with lists of AdList entries, and each AdList with its PicList
 * attachments. Most fields have getters only. The only setters are for activityList and totalCount
 * on Advert and for in_date and read_num on AdList. BannerAdapter reads an AdList's title, date,
 * read count, review status and first picture.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

public class BannerBean {
	@Override
	public String toString() {
		return "BannerBean [info=" + info + ", status=" + status + ", arg1=" + arg1 + ", attr=" + attr + "]";
	}
	private String info;
	private boolean status;
	
	private int arg1;
	
	private Attr attr;
	
	
	
	

	public String getInfo() {
		return info;
	}
	public boolean getStatus() {
		return status;
	}
	public int getArg1() {
		return arg1;
	}
	public Attr getAttr() {
		return attr;
	}

	/**
	 * Every nested class is non-static, so creating one with new needs an instance of the class
	 * that encloses it.
	 */
	public class Attr{
		private Advert advert;
		
		public Advert getAdvert() {
			return advert;
		}


		public class Advert{
			/**
			 * Has the same element type as adList, so either list can be handed to BannerAdapter.
			 */
			private List<AdList>activityList;
			/**
			 * Base path that BannerAdapter puts in front of each picture's own path when it builds
			 * an image address.
			 */
			private String attachpath;
			private String title;
			private String content;
			/**
			 * One of the few fields with a setter, so callers may overwrite the count after it is
			 * read.
			 */
			private int totalCount;

			private List<AdList> adList;

			public List<AdList> getActivityList() {
				return activityList;
			}

			public void setActivityList(List<AdList> activityList) {
				this.activityList = activityList;
			}

			public String getAttachpath() {
				return attachpath;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public void setTotalCount(int totalCount) {
				this.totalCount = totalCount;
			}

			public int getTotalCount() {
				return totalCount;
			}

			public List<AdList> getAdList() {
				return adList;
			}

			/**
			 * Besides the advert fields, each entry carries paging numbers that are returned
			 * unchanged here.
			 */
			public class AdList{
				private String data_state;

				private String in_date;
				private String date_created;

				private int id;
				private int pageSize;
				private int pageCount;
				private int currentPage;

				private int startPage;
				private int endPage;
				private int maxShowPageNum;

				private int recordCount;
				/**
				 * Shown as text by BannerAdapter, which appends an empty string to turn the number
				 * into a string.
				 */
				private int read_num;

				private String notice_id;
				private String adissueid;

				private String title;
				private String notice_tp;

				private String content;
				/**
				 * Kept as text, and BannerAdapter parses it as an integer, mapping 0, 1 and 2 to
				 * pending, passed and rejected labels.
				 */
				private String verifystatus;
				
				/**
				 * May be null or empty; BannerAdapter checks both cases before reading the first
				 * element.
				 */
				private List<PicList> picList;

				public String getIn_date() {
					return in_date;
				}

				public void setIn_date(String in_date) {
					this.in_date = in_date;
				}

				public void setRead_num(int read_num) {
					this.read_num = read_num;
				}

				public int getRecordCount() {
					return recordCount;
				}
				public int getCurrentPage() {
					return currentPage;
				}
				public int getPageSize() {
					return pageSize;
				}
				public int getPageCount() {
					return pageCount;
				}
				public int getStartPage() {
					return startPage;
				}
				public int getEndPage() {
					return endPage;
				}
				public int getMaxShowPageNum() {
					return maxShowPageNum;
				}
				public String getData_state() {
					return data_state;
				}

				public String getDate_created() {
					return date_created;
				}
				public int getId() {
					return id;
				}
				public String getNotice_id() {
					return notice_id;
				}
				public String getTitle() {
					return title;
				}
				public String getNotice_tp() {
					return notice_tp;
				}
				public String getContent() {
					return content;
				}
				public int getRead_num() {
					return read_num;
				}
				public String getVerifystatus() {
					return verifystatus;
				}
				public String getAdissueid() {
					return adissueid;
				}

				public List<PicList> getPicList() {
					return picList;
				}

				/**
				 * Describes one attachment. Only path, name and type take part in the address that
				 * BannerAdapter builds.
				 */
				public class PicList{
					
					private String data_state;
					private String created_by;
					private String date_created;
					private String updated_by;
					private int id;
					private int recordCount;
					private int currentPage;
					private int pageSize;
					private int pageCount;
					private int startPage;
					private int endPage;
					private int maxShowPageNum;

					private String attachname;
					private String attachorigname;
					private String attachpath;
					/**
					 * Appended directly after attachname with no separator, so it needs to include
					 * its own leading dot if the file name needs one.
					 */
					private String attachtype;
					private String attachmod;
					private String attachfkid;
					
					public int getRecordCount() {
						return recordCount;
					}
					public int getCurrentPage() {
						return currentPage;
					}
					public int getPageSize() {
						return pageSize;
					}
					public int getPageCount() {
						return pageCount;
					}
					public int getStartPage() {
						return startPage;
					}
					public int getEndPage() {
						return endPage;
					}
					public int getMaxShowPageNum() {
						return maxShowPageNum;
					}
					public String getData_state() {
						return data_state;
					}
					public String getCreated_by() {
						return created_by;
					}
					public String getDate_created() {
						return date_created;
					}
					public String getUpdated_by() {
						return updated_by;
					}
					public int getId() {
						return id;
					}
					public String getAttachname() {
						return attachname;
					}
					public String getAttachorigname() {
						return attachorigname;
					}
					public String getAttachpath() {
						return attachpath;
					}
					public String getAttachtype() {
						return attachtype;
					}
					public String getAttachmod() {
						return attachmod;
					}
					public String getAttachfkid() {
						return attachfkid;
					}
					
				}
			}
			
		}
		
	}
}
