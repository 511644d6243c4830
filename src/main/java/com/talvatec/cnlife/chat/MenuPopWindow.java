/*
 * Builds a dropdown popup menu of nine labelled, iconed rows, and opens a matching screen when a
 * row is tapped. Most entries first check the stored company code and show a
 * create-or-join-company dialog when it is empty. The approval entry works as a chain: a server
 * query for the OA binding, then a login to the OA system, and on failure a credentials dialog.
 * Credentials typed into that dialog are retried and, on success, uploaded as the new binding. The
 * dialog's input passes to the upload through the currentname and currentpsw fields. setMsgHitn
 * redraws the open list so the first row's red dot follows MenuColorManager.
 */
package com.talvatec.cnlife.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.GongGaoFragment;
import com.talvatec.cnlife.GouKaiXinActivity;
import com.talvatec.cnlife.MainActivity;
import com.talvatec.cnlife.QianDaoActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.WaiChuCheckActivity;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.lightoffice.LightOfficeActivity;
import com.talvatec.cnlife.shenpi.ShenPiActivity;
import com.talvatec.cnlife.tongxunlu.SearchCompanyActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;
import com.talvatec.cnlife.zhenxin.OaWebViewActivity;
import com.talvatec.cnlife.zhishiku.ZhiShiKuListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *下拉菜单
 */
public class MenuPopWindow {
	private PopupWindow mPopupWindow;
	private ListView poplt;
	/**
	 * title and icos are parallel arrays: list row i shows title[i] with icos[i], so both must
	 * keep the same length and order or getView will index past the shorter one.
	 */
	private String title[] = new String[]{"消息", "首页", "员工圈", "易推事","通讯录", "资讯", "审批", "考勤","外出反馈"};
	private int icos[]=new int[]{R.drawable.i1,R.drawable.i0,R.drawable.iyuan,R.drawable.i3,R.drawable.i8,R.drawable.i4,R.drawable.i_shenpi,R.drawable.i7,R.drawable.popmenu_ico_waichu};
	private Context context;
	private Dialog companydlg;//公司创建或加入对话框
	private PopLtAd popLtAd;

