/*
 * Turns a list of chat message items into rows of the chat_items layout. Each row goes on the
 * user's own side or on the other side, depending on whether the item's member id matches the id
 * stored by SPUtils. getView picks a text, location, image or voice bubble from the message type
 * code and shows a timestamp based on the previous item. It also posts any item flagged as needing
 * sending, so sending happens while rows are bound. Shared listeners read the item or image URL
 * back from view tags, and GardenChatPostUtil reports results through returnJsonResult, which
 * broadcasts an unread-message action and redraws the list.
 */
package com.talvatec.cnlife.gardengroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.MsgBean;
import com.talvatec.cnlife.beans.MsgBean.MsgItemBean;
import com.talvatec.cnlife.chat.CCPTextView;
import com.talvatec.cnlife.chat.ChatActivity;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.map.Map_LoactionActivity;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.JsonHttpUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.SetImageViewHeightWidth;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GardenChatMsgListAdapter extends BaseAdapter implements ImageLoadingListener, GardenChatPostUtil.OnJsonResultListener{
	/**
	 * Backing list read by position in getView. The constructor copies the caller's items into a
	 * new list, so later changes to the caller's list show only after refresh. refresh(List)
	 * instead adopts the caller's list itself.
	 */
	private List<MsgBean.MsgItemBean> msgList;
	private Context context;
	/**
	 * When this equals "17", both avatars use the fixed niming drawable, and the other side's name
	 * and head listeners are not set.
	 */
	private String type;

	/**
	 * Display density, used to turn the dp offsets of the copy popup into pixels.
	 */
	private float scale;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Square options are used for chat pictures; the round options are used for avatars.
	 */
	private DisplayImageOptions squereOptions;
	// 存当前所聊天界面所有图片
	private List<String> currentPicMap = new ArrayList<String>();
	
	/***
	 * 语音播放器
	 */
	private  MediaPlayer mediaPlayer;
	
	/**
	 * True while a voice clip counts as playing. downdVoiceFile reads it to ignore taps, and
	 * openVioceFile reads it to choose between start and stop.
	 */
	private boolean playState;
	
	/**
	 * Set by the long-press on a text bubble and read when the popup is tapped, so a popup tap
	 * always copies the most recently long-pressed text.
	 */
	private String copyContent;
	private PopupWindow typePopupWindow;
	
	/**
	 * Density is read first, because creatPop and the popup offsets depend on the context being
	 * ready.
	 */
	public GardenChatMsgListAdapter(List<MsgBean.MsgItemBean> msgLists, Context context,String type) {
			scale=context.getResources().getDisplayMetrics().density;
			msgList=new ArrayList<MsgBean.MsgItemBean>();
	        msgList.addAll(msgLists);
	        this.context = context;
	        this.type=type;
	        imageLoder = ILUtil.getImageLoder();
			options = ILUtil.getOptionsRound();
			squereOptions = ILUtil.getOptionsSquere();
			creatPop();
	}
	/**
	 * Builds the single shared "copy" popup once. Its only content is a white centred label whose
	 * tap copies copyContent.
	 */
	private void creatPop() {
		// 文本内容
		TextView mPopupText = new TextView(context);
		mPopupText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clipboard service is looked up lazily on the first tap and then kept in the
				// field.
				if (null == clipboardManager) {
					clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				}
				// Empty or blank content shows a toast and closes the popup without touching the
				// clipboard.
				if(MyUtils.isEmptyString(copyContent)){
					ToastUtils.showCustomToast("复制的内容不能为空");
					typePopupWindow.dismiss();
					return;
				}
				clipboardManager.setText(copyContent);
				ToastUtils.showCustomToast("复制成功");
				typePopupWindow.dismiss();
			}
		});
		mPopupText.setBackgroundResource(R.drawable.copy_bg);// 背景
		mPopupText.setTextColor( Color.WHITE);
		mPopupText.setPadding(0, 0, 0, 15);
		mPopupText.setText("复制");
		mPopupText.setGravity(Gravity.CENTER);
		// 布局参数
		typePopupWindow = new PopupWindow(mPopupText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * Filled lazily by the popup's click handler.
	 */
	ClipboardManager clipboardManager;
	@Override
	public int getCount() {
		return msgList.size();
	}

	/**
	 * Rows are bound directly from msgList by position in getView, so neither the item nor the id
	 * is used here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled, so every branch below has to reset each widget's visibility, tag
		// and listener that another message type may have changed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_items, null);
		}
		
		// Reset to visible because an unknown type on an earlier binding of this view may have
		// hidden it.
		View fl_center=MyUtils.getViewFromVH(convertView,R.id.fl_center);
		fl_center.setVisibility(View.VISIBLE);
		// 对方的消息布局
		View rl_chat_other = MyUtils.getViewFromVH(convertView,R.id.rl_chat_other);
		// 自己的消息布局
		View rl_chat_mine = MyUtils.getViewFromVH(convertView,R.id.rl_chat_mine);
		CircleImageView iv_head_other = MyUtils.getViewFromVH(convertView, R.id.iv_head_other);
		CircleImageView iv_head_mine = MyUtils.getViewFromVH(convertView, R.id.iv_head_mine);
		final MsgItemBean msgItemBean=msgList.get(position);
		TextView tv_time=MyUtils.getViewFromVH(convertView, R.id.tv_time);
		// The first row always shows its time. Later rows show it only when
		// MyUtils.isBeforeFiveMinute, given the previous item's addtime and this item's addtime,
		// returns true.
		if(position==0){
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(MyUtils.formatTime2(msgItemBean.getAddtime()));
		}else{
			MsgItemBean msgItemBean2=msgList.get(position-1);
			String endtime=msgItemBean.getAddtime();
			String starttime=msgItemBean2.getAddtime();
			if(MyUtils.isBeforeFiveMinute(starttime,endtime)){
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(MyUtils.formatTime2(endtime));
			}else{
				tv_time.setVisibility(View.GONE);
			}
		}
		TextView tv_other_name = MyUtils.getViewFromVH(convertView, R.id.tv_other_name);
		final int memberId=msgItemBean.getMemberId();
		final String msgTp=msgItemBean.getMsgTp();
		// Both image sources come from the msg field: a file URI for a local path, and a server
		// upload URL for a stored name.
		String pic_path="file://"+msgItemBean.getMsg();
		String pic="http://chat-server.example:8092/app/upload/"+msgItemBean.getMsg();
		// The stored member id is a String, so the item's int memberId is converted before the
		// comparison decides which side to show.
		if(SPUtils.getMemId().equals(String.valueOf(memberId))){
			rl_chat_other.setVisibility(View.GONE);
			rl_chat_mine.setVisibility(View.VISIBLE);
			iv_head_other.setVisibility(View.INVISIBLE);
			iv_head_mine.setVisibility(View.VISIBLE);
			tv_other_name.setVisibility(View.GONE);
			if("17".equals(type)){
				iv_head_mine.setImageResource(R.drawable.niming);
			}else{
				imageLoder.displayImage("http://chat-server.example:8092/app/upload/"+SPUtils.getHead(),
						iv_head_mine, options);
				iv_head_mine.setTag(msgItemBean);
				iv_head_mine.setOnClickListener(myHeadClickListener);
			}
			
			TextView tv_voicetime_mine=MyUtils.getViewFromVH(convertView, R.id.tv_voicetime_mine);
			CCPTextView ccptv_mine=MyUtils.getViewFromVH(convertView, R.id.ccptv_mine);
			// Starts visible and is then settled by the send status below.
			View pb_mine=MyUtils.getViewFromVH(convertView, R.id.pb_mine);
			pb_mine.setVisibility(View.VISIBLE);
			View iv_send_default=MyUtils.getViewFromVH(convertView, R.id.iv_send_default);
			iv_send_default.setVisibility(View.INVISIBLE);
			// While sending, only the progress view shows. After that, the failure icon shows only
			// when isSendFail is true.
			if(msgItemBean.isSendIng()){ //发送中
				pb_mine.setVisibility(View.VISIBLE);
			}else{
				pb_mine.setVisibility(View.INVISIBLE);
				if(msgItemBean.isSendFail()){ //发送失败，显示图标
					iv_send_default.setVisibility(View.VISIBLE);
				}else{
					iv_send_default.setVisibility(View.INVISIBLE);
				}
			}
			
			ImageView iv_chat_mine=MyUtils.getViewFromVH(convertView, R.id.iv_chat_mine);
			// Tag and click listener are cleared so that a recycled location row's
			// locationClickListener does not fire on plain text. Long-press opens the copy popup.
			if("1".equals(msgTp)){ //文本聊天
				iv_chat_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.VISIBLE);
				ccptv_mine.setTextColor(Color.WHITE);
				ccptv_mine.setBackgroundResource(R.drawable.chat_bg_arrow_right);
				ccptv_mine.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ccptv_mine.setEmojiText(msgItemBean.getMsg());
				ccptv_mine.setOnLongClickListener(myCopyLongClickListener);
				ccptv_mine.setTag(null);
				ccptv_mine.setOnClickListener(null);
			}else if("4".equals(msgTp)){//地图 
				
				// Location messages show the place text with a map icon on the left, and tapping
				// opens the map screen through the tag.
				iv_chat_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.VISIBLE);
				ccptv_mine.setTextColor(Color.BLACK);
				ccptv_mine.setBackgroundResource(R.drawable.msg_mine_weizhi);
				ccptv_mine.setText(msgItemBean.getMsg());
				ccptv_mine.setTag(msgItemBean);
				ccptv_mine.setOnClickListener(locationClickListener);
				ccptv_mine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_map_left, 0, 0, 0);
			}
			else if("2".equals(msgTp)){//图片
				// Just-sent images still exist as a local file and load from disk; otherwise they
				// load from the server. The chosen URL is stored on the item so myClickListener
				// can build the gallery from it.
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.GONE);
				iv_chat_mine.setVisibility(View.VISIBLE);
				File file=new File(msgItemBean.getMsg());
				if(file.exists()){
					imageLoder.displayImage(pic_path, iv_chat_mine, squereOptions,GardenChatMsgListAdapter.this);
					msgItemBean.setPicUrl(pic_path);
					iv_chat_mine.setTag(pic_path);
					iv_chat_mine.setOnClickListener(myClickListener);
				}else{
					imageLoder.displayImage(pic, iv_chat_mine, squereOptions,GardenChatMsgListAdapter.this);
					msgItemBean.setPicUrl(pic);
					iv_chat_mine.setTag(pic);
					iv_chat_mine.setOnClickListener(myClickListener);
				}
			}else if("3".equals(msgTp)){
				// Voice bubbles show the duration in seconds, and a tap downloads and plays the
				// clip from the msg value.
				iv_chat_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.VISIBLE);
				tv_voicetime_mine.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						downdVoiceFile(msgItemBean.getMsg());
					}
				});
				tv_voicetime_mine.setText(String.valueOf(msgItemBean.getVoiceTime())+"s");
			}else{
				// Any other type code hides the centre area of the row.
				fl_center.setVisibility(View.INVISIBLE);
			}
			// 当前消息需要发送
			if(msgItemBean.isNeedSend()){
				// Posting happens here while the row is bound. sendMessage clears needSend first,
				// so binding the row again does not post it twice.
				sendMessage(msgItemBean);
			}
		}else{
			// Incoming message: shows the other side's layout, avatar and, unless type is "17",
			// the sender's name.
			iv_head_mine.setVisibility(View.INVISIBLE);
			iv_head_other.setVisibility(View.VISIBLE);
			rl_chat_mine.setVisibility(View.GONE);
			rl_chat_other.setVisibility(View.VISIBLE);
			if("17".equals(type)){
				iv_head_other.setImageResource(R.drawable.niming);
				tv_other_name.setVisibility(View.GONE);
			}else{
				
				imageLoder.displayImage("http://chat-server.example:8092/app/upload/"+msgItemBean.getMemberHead(),
						iv_head_other, options);
				tv_other_name.setVisibility(View.VISIBLE);
				tv_other_name.setText(msgItemBean.getMemberNm());
				iv_head_other.setTag(msgItemBean);
				iv_head_other.setOnLongClickListener(myHeadLongClickListener);
				iv_head_other.setOnClickListener(myHeadClickListener);
			}
		
			CCPTextView ccptv_other=MyUtils.getViewFromVH(convertView, R.id.ccptv_other);
			ImageView iv_chat_other=MyUtils.getViewFromVH(convertView, R.id.iv_chat_other);
			TextView tv_voicetime_other=MyUtils.getViewFromVH(convertView, R.id.tv_voicetime_other);
			
			// Text branch for incoming messages, mirroring the outgoing one without the colour and
			// background changes.
			if("1".equals(msgTp)){  //文字
				iv_chat_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.VISIBLE);
				ccptv_other.setOnLongClickListener(myCopyLongClickListener);
				ccptv_other.setTag(null);
				ccptv_other.setOnClickListener(null);
				ccptv_other.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ccptv_other.setEmojiText(msgItemBean.getMsg());
				
			}else if("4".equals(msgTp)){//地图
				// The incoming location icon sits on the right, mirroring the outgoing bubble.
				iv_chat_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.VISIBLE);
				ccptv_other.setText(msgItemBean.getMsg());
				ccptv_other.setTag(msgItemBean);
				ccptv_other.setOnClickListener(locationClickListener);
				ccptv_other.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.msg_map_right, 0);
				
			}
			else if("2".equals(msgTp)){ //图片
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.GONE);
				iv_chat_other.setVisibility(View.VISIBLE);
				// Incoming images are always loaded from the server URL.
				imageLoder.displayImage(pic, iv_chat_other, squereOptions,GardenChatMsgListAdapter.this);
				msgItemBean.setPicUrl(pic);
				iv_chat_other.setTag(pic);
				iv_chat_other.setOnClickListener(myClickListener);
				
			}else if("3".equals(msgTp)){
				iv_chat_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.VISIBLE);
				tv_voicetime_other.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						downdVoiceFile(msgItemBean.getMsg());
					}
				});
				tv_voicetime_other.setText(String.valueOf(msgItemBean.getVoiceTime())+"s");
			}
			else{
				fl_center.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Rebuilds the gallery from every type "2" item with a picUrl, in list order, and opens it at
	 * the tapped URL. For example, with images on rows 2, 5 and 9, tapping row 5 opens index 1.
	 * Only items bound at least once have a picUrl, and with duplicate URLs the last match sets
	 * the index.
	 */
	private OnClickListener myClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentPicMap.clear();
				String currentPic=(String) v.getTag();
				int position=0;
				for (int i = 0; i < msgList.size(); i++) {
					MsgItemBean msgItemBean=msgList.get(i);
					String msgTp=msgItemBean.getMsgTp();
					if("2".equals(msgTp)&&msgItemBean.getPicUrl()!=null){
						currentPicMap.add(msgItemBean.getPicUrl());
					}
				}
				if(currentPicMap.size()>0){
					String[] urls=new String[currentPicMap.size()];
					for (int i = 0; i < currentPicMap.size(); i++) {
						String picUrl=currentPicMap.get(i);
						if(currentPic.equals(picUrl)){
							position=i;
						}
						urls[i]=picUrl;
					}
					Intent intent=new Intent(context,ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);  
					intent.putExtra("image_index", position);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.zoom_enter, 0);
				}
			}
		};
		/**
		 * Opens the map screen with the item's coordinates and place text, and asks for
		 * navigation. Tags that are null or not type "4" are ignored.
		 */
		private OnClickListener locationClickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgItemBean msgItemBean=(MsgItemBean) v.getTag();
				if(msgItemBean==null||!"4".equals(msgItemBean.getMsgTp())) return;
				Intent intent=new Intent(context,Map_LoactionActivity.class);
				intent.putExtra("latitude", msgItemBean.getLatitude());
				intent.putExtra("location", msgItemBean.getMsg());
				intent.putExtra("longitude", msgItemBean.getLongitude());
				intent.putExtra("neednav", true);  //表示需要导航
				context.startActivity(intent);
			}
		};
		/**
		 * Places the popup above the bubble, shifted toward its centre. For example, at density 2
		 * a 300×100 px view gives an x offset of 150−80=70 and a y offset of −100−50=−150.
		 * Returning false reports the long press as not consumed.
		 */
		private OnLongClickListener myCopyLongClickListener=new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				TextView tv_copy=(TextView) v;
				// 获取tv_copy的高度
				int height = tv_copy.getHeight();
				int width = tv_copy.getWidth();
				typePopupWindow.showAsDropDown(v, (int) (width / 2 - 40 * scale), (int) (-height - 25 * scale));
				copyContent=tv_copy.getText().toString().trim();
				return false;
				
			}
		};
		/**
		 * Casts the context to ChatActivity, so the adapter must be created with that activity for
		 * head long-presses to work.
		 */
		private OnLongClickListener myHeadLongClickListener=new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				MsgItemBean tag = (MsgItemBean) v.getTag();
				ChatActivity act = (ChatActivity) context;
				act.showIMM(tag);
				return true;
			}
		}; private OnClickListener myHeadClickListener=new OnClickListener() {
			
			// Opens the tapped sender's home page, using the member id from the item stored in the
			// tag.
			@Override
			public void onClick(View v) {
				MsgItemBean tag = (MsgItemBean) v.getTag();
				Intent intent = new Intent(context,
						UserHomePagerActivity.class);
				intent.putExtra("memberId", String.valueOf(tag.getMemberId()));
				context.startActivity(intent);
			}
		};
		
	/***
	 * 发送消息，执行刷新<br>
	 * 原则：需要发送的消息，其发送动作,统一在这里进行
	 * @param msgItemBean
	 */
	private void sendMessage(MsgItemBean msgItemBean){
		// Builds the form for the post: token, opctype and content type, then fields that depend
		// on the item's tp and msgTp.
		GardenChatPostUtil creat=new GardenChatPostUtil();
		creat.pS("token", SPUtils.getTK());
		creat.pS("opctype", "1");
		creat.pS("contentType", msgItemBean.getMsgTp()); 
		String currentUrl=null;
		// Only tp 108 sets an endpoint and adds the group id. Integer.valueOf throws
		// NumberFormatException for a non-numeric tp.
		switch (Integer.valueOf(msgItemBean.getTp())) {
		case 108:
			creat.pS("groupId",String.valueOf( msgItemBean.getBelongId()));
			currentUrl="saveGroupMsg_yqfw";
			break;
		default:
			break;
		}
		
		// Text and location send content. Location also adds coordinates, pictures attach the
		// image file from the path, and voice attaches the raw file plus its duration.
		switch (Integer.valueOf(msgItemBean.getMsgTp())) {
		case 1://文本
			creat.pS("content", msgItemBean.getMsg());
			break;
		case 2://图片
			creat.pF("file", MyUtils.getImageFileFromPath(msgItemBean.getMsg()));
			break;
		case 3: //语音
			creat.pF("file", new File(msgItemBean.getMsg()));
			creat.pS("voiceTime", msgItemBean.getVoiceTime());
			break;
		case 4://地图
			creat.pS("content", msgItemBean.getMsg());
			creat.pS("longitude", msgItemBean.getLongitude());
			creat.pS("latitude", msgItemBean.getLatitude());
			break;

		default:
			break;
		}
		
		// Cleared before the request starts, so redraws during the request do not post again.
		msgItemBean.setNeedSend(false);
		// The adapter is the result listener, so returnJsonResult runs when the post reports back.
		creat.send("http://chat-server.example:8092/app/web/"+currentUrl, this, context, msgItemBean);
	}
	
	/***
	 * 语音播放
	 * @param path
	 */
	private void openVioceFile(String path){   
		// Toggles playback: when idle it starts a new player on the path, otherwise it stops the
		// current one.
		ToastUtils.showCustomToast("播放中。。");
		if(!playState){
			// prepare() is synchronous, so the clip is loaded on the calling thread before start.
			mediaPlayer=new MediaPlayer();
			try {				
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				playState=true;
				// On completion the finished player is released. The field is cleared only if it
				// still points to that same player, so a newer player is never dropped.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(playState){
							playState=false;
						}
						mp.release();
						if(mediaPlayer==mp){
							mediaPlayer=null;
						}
					}
				});
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
				// If setup fails, the half-built player is released and the state stays idle, so
				// the next tap can try again.
				mediaPlayer.release();
				mediaPlayer=null;
				ToastUtils.showCustomToast("播放失败");
			}
		}else{
			// A player that has already finished has been released, so only a player that is still
			// playing is stopped here; either way the flag is reset.
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				playState=false;
				return;
			}
			playState=false;
			return;
		}
	}
	/***
	 * 下载语音文件，并且作播放
	 * @param path
	 */
	private void downdVoiceFile(final String path){   
		// Taps while playState is true do nothing. openVioceFile's stop branch runs only if
		// playback started between the tap and the end of the download.
		if(!playState){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The download runs on a worker thread. The result is posted to the main
					// looper, because toasts and playback are started from there.
					final String fileName=JsonHttpUtil.getInstance().downFile(path);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// An empty file name means nothing is ready, so a toast is shown
							// instead of playing.
							if(!TextUtils.isEmpty(fileName)){
								openVioceFile(fileName);
							}else{
								ToastUtils.showCustomToast("文件下载中...");
							}
						}
					});
				}
			}).start();
		}
	}
	// 图片加载监听
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * Resizes the image view to fit the loaded bitmap within the screen's width and height.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		SetImageViewHeightWidth.setHeghtWidth(view, loadedImage,
				CloudLifeApplication.getScreenWidth(),
				CloudLifeApplication.getScreenHeight());
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
	/**
	 * 刷新消息
	 * @param beanList
	 * @param myAdapter
	 */
	public void refresh(List<MsgItemBean> beanList,GardenChatMsgListAdapter myAdapter) {
		// Copies the new items into the adapter's own list and notifies the adapter passed in.
		msgList.clear();
		msgList.addAll(beanList);
		myAdapter.notifyDataSetChanged();
	}
	/**
	 * Makes the caller's list the backing list, so the caller's later changes show on the next
	 * redraw.
	 */
	public void refresh(List<MsgItemBean> beanList) {
		msgList=beanList;
		notifyDataSetChanged();
	}
	
	@Override
	public void returnJsonResult(String json) {
		// Broadcasts the unread-message action after each post result, then redraws the rows.
		Intent intent = new Intent();
		intent.setAction("com.talvatec.mitu.unreadmsg");
		context.sendBroadcast(intent);
		notifyDataSetChanged();
	}
}
