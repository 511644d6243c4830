package com.talvatec.cnlife.beans.garden.activity;

/**
 * One sign-up (报名) of a garden activity, from attr.ActivityEnterPage.dataList[];
 * date_created is "yyyy-MM-dd HH:mm:ss".
 */
public class ActivityEnterDTO {

	private String enternm;
	private String entertel;
	private String entercompany;
	private String date_created;

	public String getEnternm() {
		return enternm;
	}

	public String getEntertel() {
		return entertel;
	}

	public String getEntercompany() {
		return entercompany;
	}

	public String getDate_created() {
		return date_created;
	}
}
