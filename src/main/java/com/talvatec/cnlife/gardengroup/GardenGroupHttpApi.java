/*
 * Wraps the group-related server endpoints as static POST helpers that all follow the same
 * pattern. Each helper gets a new request builder from MyUtils.creat(), adds the stored token from
 * SPUtils.getTK(), its own named fields and opctype "1", then posts to one of the URL constants.
 * The caller's listener receives the reply together with the mtag it passed in, which is how
 * callers such as GardenGroupActivity tell replies apart. context and isOpenPB are passed straight
 * through to post and are not read here. Only upGroupData checks its input before sending
 * anything.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Context;
import android.text.TextUtils;

import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

public class GardenGroupHttpApi {
	/**全部园圈*/
	public  static final String allGroup_yqfw = "http://api.example:8092/cnlife/web/allGroup_yqfw";
	/**主题列表*/
	public  static final String topicList_yqfw = "http://api.example:8092/cnlife/web/topicList_yqfw";
	/**园圈详情*/
	public  static final String groupDetail_yqfw = "http://api.example:8092/cnlife/web/groupDetail_yqfw";
	/**置顶园圈*/
	public  static final String updateGroupTop_yqfw = "http://api.example:8092/cnlife/web/updateGroupTop_yqfw";
	/**园圈消息免打扰*/
	public  static final String updateGroupRemind_yqfw = "http://api.example:8092/cnlife/web/updateGroupRemind_yqfw";
	/**修改园圈头像*/
	public  static final String updateGroupHead_yqfw = "http://api.example:8092/cnlife/web/updateGroupHead_yqfw";
	/**成员列表*/
	public  static final String groupMemberList_yqfw = "http://api.example:8092/cnlife/web/groupMemberList_yqfw";
	/**修改园圈*/
	public  static final String updateGroup_yqfw = "http://api.example:8092/cnlife/web/updateGroup_yqfw";
	/**邀请加入园圈*/
	public  static final String askAddGroup_yqfw = "http://api.example:8092/cnlife/web/askAddGroup_yqfw";
	/**通知*/
	public  static final String getMsg_yqfw = "http://api.example:8092/cnlife/web/getMsg_yqfw";
	/**申请加入园圈*/
	public  static final String applyJoin_yqfw = "http://api.example:8092/cnlife/web/applyJoin_yqfw";
	/**退出园圈*/
	public  static final String outGroup_yqfw = "http://api.example:8092/cnlife/web/outGroup_yqfw";
	/**查找园圈*/
	public  static final String groupSearch_yqfw = "http://api.example:8092/cnlife/web/groupSearch_yqfw";
	/**主题详情*/
	public  static final String topicDetail_yqfw = "http://api.example:8092/cnlife/web/topicDetail_yqfw";
	/**发布主题*/
	public  static final String addTopic_yqfw  = "http://api.example:8092/cnlife/web/addTopic_yqfw";
	/**删除帖子*/
	public  static final String delTopic_yqfw = "http://api.example:8092/cnlife/web/delTopic_yqfw";
	/**添加评论*/
	public  static final String addComment_yqfw  = "http://api.example:8092/cnlife/web/addComment_yqfw";
	/**点赞*/
	public  static final String operPraise_yqfw  = "http://api.example:8092/cnlife/web/operPraise_yqfw";
	/**个人主页*/
	public  static final String tophomepage_yqfw  = "http://api.example:8092/cnlife/web/tophomepage_yqfw";
	/**同意加入园圈**/
	public static final String addGroupMem_yqfw = "http://api.example:8092/cnlife/web/addGroupMem_yqfw";
	/**移除园圈**/
	public static final String removeGroup_yqfw = "http://api.example:8092/cnlife/web/removeGroup_yqfw";
	/**
	 * These four endpoint constants have no doc comment; addJoinGroup_yqfw is the target of
	 * addJoinGroup below.
	 */
	public static final String memList_yqfw = "http://api.example:8092/cnlife/web/memList_yqfw";
	public static final String memInfo_yqfw = "http://api.example:8092/cnlife/web/memInfo_yqfw";
	public static final String addGroup_yqfw = "http://api.example:8092/cnlife/web/addGroup_yqfw";
	public static final String addJoinGroup_yqfw = "http://api.example:8092/cnlife/web/addJoinGroup_yqfw";
	/**
	 * Requests one page of the user's groups; pageNo is sent as decimal text, so page 2 becomes
	 * "2".
	 */
	public static void getGardenGroupList(int pageNo,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.pS("opctype", String.valueOf(1));
		creat.post(allGroup_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Lists the topics of one group, sending the group id under the key "tpId" rather than
	 * "groupId", along with the page number.
	 */
	public static void getGardenDongTaiList(String groupid,int pageNo,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("tpId", groupid);
		creat.pS("opctype", String.valueOf(1));
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.post(topicList_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Fetches a single group's detail by its id.
	 */
	public static void getGardenGroupInfo(String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("opctype", String.valueOf(1));
		creat.post(groupDetail_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Sends topFlag exactly as given; GardenGroupActivity treats a topFlag of "2" as a pinned row
	 * when it draws the list.
	 */
	public static void setGardenTop(String topFlag,String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("topFlag", topFlag);
		creat.pS("opctype", String.valueOf(1));
		creat.post(updateGroupTop_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Sends remindFlag exactly as given; the group list hides the iv_ispingbi icon for a value of
	 * "2".
	 */
	public static void setGardenNoNotify(String remindFlag,String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("remindFlag", remindFlag);
		creat.pS("opctype", String.valueOf(1));
		creat.post(updateGroupRemind_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Sends the image at path as the file part "groupHead" through pF, while every other field is
	 * a plain string part.
	 */
	public static void upGardenGroupHead(String path,String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pF("groupHead", MyUtils.getImageFileFromPath(path));
		creat.pS("opctype", String.valueOf(1));
		creat.post(updateGroupHead_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Requests the member list of one group by its id.
	 */
	public static void getMemberList(String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("opctype", String.valueOf(1));
		creat.post(groupMemberList_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Only non-empty fields are sent, so either the name or the notice can be changed on its own.
	 * A name longer than 10 characters or a notice longer than 200 shows a toast and returns
	 * without posting. The name is checked first, so an 11-character name stops the call before
	 * the notice is checked.
	 */
	public static void upGroupData(String groupDesc,String groupNm,String groupid, OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		if(!TextUtils.isEmpty(groupNm)){
			if(groupNm.length()>10){
				ToastUtils.showCustomToast("圈名不能超过10个字");
				return;
			}
			creat.pS("groupNm", groupNm);
		}
		if(!TextUtils.isEmpty(groupDesc)){
			if(groupDesc.length()>200){
				ToastUtils.showCustomToast("圈公告不能超过200个字");
				return;
			}
			creat.pS("groupDesc", groupDesc);
		}
		creat.pS("opctype", String.valueOf(1));
		creat.post(updateGroup_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Invites members: ids is passed through as one string with the caller's role, so any list
	 * format is up to the caller.
	 */
	public static void addGroupMember(String role,String ids,String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("role", role);
		creat.pS("ids", ids);
		creat.pS("opctype", String.valueOf(1));
		creat.post(askAddGroup_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**加入园圈**/
	public static void joinGroup(String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("opctype", String.valueOf(1));
		creat.post(applyJoin_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Leaves a group; the caller's role is sent with the group id.
	 */
	public static void outGroup(String role,String groupid,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("role", role);
		creat.pS("opctype", String.valueOf(1));
		creat.post(outGroup_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Searches groups by the text in name, sent as "searchContent".
	 */
	public static void searchGroup(String name,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("searchContent", name);
		creat.pS("opctype", String.valueOf(1));
		creat.post(groupSearch_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Loads one topic, sending both the topic id and the member id.
	 */
	public static void getPostDetial(String topicId,String memId,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("topicId", topicId);
		creat.pS("memId", memId);
		creat.pS("opctype", String.valueOf(1));
		creat.post(topicDetail_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Pages through one member's posts by memberId and pageNo.
	 */
	public static void getUserPostList(int pageNo,String memberId,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memberId);
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.pS("opctype", String.valueOf(1));
		creat.post(tophomepage_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Answers a join request: memId and groupId are numbers turned into strings, and isAgree and
	 * belongmsg are sent as "agree" and "belongMsg".
	 */
	public static void agreeJoinGroup(String belongmsg,int memId,long groupId,String isAgree,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memId", String.valueOf(memId));
		creat.pS("agree", isAgree);
		creat.pS("belongMsg", belongmsg);
		creat.pS("groupId", String.valueOf(groupId));
		creat.pS("opctype", String.valueOf(1));
		creat.post(addGroupMem_yqfw, mlistener, mtag, context, isOpenPB);
	}
	/**
	 * Answers an invitation with the receiver's id, the group id, the caller's role and the agree
	 * value, posted to addJoinGroup_yqfw.
	 */
	public static void addJoinGroup(String role,int receiveId,long groupId,String isAgree,OnJsonResultListener mlistener, int mtag, Context context,boolean isOpenPB) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", String.valueOf(groupId));
		creat.pS("receiveId", String.valueOf(receiveId));
		creat.pS("role", role);
		creat.pS("agree", isAgree);
		creat.pS("opctype", String.valueOf(1));
		creat.post(addJoinGroup_yqfw, mlistener, mtag, context, isOpenPB);
	}
}