	public MenuPopWindow(Context context) {
		this.context = context;
		//输入要展示的现在popupwindow中的视图
		View opopview = LayoutInflater.from(context).inflate(R.layout.aftloadact_popupwindows, null);
		// A button that jumps the list to its last row; the scroll listener below shows it only
		// while the end of the list is out of view.
		View movetobottom = opopview.findViewById(R.id.movetobottom);
		poplt = (ListView)opopview.findViewById(R.id.afterload_poplt);
		poplt.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is in view when the first visible index equals total minus visible
				// count. For example, with 9 rows and 6 visible, scrolling to first=3 gives 3 ==
				// 9-6, so the button hides. With all 9 rows visible, 0 == 0 also hides it.
				if(firstVisibleItem == totalItemCount-visibleItemCount){
					movetobottom.setVisibility(View.INVISIBLE);
				}else{
					movetobottom.setVisibility(View.VISIBLE);
				}
			}});
		// The first call creates the adapter because popLtAd is still null; later calls only
		// notify it.
		refreshAdapter();
		movetobottom.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// Selecting the last index scrolls it into view, which makes onScroll hide this
				// button.
				poplt.setSelection(poplt.getCount() - 1);//移动到底部
			}
		});
		// The popup is sized from the screen at 40% width and 60% height, and it takes focus. On a
		// 1080x1920 screen this gives 432x1152 pixels.
		mPopupWindow = new PopupWindow(opopview, (int) (CloudLifeApplication.getScreenWidth() * 0.4), (int) (CloudLifeApplication.getScreenHeight() * 0.6), true);  
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  //控制窗口点击外面消失
		mPopupWindow.setAnimationStyle(R.style.menuanimation);

		//添加弹窗的点击事件
		poplt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {			
				// The popup closes before any action, so a company dialog or an OA dialog opens
				// with the menu already gone.
				mPopupWindow.dismiss();
				// Dispatch matches the label text in title rather than the row position, so
				// renaming an entry means changing the matching string here too.
				if("消息".equals(title[position])){
					context.startActivity(new Intent(context, MyMessageListActivity.class));
				}else if("首页".equals(title[position])){
					context.startActivity(new Intent(context, MainActivity.class));
				}else if("员工圈".equals(title[position])){
					// An empty company code means the user has neither joined nor created a
					// company; that case goes to the create-or-join dialog instead of the screen.
					if(!MyUtils.isEmptyString(SPUtils.getCompanyCode())){
						context.startActivity(new Intent(context, WorkerGroupActivity.class));
					}else{
						creatCompanyDialog();
					}
				}else if("知识库".equals(title[position])){					
					if(!MyUtils.isEmptyString(SPUtils.getCompanyCode())){
						//判断当前用户是否加入或者创建了公司
						context.startActivity(new Intent(context, ZhiShiKuListActivity.class));
					}else{
						creatCompanyDialog();
					}
				}else if("易推事".equals(title[position])){
					if(!TextUtils.isEmpty(SPUtils.getCompanyCode())){
						context.startActivity(new Intent(context, LightOfficeActivity.class));
					}else{
						creatCompanyDialog();
					}					
				}else if("资讯".equals(title[position])){
					if(!TextUtils.isEmpty(SPUtils.getCompanyCode())){
						context.startActivity(new Intent(context, GongGaoFragment.class));
					}else{
						creatCompanyDialog();
					}
				}else if("审批".equals(title[position])){
					if(!TextUtils.isEmpty(SPUtils.getCompanyCode())){
						// The approval screen or OA web view opens only after isBindOA's
						// asynchronous server reply.
						isBindOA();
					}else{
						creatCompanyDialog();
					}
				}else if("真心话".equals(title[position])){
					String company = SPUtils.getCompanyCode();
					if(!TextUtils.isEmpty(company)){
						// The chat is keyed by the company code passed as "id", with a fixed name
						// and type "17".
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("name", "真心话");
						intent.putExtra("type", "17");
						intent.putExtra("id", company);
						context.startActivity(intent);
					}else{
						creatCompanyDialog();
					}
					
				}else if("弘信宝".equals(title[position])){
					//启动webview加载界面
					Intent intent = new Intent(context, KnowLedgeWebActivity.class);
					intent.putExtra("key", "6");
					intent.putExtra("title", "弘信宝");
					intent.putExtra("mUrl", "http://www.finance.example/wz/index.do");
					context.startActivity(intent);
				}else if("考勤".equals(title[position])){
					if(!TextUtils.isEmpty(SPUtils.getCompanyCode())){
						context.startActivity(new Intent(context, QianDaoActivity.class));
					}else{
						creatCompanyDialog();
					}
				}else if("外出反馈".equals(title[position])){
					if(!TextUtils.isEmpty(SPUtils.getCompanyCode())){
						context.startActivity(new Intent(context, WaiChuCheckActivity.class));
					}else{
						creatCompanyDialog();
					}					
				}else if("通讯录".equals(title[position])){
					context.startActivity(new Intent(context, TongXunLuActivity.class));
				}else if("企业服务".equals(title[position])){
					//开启webview界面
					Intent intent = new Intent(context, KnowLedgeWebActivity.class);
					intent.putExtra("key", "6");
					intent.putExtra("title", "企业服务");
					intent.putExtra("mUrl", "http://www.service.example/list-557ae3528ebb4834922f27f10565f86e.html?id=557ae3528ebb4834922f27f10565f86e");
					context.startActivity(intent);
				}else if("购开心".equals(title[position])){
					context.startActivity(new Intent(context, GouKaiXinActivity.class));
				}
			}
		});
	}
	/**
	 * Returns the popup built once in the constructor; the caller is responsible for showing it.
	 */
	public PopupWindow getInstance(){
		return mPopupWindow;
	}
	//创建或加入公司对话框
	private void creatCompanyDialog() {
		// A new dialog is built on each call, and companydlg always refers to the latest one,
		// which its three buttons dismiss.
		companydlg = new Dialog(context, R.style.Translucent_NoTitle);
		companydlg.setContentView(R.layout.dialogcreat_company);
		//创建
		companydlg.findViewById(R.id.tv_creat).setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				companydlg.dismiss();
				Intent intent = new Intent(context, TongXunLuActivity.class);
				// The "showdl" extra set to "show" tells the address-book screen which mode to
				// open in.
				intent.putExtra("showdl", "show");
				context.startActivity(intent);
			}
		});
		//加入公司
		companydlg.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchCompanyActivity.class));
				companydlg.dismiss();
			}
		});
		//取消
		companydlg.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				companydlg.dismiss();
			}
		});
		companydlg.show();
	}
	//刷新适配器
	private void refreshAdapter() {
		// Creates and attaches the adapter once, then refreshes the same adapter on later calls so
		// rows are redrawn without being replaced.
		if(poplt!=null){
			if(popLtAd ==null){
				popLtAd = new PopLtAd();
				poplt.setAdapter(popLtAd);
			}else{
				popLtAd.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 查询OA账号绑定信息
	 */
	private void isBindOA(){
		// Sends the session token and branches on the reply. If "state" is false, the server's msg
		// is shown. If isBind is 1, the stored OA credentials decide between logging in and asking
		// for new ones. Any other isBind opens the approval screen directly. A missing key raises
		// JSONException and shows the generic warning.
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://www.app.example:8092/cnlife/web/queryBindTp", new MyPostUtil.OnJsonResultListener() {		
			@Override
			public void returnJsonResult(String json, int tag) {
				if(TextUtils.isEmpty(json)){
					ToastUtils.showWarn();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean success = jsonObject.getBoolean("state");
						if(success){
							int isBind = jsonObject.getInt("isBind");//是否绑定提示
							if(1 == isBind){
								try {
									String oaurl = jsonObject.getString("oaUrl");
									String name = jsonObject.getString("oaUsrno");
									String psw = jsonObject.getString("oaUsrpwd");
									// Both the stored username and password must be non-empty
									// before a direct login is tried; otherwise the user is asked
									// to bind an account.
									if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psw)){		
										loginOA(name,psw,oaurl);									
									}else {
										loginOaDialog("请绑定OA账号",oaurl);
									}
								} catch (Exception e) {
									ToastUtils.showWarn();
								}	
							}else{
								context.startActivity(new Intent(context, ShenPiActivity.class));
							}							
						}else{
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
			
		}, 1, context, true);
		
	}
	//登陆OA系统
	String loginName;
	/**
	 * Stores name in loginName, then posts the credentials to the OA login path. On success it
	 * saves the OA session and opens the OA web view with the same credentials.
	 */
	private void loginOA(final String name,final String psw,final String oaurl) {
		//清空历史登陆信息
		SPUtils.setSesId("");
		SPUtils.setOaUserId("");
		MyPostUtil creat = MyUtils.creat();
		loginName = name;
		creat.pS("username", name);
		creat.pS("password", psw);
		creat.pS("lang", "ch");
		// The login path is appended directly to oaurl with no separator added.
		creat.post(oaurl+"mobile/system/mobileLogin.ht", new MyPostUtil.OnJsonResultListener() {		
			@Override
			public void returnJsonResult(String json, int tag) {
				Log.e("loginOA", ""+json);
				// The OA server answers in JSONP; an empty unwrapped body is treated as a login
				// failure.
				String jsonp = MyUtils.getjsonFromJsonp(json);
				if(TextUtils.isEmpty(jsonp)){
					ToastUtils.showCustomToast("登陆oa系统失败");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(jsonp);
						boolean success = jsonObject.getBoolean("success");
						if(success){
							// optString stores an empty string when userId or sessionId is absent,
							// so success with a partial reply still overwrites both values.
							SPUtils.setOaUserId(jsonObject.optString("userId"));
							SPUtils.setSesId(jsonObject.optString("sessionId"));
							SPUtils.setOaUrl(oaurl);
							Intent intent = new Intent(context, OaWebViewActivity.class);
							intent.putExtra("title", "oa系统");
							intent.putExtra("mUrl", oaurl);		
							intent.putExtra("name", name);
							intent.putExtra("psw", psw);						
							context.startActivity(intent);
						}else{
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
							// A rejected login reopens the credentials dialog, and a new attempt
							// from it goes through loginOaAgain.
							loginOaDialog("请重新登陆OA系统",oaurl);
						}
					} catch (JSONException e1) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, context, true);
		
	}
	/**
	 * 弹出重新登陆OA系统对话框
	 */
	private void loginOaDialog(String title, String oaurl) {
		final String url = oaurl;
		
		// Each call builds a new dialog; the confirm button closes it only after both fields pass
		// their emptiness checks.
		final Dialog addCompanyDL = new Dialog(context, R.style.Translucent_NoTitle);
		addCompanyDL.setContentView(R.layout.dialog_change_oa);
		TextView tv_title = (TextView) addCompanyDL.findViewById(R.id.tv_title);
		tv_title.setText(title);
		final EditText et_newpsw = (EditText) addCompanyDL.findViewById(R.id.et_newpsw);
		final EditText et_newpsw2 = (EditText) addCompanyDL.findViewById(R.id.et_newpsw2);		
		addCompanyDL.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// The first field holds the OA username and the second the password. They go into
				// fields because upOaBind reads them after the asynchronous login finishes.
				currentname = et_newpsw.getText().toString().trim();
				if(TextUtils.isEmpty(currentname)){
					ToastUtils.showCustomToast("用户名不能为空");
				}else {
					currentpsw = et_newpsw2.getText().toString().trim();
					if(TextUtils.isEmpty(currentpsw)){
						ToastUtils.showCustomToast("密码不能为空");
					}else{
						addCompanyDL.dismiss();
						//再次登陆  成功后  更新用户名和密码  登陆不成功 弹出这次登陆对话框
						loginOaAgain(currentname, currentpsw,url);
					}
				}				
			}
		});
		//取消
		addCompanyDL.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				addCompanyDL.dismiss();
			}
		});
		addCompanyDL.show();
	}
	//再次提交oa用户信息重新登陆
	private void loginOaAgain(final String name,final String psw,final String oaurl) {
		//清空历史登陆信息
		SPUtils.setSesId("");
		SPUtils.setOaUserId("");
		MyPostUtil creat = MyUtils.creat();
		creat.pS("username", name);
		creat.pS("password", psw);
		creat.pS("lang", "ch");
		// This is the same request as loginOA, but success uploads the typed credentials through
		// upOaBind instead of opening the web view directly, and failure loops back to the dialog.
		creat.post(oaurl+"mobile/system/mobileLogin.ht", new MyPostUtil.OnJsonResultListener() {		
			@Override
			public void returnJsonResult(String json, int tag) {			
				String jsonp = MyUtils.getjsonFromJsonp(json);
				if(TextUtils.isEmpty(jsonp)){
					ToastUtils.showCustomToast("登陆oa系统失败");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(jsonp);
						boolean success = jsonObject.getBoolean("success");
						if(success){
							SPUtils.setOaUserId(jsonObject.optString("userId"));
							SPUtils.setSesId(jsonObject.optString("sessionId"));
							SPUtils.setOaUrl(oaurl);
							ToastUtils.showCustomToast("登陆成功");
							upOaBind();
						}else{
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
							loginOaDialog("请重新登陆OA系统",oaurl);
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, context, true);
		
	}
	/**
	 * 登陆成功后  上传oa用户信息
	 */
	private void upOaBind() {		
		// Uploads currentname and currentpsw with the token. When "state" is true, it opens the OA
		// web view using the oaUrl returned by the server.
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("oaUsrno", currentname);
		creat.pS("oaUsrpwd", currentpsw);
		creat.post("http://www.app.example:8092/cnlife/web/updateOausrnopwd", new MyPostUtil.OnJsonResultListener() {			
			@Override
			public void returnJsonResult(String json, int tag) {
				if(TextUtils.isEmpty(json)){
					ToastUtils.showWarn();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean success = jsonObject.getBoolean("state");
						// oaUrl is read before "state" is checked, so a reply without it throws
						// and shows the generic warning even when binding failed.
						String oaurl = jsonObject.getString("oaUrl");
						if(success){
							Intent intent = new Intent(context, OaWebViewActivity.class);
							intent.putExtra("key", "6");
							intent.putExtra("title", "oa系统");
							intent.putExtra("mUrl", oaurl);	
							intent.putExtra("name", currentname);
							intent.putExtra("psw", currentpsw);	
							context.startActivity(intent);
						}else{
							ToastUtils.showCustomToast("绑定oa信息失败");
							loginOaDialog("请重新登陆OA系统",oaurl);
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}				
			}
		}, 1, context, true);
		
	}
	/**
	 * Written by the credentials dialog's confirm button and read by upOaBind; they hold the most
	 * recent input, not the stored binding.
	 */
	private String currentname; //用户输入的OA用户名
	private String currentpsw;//用户输入的oa密码
	/**有消息则提示红点
	 */
	public void setMsgHitn() {
			// The list is redrawn only while the popup is showing; a closed popup picks up the
			// current flag in getView the next time its rows are drawn.
			if(mPopupWindow!=null && mPopupWindow.isShowing()){
				refreshAdapter();
			}
	}

	/**
	 * Supplies one row per entry in title, each with an icon, a label and a new-message dot.
	 */
	class PopLtAd extends BaseAdapter{
		@Override
		public int getCount() {
			return title.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A recycled row view is reused as is, so every field below is set on each call to
				// clear what the previous row left behind.
				convertView = LayoutInflater.from(context).inflate(R.layout.showlt_pop_items, null);
			}
			View iv_newmess_hint = MyUtils.getViewFromVH(convertView, R.id.iv_newmess_hint);
			// Only the first row can show the red dot, and only while MenuColorManager reports a
			// colour change. Every other row sets it invisible explicitly, so a recycled first-row
			// view does not carry its dot to another row.
			if(position==0){
				if(MenuColorManager.getInstance().isColorChange()){
					iv_newmess_hint.setVisibility(View.VISIBLE);
				}else{
					iv_newmess_hint.setVisibility(View.INVISIBLE);
				}
			}else{
				iv_newmess_hint.setVisibility(View.INVISIBLE);
			}
			TextView popitem_tvname = (TextView)MyUtils.getViewFromVH(convertView, R.id.popitem_tvname);
			ImageView popitem_img =  (ImageView)MyUtils.getViewFromVH(convertView, R.id.popitem_img);
			popitem_img.setImageResource(icos[position]);
			popitem_tvname.setText(title[position]);
									
			return convertView;
		}
		
	}
}
