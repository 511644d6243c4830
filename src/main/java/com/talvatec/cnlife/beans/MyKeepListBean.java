/*
 * One saved post held in public fields, all set by the constructor; picList is kept by reference,
 * so later changes to the caller's list show through here.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/** MyKeepAct 列表的一条帖子 */
public class MyKeepListBean {
	public String headUrl;
	public String memberNm;
	public String topiContent;
	public String topicTime;
	public String topicTitle;
	public int memberId;
	public int topicId;
	public List<KeepImgBean> picList;

	/**
	 * The five Strings come first, so two swapped String arguments still compile.
	 */
	public MyKeepListBean(String headUrl, String memberNm, String topiContent, String topicTime,
			String topicTitle, int memberId, int topicId, List<KeepImgBean> picList) {
		this.headUrl = headUrl;
		this.memberNm = memberNm;
		this.topiContent = topiContent;
		this.topicTime = topicTime;
		this.topicTitle = topicTitle;
		this.memberId = memberId;
		this.topicId = topicId;
		this.picList = picList;
	}
}
