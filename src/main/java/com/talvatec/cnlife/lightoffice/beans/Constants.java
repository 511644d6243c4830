/*
 * Holds the server endpoint addresses that the app's screens post to. Every entry points at the
 * same host, port and web path and differs only in its last segment. Because this is an interface,
 * each field is implicitly public, static and final, and any class can read it by name or by
 * implementing the interface. Moving the server means editing every string here, and also any
 * class that writes the same address out by hand instead of using these fields.
 */
package com.talvatec.cnlife.lightoffice.beans;

public interface Constants {
	
	/**
	 * Naming is mixed: some fields use a URL_ prefix, some a URL suffix, and some neither, so
	 * search by endpoint segment rather than by name pattern when looking for a field.
	 */
	public final static String issueStateURL = "http://server.example:8092/cnlife/web/issueState";
	
	//展开下级任务
	public final static String URL_noTasksChild = "http://server.example:8092/cnlife/web/noTasksChild";
	
	//查询负责任务
	public final static String URL_queryLoad = "http://server.example:8092/cnlife/web/queryLoad";
	
	//查询关注的任务
	public final static String URL_queryFocus = "http://server.example:8092/cnlife/web/queryFocus";
	
	//查询已完成的任务
	public final static String URL_noTasks = "http://server.example:8092/cnlife/web/noTasks";
	
	//查询草稿箱
	public final static String URL_queryDraft = "http://server.example:8092/cnlife/web/queryDraft";
	
	//查询团队任务
	public final static String URL_queryTeam = "http://server.example:8092/cnlife/web/queryTeam";
	
	public final static String modState = "http://server.example:8092/cnlife/web/modState";
	//关注或取消关注
	public final static String URL_queryFocusno = "http://server.example:8092/cnlife/web/queryFocusno";
	
	//查询未完成任务
	public final static String URL_queryUnfinished = "http://server.example:8092/cnlife/web/queryUnfinished";
	
	//拷贝任务
	public final static String URL_copyTask = "http://server.example:8092/cnlife/web/copyTask";
	
	//删除草稿
	public final static String URL_delTaskDraft = "http://server.example:8092/cnlife/web/delTaskDraft";
	
	//查询成员
	public final static String URL_queryMemlist = "http://server.example:8092/cnlife/web/queryMemlist";
	
	/**
	 * BlackListActivity posts to this same address as a literal string, so changing this field
	 * alone does not change that screen's request.
	 */
	public final static String queryMyMember = "http://server.example:8092/cnlife/web/queryMyMember";
	
	public final static String updateTimeURL = "http://server.example:8092/cnlife/web/updateTime";
	
	//修改任务状态
	public final static String URL_modTaskState = "http://server.example:8092/cnlife/web/modTaskState";
	
	/**
	 * Separate from URL_modTaskState above; the two end in different path segments and are
	 * distinct endpoints.
	 */
	public final static String modTask = "http://server.example:8092/cnlife/web/modTask";
	//addTaskTo限分派
	public final static String addTaskToURL = "http://server.example:8092/cnlife/web/addTaskTo";
	
	public final static String modTaskToURL = "http://server.example:8092/cnlife/web/modTaskTo";

	public final static String addTaskPsn = "http://server.example:8092/cnlife/web/addTaskPsn";
	
	/**
	 * The extra space after String is only formatting; the value is an ordinary constant like the
	 * others.
	 */
	public final static String  modRemind = "http://server.example:8092/cnlife/web/modRemind";
	
	public final static String searchTaskURL = "http://server.example:8092/cnlife/web/searchTask";
	
	//添加任务
	public final static String URL_addTasks = "http://server.example:8092/cnlife/web/addTasks";
	
	//添加任务反馈
	public final static String URL_addTaskFeedback = "http://server.example:8092/cnlife/web/addTaskFeedback";
	
	//任务详情
	public final static String URL_detailTask = "http://server.example:8092/cnlife/web/detailTask";
	
	//任务反馈列表
	public final static String URL_listTsakFeed = "http://server.example:8092/cnlife/web/listTsakFeed";
	
	//添加任务消息
	public final static String URL_addSysTaskMsg = "http://server.example:8092/cnlife/web/addSysTaskMsg";
	
	
}
