/*
 * Holds a model type, a button type and a button address as plain getter/setter properties on top
 * of BaseBean.
 */
package com.talvatec.cnlife.beans;

public class ButtonBean extends BaseBean {

	/**
	 * Fixed serialization version id; changing it breaks reading instances stored under the old
	 * id.
	 */
	private static final long serialVersionUID = 5058849008298139246L;
	
	private String modeltype;
	private String buttontype;
	private String buttonurl;

	public String getModeltype() {
		return modeltype;
	}

	public void setModeltype(String modeltype) {
		this.modeltype = modeltype;
	}

	public String getButtontype() {
		return buttontype;
	}

	public void setButtontype(String buttontype) {
		this.buttontype = buttontype;
	}

	public String getButtonurl() {
		return buttonurl;
	}

	public void setButtonurl(String buttonurl) {
		this.buttonurl = buttonurl;
	}

}
