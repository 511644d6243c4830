package com.talvatec.cnlife.beans;

/**
 * One picture of an activity (activity.picList[]): its URL is
 * attachpath + "/" + this attachpath + "/" + attachname + attachtype.
 */
public class PicBean {

	private String attachpath;
	private String attachname;
	private String attachtype;

	public String getAttachpath() {
		return attachpath;
	}

	public String getAttachname() {
		return attachname;
	}

	public String getAttachtype() {
		return attachtype;
	}
}
