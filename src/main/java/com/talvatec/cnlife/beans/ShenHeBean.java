/*
 * Carries three text values, an activity id, a verify status and a description, in a Serializable
 * holder with plain accessors; all are null until set and none is checked.
 */
package com.talvatec.cnlife.beans;

import java.io.Serializable;

public class ShenHeBean implements Serializable {

	private static final long serialVersionUID = -2054796438968124966L;

	private String activityid;

	private String verifystatus;

	private String verifydesc;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getVerifystatus() {
		return verifystatus;
	}

	public void setVerifystatus(String verifystatus) {
		this.verifystatus = verifystatus;
	}

	public String getVerifydesc() {
		return verifydesc;
	}

	public void setVerifydesc(String verifydesc) {
		this.verifydesc = verifydesc;
	}

}
