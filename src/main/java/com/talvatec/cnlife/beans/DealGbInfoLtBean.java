/*
 * Serializable record of one deal item: public fields for id, name, current and original price,
 * remark, picture and sales count, plus a private purchase link reached through its getter and
 * setter.
 */
package com.talvatec.cnlife.beans;

import java.io.Serializable;

/** 够划算的一件商品（groupgoodslists 的一行）；GbMoreInfoAct 以 extra gbInfodata 接收 */
public class DealGbInfoLtBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String gname;
	/** 现价 */
	public double xprice;
	/** 原价 */
	public double yprice;
	public String remark;
	public String pic;
	public int salenum;
	/** 购买链接 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
