/*
 * Holds a server reply for one news item with the same wrapper shape as BannerBean: status and
 * info, then Attr, then Advert. Here the Advert holds a single News object instead of lists. News
 * repeats AdList's fields and adds date_updated and verifydesc. Every field in this file has a
 * getter at most, with no setters, so values can only come from whatever fills the fields
 * directly.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

public class NewsDetailBean {
	private String info;
	
	private boolean status;
	
	/**
	 * Stored as a primitive int, so a reply without it reads as 0.
	 */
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
	 * Non-static inner class, so an instance can only be created through an enclosing
	 * NewsDetailBean.
	 */
	public class Attr{
		private Advert advert;

		public Advert getAdvert() {
			return advert;
		}


		/**
		 * Holds one news item plus a base path, rather than the lists that BannerBean's Advert
		 * holds.
		 */
		public class Advert{
			private News news;
			/**
			 * Same role as BannerBean's base path: a prefix for each picture's own path, name and
			 * type.
			 */
			private String attachpath;
			public String getAttachpath() {
				return attachpath;
			}
			
			public News getNews() {
				return news;
			}


			/**
			 * Same fields as BannerBean's AdList plus date_updated and verifydesc. Unlike AdList
			 * it has no setters, so in_date and read_num cannot be changed after filling.
			 */
			public class News{
				
				
				
				private String data_state;


				private String date_created;
				private int id;
				private int pageSize;
				private int pageCount;
				private int currentPage;
				private String date_updated;


				private int startPage;
				private int endPage;
				private int maxShowPageNum;
				
				
				/**
				 * The paging numbers are returned as stored, with no link checked between them,
				 * for example between currentPage and pageCount.
				 */
				private int recordCount;


				private String notice_id;
				private String adissueid;


				private String title;
				private String notice_tp;


				private String content;


				/**
				 * Text form of the review status; where BannerAdapter handles the same field it
				 * parses it as an integer 0, 1 or 2.
				 */
				private String verifystatus;
				
				/**
				 * Read only through getVerifydesc, alongside the numeric status code.
				 */
				private String verifydesc;
				
				/**
				 * Primitive int, so a missing value reads as 0.
				 */
				private int read_num;
				
				private String in_date;
				
				/**
				 * May be null or empty, so check it before reading the first picture, as
				 * BannerAdapter does for AdList.
				 */
				private List<PicList> picList;
				
				

				public String getIn_date() {
					return in_date;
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
				public String getVerifydesc() {
					return verifydesc;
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
				 * Same shape as BannerBean's PicList: paging numbers, audit fields, and the path,
				 * name and type that together form an image address.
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
					 * Joined directly after attachname when an address is built, so any dot has to
					 * come from the stored values themselves.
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
