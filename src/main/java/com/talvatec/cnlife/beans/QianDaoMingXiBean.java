/*
 * Holds one check-in: job text, remark, place name, coordinates, check time, member name and
 * photos, with a state flag and msg beside them. The coordinates and the time arrive as Strings
 * and must be parsed by whoever needs them as numbers or dates.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** 外出签到明细（checkinDetails 的返回） */
public class QianDaoMingXiBean {
	private boolean state;
	private String msg;
	private String jobContent;
	private String remark;
	private String location;
	/**
	 * Kept as text, so map use needs Double.parseDouble, which throws on an empty or malformed
	 * value.
	 */
	private String longitude;
	private String latitude;
	private String checkTime;
	private String memberNm;
	/**
	 * Here PicList resolves to the nested class below, which adds picMini, and not to the
	 * package's PicList that has only pic.
	 */
	private List<PicList> picList;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getJobContent() {
		return jobContent;
	}

	public void setJobContent(String jobContent) {
		this.jobContent = jobContent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getMemberNm() {
		return memberNm;
	}

	public void setMemberNm(String memberNm) {
		this.memberNm = memberNm;
	}

	public List<PicList> getPicList() {
		return picList;
	}

	public void setPicList(List<PicList> picList) {
		this.picList = picList;
	}

	/**
	 * Shadows the top-level PicList inside this class; from outside, name it
	 * QianDaoMingXiBean.PicList.
	 */
	public static class PicList {
		private String pic;
		private String picMini;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPicMini() {
			return picMini;
		}

		public void setPicMini(String picMini) {
			this.picMini = picMini;
		}
	}
}
