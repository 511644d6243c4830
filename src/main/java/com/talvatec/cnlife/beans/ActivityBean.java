/*
 * Data holder for one activity record: text fields, contact details, a location, three Date fields
 * and a list of pictures. Some fields have setters and others only getters, so the latter are
 * filled only by deserialisation. The three dates are the same moments that
 * ViewHolder.setActivityBMStatus compares in string form to pick a status label.
 */
package com.talvatec.cnlife.beans;

import java.util.Date;
import java.util.List;

/**
 * One garden activity (炫活动), read by Gson with the date pattern "yyyy-MM-dd HH:mm" from
 * activityPage.activityList[] and from activity.activity.
 */
public class ActivityBean {

	/**
	 * activityid, firstpic, enternum, verifydesc and picList have getters only, so only
	 * deserialisation sets them.
	 */
	private String activityid;
	private String firstpic;
	private String tp;
	private String title;
	private String content;
	/**
	 * stime is the start time; etime is the end, and overtime is the sign-up deadline, as
	 * setActivityBMStatus orders them.
	 */
	private Date stime;
	private Date etime;
	private Date overtime;
	private String address;
	private String contact;
	private String tel;
	/**
	 * Latitude and longitude are kept as strings, so no numeric parsing happens here.
	 */
	private String latitude;
	private String longitude;
	private int enternum;
	/**
	 * verifystatus is 0, 1 or 2, mapped to labels by the int overload of setActivityBMStatus; any
	 * other value shows an empty label.
	 */
	private int verifystatus;
	private String verifydesc;
	private List<PicBean> picList;

	public String getActivityid() {
		return activityid;
	}

	public String getFirstpic() {
		return firstpic;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getStime() {
		return stime;
	}

	public void setStime(Date stime) {
		this.stime = stime;
	}

	public Date getEtime() {
		return etime;
	}

	public void setEtime(Date etime) {
		this.etime = etime;
	}

	public Date getOvertime() {
		return overtime;
	}

	public void setOvertime(Date overtime) {
		this.overtime = overtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getEnternum() {
		return enternum;
	}

	public int getVerifystatus() {
		return verifystatus;
	}

	public void setVerifystatus(int verifystatus) {
		this.verifystatus = verifystatus;
	}

	public String getVerifydesc() {
		return verifydesc;
	}

	public List<PicBean> getPicList() {
		return picList;
	}
}
