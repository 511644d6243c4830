package com.talvatec.cnlife.beans;

import java.io.Serializable;

/**
 * One comment on a garden activity, read by Gson from attr.activityComment (addComment.do) and
 * attr.commentList[] (commentList.do), and handed back by AddCommonActivity as "addObj".
 */
public class CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityid;
	private String content;

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
