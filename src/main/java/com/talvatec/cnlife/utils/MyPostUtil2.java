/*
 * Builds a multipart HTTP POST, runs it on a pooled worker thread and hands the reply to an
 * OnJsonResultListener on the thread that created this object. The constructor prepares an empty
 * body and headers, including a session cookie when one is stored. pS and pF add parts, which must
 * happen before post. post records the listener, tag and Activity, may show a modal dialog whose
 * dismissal cancels the request, and submits MyThread. MyThread's result travels through handler
 * to returnJson, which turns fixed error strings into toasts and onJsonFail, forces a new login
 * when the reply's msg reports lost login, and otherwise passes the JSON on.
 */
package com.talvatec.cnlife.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvatec.cnlife.LoginActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostUtil2{
	private Context context;
	private OnJsonResultListener listener;
	/**
	 * Caller-chosen value passed back unchanged in every callback, so one listener can tell
	 * several requests apart.
	 */
	private int tag;
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Collects the parts added by pS and pF; the worker thread sends it as the request body.
	 */
	private MultipartEntity multiEntity;  
	private HttpPost httpPost;
	private Activity activity;
	/**
	 * Set only when post is asked to show progress; handler removes its dismiss listener before
	 * closing it, so a normal finish is not treated as a cancel.
	 */
	private Dialog progressDialog;
	public MyPostUtil2(){
		creat();
	}
	
	/**
	 * Public, so it can be called again to start over with an empty body and a new request. The
	 * session id, when present, is sent as a JSESSIONID cookie.
	 */
	public void creat(){
		multiEntity=new MultipartEntity(); 
		httpPost = new HttpPost();
		if(!httpPost.containsHeader("Accept")){
			httpPost.addHeader("Accept", "application/json");
		}
		if(!httpPost.containsHeader("Accept-Encoding")){
			httpPost.addHeader("Accept-Encoding", "gzip");
		}
		String sValues = SPUtils.getSesId();
		if (!MyUtils.isEmptyString(sValues)) {
			httpPost.setHeader("Cookie", "JSESSIONID="+sValues);
		}
	}
	
	public interface OnJsonResultListener{
	    void returnJsonResult(String data,int tag);
	    void onJsonFail(int tag);
	}
	/**
	 * Adds a UTF-8 text part; values that MyUtils.isEmptyString treats as empty are left out of
	 * the body entirely.
	 */
	public void pS(String name,String value){
		if (!MyUtils.isEmptyString(value)) {
			try{
				multiEntity.addPart(name, new StringBody(String.valueOf(value), Charset.forName("UTF-8")));  
			}catch(UnsupportedEncodingException e){
			}
		}
	}
	/**
	 * Adds a file part; a null file is skipped.
	 */
	public void pF(String name,File file){
		if(file!=null){
			multiEntity.addPart(name, new FileBody(file));  
		}
	}
	/**
	 * Without a network the listener gets a null result at once and nothing is sent. A malformed
	 * URL shows a toast and returns with no callback at all. context must be an Activity, because
	 * it is cast for the dialog and the finishing checks.
	 */
	public void post(String url,OnJsonResultListener mlistener,int mtag,Context context,boolean isOpenPB){
	   if(!MyUtils.isNetwork(context)){
		   mlistener.returnJsonResult(null,mtag);
	   }else{
		   try{
			   httpPost.setURI(new URI(url).normalize());
		   }catch(URISyntaxException e){
			   ToastUtils.showCustomToast("请填写正确的访问地址！");
			   return;
		   }
		   this.context=context;
		   listener=mlistener;
		   tag=mtag;
		   activity = (Activity) context;
		   if (isOpenPB && !activity.isFinishing()) {
			   progressDialog = creatDialog(context);
			   // Dismissing the dialog by hand aborts the request and reports a null result; the
			   // abort flag then makes handler ignore the late reply.
			   progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!httpPost.isAborted()) {
							httpPost.abort();
							listener.returnJsonResult(null, tag);
						}
					}
				});
		   }
		   // The request runs off the calling thread; its reply comes back through handler.
		   MyThreadPoolUtil manager =new MyThreadPoolUtil();
	       ExecutorService threedPool = manager.getThreedPool();
	       threedPool.execute(new MyThread());
	   }
	}
	 private Dialog creatDialog(Context context) {
		 Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_quest_warm);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);
			if (dialog != null) {
				dialog.show();
			}
			return dialog;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.setOnDismissListener(null);
				progressDialog.dismiss();
			}
			if (httpPost.isAborted()) {
				return;
			}
			returnJson((String) msg.obj, context);
		}
	};
	 public class MyThread implements Runnable{
		  
        @Override  
        public void run() {  
            // Blocks until JsonHttpUtil returns the body or one of its error strings.
            String jsonData = JsonHttpUtil.getInstance().getJsonData(httpPost,multiEntity);
        	Message msg=new Message();
        	msg.obj=jsonData;
            handler.sendMessage(msg);
        }  
    }
	 /**
	  * Does nothing once the activity is finishing. An empty reply or any of the fixed error
	  * strings shows a toast and calls onJsonFail. Anything else goes to returnJsonResult unless
	  * its msg field reports a login problem.
	  */
	 private void returnJson(String json,Context context) {
			if (!activity.isFinishing()) {
				if (TextUtils.isEmpty(json)) {
					ToastUtils.showCustomToast("请求数据失败！");
					listener.onJsonFail(tag);
				} else if ("网络没连接".equals(json)) {
					ToastUtils.showCustomToast("网络没连接！");
					listener.onJsonFail(tag);
				} else if ("服务器异常".equals(json)) {
					ToastUtils.showCustomToast("数据请求异常！");
					listener.onJsonFail(tag);
				} else if ("请求超时".equals(json)) {
					ToastUtils.showCustomToast("请求超时!");
					listener.onJsonFail(tag);
				} else if ("请求异常".equals(json)) {
					ToastUtils.showCustomToast("请求异常!");
					listener.onJsonFail(tag);
				} else if ("参数异常".equals(json)) {
					ToastUtils.showCustomToast("请求服务器失败!");
					listener.onJsonFail(tag);
				}else if ("请求地址错误".equals(json)) {
					ToastUtils.showCustomToast("请求服务器失败!");
					listener.onJsonFail(tag);
				}else{
					if (!TextUtils.isEmpty(json)) {
						try {
							// A reply that is not JSON, or has no msg field, throws here; the
							// exception is ignored and the reply still reaches returnJsonResult.
							JSONObject msgobj = new JSONObject(json);
							String st = msgobj.getString("msg");
							if ((!TextUtils.isEmpty(st) && "请先登录系统"
									.equals(st))
									|| "此账号在异地登陆".equals(st)) {
								SPUtils.setIsLogin(false);
								SPUtils.setMemId("");
								SPUtils.setToken("");
								SPUtils.setCompanyCode("");
								ToastUtils.showCustomToast("账号异常请重新登陆！");
								// Clears the push alias by sending an empty one through mHandler.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,""));
								toLogin();
								return;
							} 
						} catch (JSONException e) {
						}
					}
					listener.returnJsonResult(json,tag);
				}
			}
		}
	 /**
	  * Turns off the remembered password and calls the application's exit before opening the login
	  * screen.
	  */
	 private void toLogin() {
			SPUtils.setIsRemPsw(false);
			CloudLifeApplication.getI().exit();
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			
	 }
	 private final Handler mHandler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            switch (msg.what) {  
	            case MSG_SET_ALIAS:  
	                // 调用JPush API设置Alias  
	                JPushInterface.setAliasAndTags(CloudLifeApplication.getI().getApplicationContext(),  
	                        (String) msg.obj, null, mAliasCallback);  
	                break;  
	            default:  
	            }  
	        }  
	    };  
	  
	    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {  
	          
	        @Override  
	        public void gotResult(int code, String alias, Set<String> tags) {  
	            switch (code){  
	                // Only code 6002 retries, resending the same alias; every other code is
	                // ignored.
	                case 6002:  
	                    // 延迟 10 秒来调用 Handler 设置别名  
	                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);  
	                    break;  
	                default:
	            }  
	        }  
	    };  
	/**
	 * post overwrites this with its own listener argument.
	 */
	public void setOnResultListener(OnJsonResultListener listener) {
	     this.listener=listener;
	}
}
