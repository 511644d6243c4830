/*
 * Pairs a thumbnail path with its full-size path; both public fields are set in the constructor.
 */
package com.talvatec.cnlife.beans;

/** 帖子的一张图片：缩略图和原图，upload 下的相对路径 */
public class KeepImgBean {
	public String picMini;
	public String pic;

	public KeepImgBean(String picMini, String pic) {
		this.picMini = picMini;
		this.pic = pic;
	}
}
