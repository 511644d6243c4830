/*
 * MsgBean has no members of its own; it only contains MsgItemBean, which is used both for one chat
 * message and for one conversation row. An item carries the sender, the content and its type, a
 * location and a voice length, flags for sending and reading, and fields for conversations that
 * come from EaseMob. compareTo sorts newest first by comparing addtime strings.
 */
package com.talvatec.cnlife.beans;

/**
 * 消息：聊天里的一条消息，或消息列表里的一个会话（本地表 ur_sysnotify 或环信会话）
 */
public class MsgBean {

	/** tp 会话类型（9 圈子、14 部门、15 个人、17 真心话 ...），msgTp 内容类型（1 文字、2 图片、3 语音、4 位置） */
	public static class MsgItemBean implements Comparable<MsgItemBean> {
		private String tp;
		private String msg;
		private String msgTp;
		private String addtime;
		private String belongMsg;
		private String belongNm;
		/**
		 * belongId is a long while memberId and msgId are ints; the ur_sysnotify table stores
		 * belongId as an integer column.
		 */
		private long belongId;
		private String memberNm;
		private int memberId;
		private String memberHead;
		/**
		 * Longitude and latitude are strings, matching the text columns of the chat tables.
		 */
		private String longitude;
		private String latitude;
		/**
		 * The voice length is a string, like the voicetime text column.
		 */
		private String voiceTime;
		private int msgId;
		private String picUrl;
		/**
		 * sendIng, sendFail and needSend track an outgoing message's send state; all three start
		 * false.
		 */
		private boolean sendIng;
		private boolean sendFail;
		private boolean needSend;
		/**
		 * isread is a boolean here though the ur_sysnotify column is text; isact is an int,
		 * matching its integer column.
		 */
		private boolean isread;
		private int isact;
		/**
		 * fromEase, easeUserName and easeId mark and identify items built from EaseMob
		 * conversations rather than from the local table.
		 */
		private boolean fromEase;
		private String easeUserName;
		private String easeId;
		/**
		 * Starts at 0 until set.
		 */
		private int unreadMsgCount;

		/** 新的在前 */
		@Override
		public int compareTo(MsgItemBean another) {
			// A null addtime becomes "", and since the order is reversed, such items sort after
			// every non-empty time.
			String a = addtime == null ? "" : addtime;
			String b = another.addtime == null ? "" : another.addtime;
			// Text order matches time order only when every addtime has the same zero-padded
			// layout. For example, "9:05" sorts above "10:00" here, because '9' is greater than
			// '1'.
			return b.compareTo(a);
		}

		public String getTp() {
			return tp;
		}

		public void setTp(String tp) {
			this.tp = tp;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMsgTp() {
			return msgTp;
		}

		public void setMsgTp(String msgTp) {
			this.msgTp = msgTp;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getBelongMsg() {
			return belongMsg;
		}

		public void setBelongMsg(String belongMsg) {
			this.belongMsg = belongMsg;
		}

		public String getBelongNm() {
			return belongNm;
		}

		public void setBelongNm(String belongNm) {
			this.belongNm = belongNm;
		}

		public long getBelongId() {
			return belongId;
		}

		public void setBelongId(long belongId) {
			this.belongId = belongId;
		}

		public String getMemberNm() {
			return memberNm;
		}

		public void setMemberNm(String memberNm) {
			this.memberNm = memberNm;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getMemberHead() {
			return memberHead;
		}

		public void setMemberHead(String memberHead) {
			this.memberHead = memberHead;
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

		public String getVoiceTime() {
			return voiceTime;
		}

		public void setVoiceTime(String voiceTime) {
			this.voiceTime = voiceTime;
		}

		public int getMsgId() {
			return msgId;
		}

		public void setMsgId(int msgId) {
			this.msgId = msgId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public boolean isSendIng() {
			return sendIng;
		}

		public void setSendIng(boolean sendIng) {
			this.sendIng = sendIng;
		}

		public boolean isSendFail() {
			return sendFail;
		}

		public void setSendFail(boolean sendFail) {
			this.sendFail = sendFail;
		}

		public boolean isNeedSend() {
			return needSend;
		}

		public void setNeedSend(boolean needSend) {
			this.needSend = needSend;
		}

		public boolean isIsread() {
			return isread;
		}

		public void setIsread(boolean isread) {
			this.isread = isread;
		}

		public int getIsact() {
			return isact;
		}

		public void setIsact(int isact) {
			this.isact = isact;
		}

		public boolean isFromEase() {
			return fromEase;
		}

		public void setFromEase(boolean fromEase) {
			this.fromEase = fromEase;
		}

		public String getEaseUserName() {
			return easeUserName;
		}

		public void setEaseUserName(String easeUserName) {
			this.easeUserName = easeUserName;
		}

		public String getEaseId() {
			return easeId;
		}

		public void setEaseId(String easeId) {
			this.easeId = easeId;
		}

		public int getUnreadMsgCount() {
			return unreadMsgCount;
		}

		public void setUnreadMsgCount(int unreadMsgCount) {
			this.unreadMsgCount = unreadMsgCount;
		}
	}
}
