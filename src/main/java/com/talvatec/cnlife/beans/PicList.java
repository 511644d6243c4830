package com.talvatec.cnlife.beans;

/** 帖子的一张图片，pic 为 upload 下的相对路径 */
public class PicList {
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
