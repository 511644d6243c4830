/*
 * Feeds a chat ListView with one row per message. A row uses the right-hand layout when the sender
 * id matches the stored member id, and the left-hand layout otherwise. It then fills in text,
 * location, image or voice content by message type code. Binding a row also sends any message
 * still flagged for sending, and the network callback broadcasts an action and redraws the list.
 * Image rows record their resolved URL on the message so a tap can open a pager over every
 * recorded image. Voice rows download on a worker thread and play on the main thread through one
 * MediaPlayer field guarded by playState.
 */
package com.talvatec.cnlife.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Also acts as the image-loading listener for picture rows and as the result listener for sends
 * started in sendMessage.
 */
public class ChatMsgListAdapter extends BaseAdapter implements ImageLoadingListener,
		ChatPostUtil.OnJsonResultListener {

	/**
	 * Adapter-owned list that every position, neighbour lookup and image scan reads from.
	 */
	private List<MsgBean.MsgItemBean> msgList;
	private DisplayImageOptions options, squereOptions;
	private ImageLoader imageLoder;
	private Context context;
	/**
	 * Screen density, used to turn dp offsets into pixels when placing the copy popup.
	 */
	private float scale;
	/**
	 * Conversation kind code; "17" switches both avatars to the anonymous drawable, hides the
	 * other member's name and attaches no head listeners.
	 */
	private String type;
	private MediaPlayer mediaPlayer;
	/**
	 * True from a successful start of playback until its completion or a stop; it gates new
	 * downloads and decides whether openVioceFile starts or stops.
	 */
	private boolean playState;
	/**
	 * Scratch list cleared and rebuilt on every image tap.
	 */
	private List<String> currentPicMap = new ArrayList<String>();
	/**
	 * Written by the long-press listener before the popup's click handler reads it, so it always
	 * holds the last long-pressed bubble's text.
	 */
	private String copyContent;
	ClipboardManager clipboardManager;
	private PopupWindow typePopupWindow;

	public ChatMsgListAdapter(List<MsgBean.MsgItemBean> msgLists, Context context,
			String type) {
		scale = context.getResources().getDisplayMetrics().density;
		// Copies the caller's items, so later edits to that list stay invisible until a refresh
		// method is called.
		msgList = new ArrayList<MsgBean.MsgItemBean>();
		msgList.addAll(msgLists);
		this.context = context;
		this.type = type;
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		squereOptions = ILUtil.getOptionsSquere();
		// Built once here so every text bubble shares one popup and one copy handler.
		creatPop();
	}

	private void creatPop() {
		TextView mPopupText = new TextView(context);
		mPopupText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Clipboard service is fetched on the first copy and cached in the field.
				if (clipboardManager == null)
					clipboardManager = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
				// Empty copied text gets an error toast instead of a clipboard write; the popup is
				// dismissed in both cases.
				if (MyUtils.isEmptyString(copyContent)) {
					ToastUtils.showCustomToast("复制的内容不能为空");
				} else {
					clipboardManager.setText(copyContent);
					ToastUtils.showCustomToast("复制成功");
				}
				typePopupWindow.dismiss();
			}
		});
		mPopupText.setBackgroundResource(R.drawable.copy_bg);
		mPopupText.setTextColor(Color.WHITE);
		mPopupText.setPadding(0, 0, 0, 15);
		mPopupText.setText("复制");
		mPopupText.setGravity(Gravity.CENTER);
		// Focusable popup; the empty BitmapDrawable background lets it close on an outside touch
		// or the back key.
		typePopupWindow = new PopupWindow(mPopupText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public int getCount() {
		return msgList.size();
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

		// Recycled rows keep their old views and state, so each branch below sets visibility
		// explicitly for everything it shows or hides.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_items, null);
		}

		View fl_center = MyUtils.getViewFromVH(convertView, R.id.fl_center);
		// Reset to visible because an unknown type hides it and this row may be reused.
		fl_center.setVisibility(View.VISIBLE);
		View rl_chat_other = MyUtils.getViewFromVH(convertView,
				R.id.rl_chat_other);
		View rl_chat_mine = MyUtils
				.getViewFromVH(convertView, R.id.rl_chat_mine);
		CircleImageView iv_head_other = (CircleImageView) MyUtils
				.getViewFromVH(convertView, R.id.iv_head_other);
		CircleImageView iv_head_mine = (CircleImageView) MyUtils
				.getViewFromVH(convertView, R.id.iv_head_mine);
		final MsgBean.MsgItemBean msgItemBean = msgList.get(position);

		// 获取时间、、
		TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView,
				R.id.tv_time);
		// The first row always shows a time header; later rows show one only when
		// MyUtils.isBeforeFiveMinute returns true for the previous row's time and this row's time.
		if (position == 0) {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(MyUtils.formatTime2(msgItemBean.getAddtime()));
		} else {
			MsgBean.MsgItemBean msgItemBean2 = msgList.get(position - 1);
			String endtime = msgItemBean.getAddtime();// 获取结束时间
			String starttime = msgItemBean2.getAddtime();
			boolean isBeforFiveMinute = MyUtils.isBeforeFiveMinute(starttime,
					endtime);
			if (isBeforFiveMinute) {
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(MyUtils.formatTime2(endtime));
			} else {
				tv_time.setVisibility(View.GONE);
			}
		}

		TextView tv_other_name = (TextView) MyUtils.getViewFromVH(convertView,
				R.id.tv_other_name);
		int memberId = msgItemBean.getMemberId();
		String msgTp = msgItemBean.getMsgTp();
		// 图片
		String pic_path = "file://" + msgItemBean.getMsg();
		String pic = "http://www.chat-server.example:8092/cnlife/upload/"
				+ msgItemBean.getMsg();
		// Own messages are detected by comparing the stored member id with the sender id as
		// strings.
		if (SPUtils.getMemId().equals(String.valueOf(memberId))) {
			rl_chat_other.setVisibility(View.GONE);
			rl_chat_mine.setVisibility(View.VISIBLE);
			iv_head_other.setVisibility(View.INVISIBLE);
			iv_head_mine.setVisibility(View.VISIBLE);
			tv_other_name.setVisibility(View.GONE);
			if ("17".equals(type)) {
				iv_head_mine.setImageResource(R.drawable.niming);
			} else {
				imageLoder.displayImage("http://www.chat-server.example:8092/cnlife/upload/"
						+ SPUtils.getHead(), iv_head_mine, options);
				iv_head_mine.setTag(msgItemBean);
				iv_head_mine.setOnClickListener(myHeadClickListener);
			}

			TextView tv_voicetime_mine = (TextView) MyUtils.getViewFromVH(
					convertView, R.id.tv_voicetime_mine);
			CCPTextView ccptv_mine = (CCPTextView) MyUtils.getViewFromVH(
					convertView, R.id.ccptv_mine);
			View pb_mine = MyUtils.getViewFromVH(convertView, R.id.pb_mine);
			pb_mine.setVisibility(View.VISIBLE);
			View iv_send_default = MyUtils.getViewFromVH(convertView,
					R.id.iv_send_default);
			iv_send_default.setVisibility(View.INVISIBLE);

			// While sending, the spinner shows; once finished, the failure marker shows only when
			// isSendFail is true.
			if (msgItemBean.isSendIng()) {
				pb_mine.setVisibility(View.VISIBLE);
			} else {
				pb_mine.setVisibility(View.INVISIBLE);
				if (msgItemBean.isSendFail()) {
					iv_send_default.setVisibility(View.VISIBLE);
				} else {
					iv_send_default.setVisibility(View.INVISIBLE);
				}
			}

			ImageView iv_chat_mine = (ImageView) MyUtils.getViewFromVH(
					convertView, R.id.iv_chat_mine);

			// Type codes: "1" emoji text with copy, "4" location text that opens the map, "2"
			// image, "3" voice clip; any other code hides the content frame.
			if ("1".equals(msgTp)) {
				iv_chat_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.VISIBLE);
				ccptv_mine.setTextColor(Color.WHITE);
				ccptv_mine.setBackgroundResource(R.drawable.chat_bg_arrow_right);
				ccptv_mine.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ccptv_mine.setEmojiText(msgItemBean.getMsg());
				ccptv_mine.setOnLongClickListener(myCopyLongClickListener);
				ccptv_mine.setTag(msgItemBean);
			} else if ("4".equals(msgTp)) {
				iv_chat_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.VISIBLE);
				ccptv_mine.setTextColor(Color.BLACK);
				ccptv_mine.setBackgroundResource(R.drawable.msg_mine_weizhi);
				ccptv_mine.setText(msgItemBean.getMsg());
				ccptv_mine.setTag(msgItemBean);
				ccptv_mine.setOnClickListener(locationClickListener);
				ccptv_mine.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.msg_map_left, 0, 0, 0);
			} else if ("2".equals(msgTp)) {// 图片
				tv_voicetime_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.GONE);
				iv_chat_mine.setVisibility(View.VISIBLE);

				// The message text is tried as a local path first; if that file exists the image
				// loads from disk, else from the server. The chosen address is stored with
				// setPicUrl so myClickListener can gather it.
				File file = new File(msgItemBean.getMsg());
				if (file.exists()) {
					imageLoder.displayImage(pic_path, iv_chat_mine,
							squereOptions, this);
					msgItemBean.setPicUrl(pic_path);
					iv_chat_mine.setTag(pic_path);
					iv_chat_mine.setOnClickListener(myClickListener);
				} else {
					imageLoder.displayImage(pic, iv_chat_mine, squereOptions,
							this);
					msgItemBean.setPicUrl(pic);
					iv_chat_mine.setTag(pic);
					iv_chat_mine.setOnClickListener(myClickListener);
				}
			} else if ("3".equals(msgTp)) {// 语音
				iv_chat_mine.setVisibility(View.GONE);
				ccptv_mine.setVisibility(View.GONE);
				tv_voicetime_mine.setVisibility(View.VISIBLE);
				tv_voicetime_mine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// msgItemBean is final, so each row's listener captures its own message.
						downdVoiceFile(msgItemBean.getMsg());
					}
				});
				// Label is the stored duration with an "s" suffix, e.g. "12s".
				tv_voicetime_mine.setText(msgItemBean.getVoiceTime() + "s");
			} else {
				fl_center.setVisibility(View.INVISIBLE);
			}
			// Queued outgoing messages are sent when their row is bound; sendMessage clears the
			// flag before posting, so later redraws don't send them again.
			if (msgItemBean.isNeedSend()) {
				sendMessage(msgItemBean);
			}

		} else {
			iv_head_mine.setVisibility(View.INVISIBLE);
			iv_head_other.setVisibility(View.VISIBLE);
			rl_chat_mine.setVisibility(View.GONE);
			rl_chat_other.setVisibility(View.VISIBLE);

			if ("17".equals(type)) {
				iv_head_other.setImageResource(R.drawable.niming);
				tv_other_name.setVisibility(View.GONE);
			} else {
				imageLoder.displayImage("http://www.chat-server.example:8092/cnlife/upload/"
						+ msgItemBean.getMemberHead(), iv_head_other, options);
				tv_other_name.setVisibility(View.VISIBLE);
				tv_other_name.setText(msgItemBean.getMemberNm());
				iv_head_other.setTag(msgItemBean);
				// Only other members' heads get the long press that hands the message to
				// ChatActivity.
				iv_head_other.setOnLongClickListener(myHeadLongClickListener);
				iv_head_other.setOnClickListener(myHeadClickListener);
			}

			CCPTextView ccptv_other = (CCPTextView) MyUtils.getViewFromVH(
					convertView, R.id.ccptv_other);
			ImageView iv_chat_other = (ImageView) MyUtils.getViewFromVH(
					convertView, R.id.iv_chat_other);
			TextView tv_voicetime_other = (TextView) MyUtils.getViewFromVH(
					convertView, R.id.tv_voicetime_other);
			if ("1".equals(msgTp)) {// 文本
				iv_chat_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.VISIBLE);
				ccptv_other.setOnLongClickListener(myCopyLongClickListener);
				ccptv_other.setTag(msgItemBean);
				ccptv_other.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ccptv_other.setEmojiText(msgItemBean.getMsg());
			} else if ("4".equals(msgTp)) {
				iv_chat_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.VISIBLE);
				ccptv_other.setText(msgItemBean.getMsg());
				ccptv_other.setTag(msgItemBean);
				ccptv_other.setOnClickListener(locationClickListener);
				// Map icon sits on the right for others' locations and on the left for one's own.
				ccptv_other.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.msg_map_right, 0);
			} else if ("2".equals(msgTp)) {// 图片
				tv_voicetime_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.GONE);
				iv_chat_other.setVisibility(View.VISIBLE);
				File file = new File(msgItemBean.getMsg());
				if (file.exists()) {
					imageLoder.displayImage(pic_path, iv_chat_other,
							squereOptions, this);
					msgItemBean.setPicUrl(pic_path);
					iv_chat_other.setTag(pic_path);
					iv_chat_other.setOnClickListener(myClickListener);
				} else {
					imageLoder.displayImage(pic, iv_chat_other, squereOptions,
							this);
					msgItemBean.setPicUrl(pic);
					iv_chat_other.setTag(pic);
					iv_chat_other.setOnClickListener(myClickListener);
				}
			} else if ("3".equals(msgTp)) {// 语音
				iv_chat_other.setVisibility(View.GONE);
				ccptv_other.setVisibility(View.GONE);
				tv_voicetime_other.setVisibility(View.VISIBLE);
				tv_voicetime_other.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downdVoiceFile(msgItemBean.getMsg());
					}
				});
				tv_voicetime_other.setText(msgItemBean.getVoiceTime() + "s");
			} else {
				fl_center.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Builds a form post with the token and content type, then the target id field and endpoint
	 * chosen by getTp, then payload fields chosen by getMsgTp. Both codes go through
	 * Integer.valueOf, so a non-numeric code throws NumberFormatException. Case 17 adds no target
	 * id field.
	 */
	private void sendMessage(MsgBean.MsgItemBean msgItemBean) {
		ChatPostUtil creat = new ChatPostUtil();
		creat.pS("token", SPUtils.getTK());
		creat.pS("contentType", msgItemBean.getMsgTp());
		String currentUrl = null;
		int tp = Integer.valueOf(msgItemBean.getTp());
		switch (tp) {
		case 15:
			currentUrl = "addPersonMsg";
			creat.pS("memId", msgItemBean.getBelongId() + "");
			break;
		case 9:
			currentUrl = "saveGroupMsg";
			creat.pS("groupId", msgItemBean.getBelongId() + "");
			break;
		case 14:
			currentUrl = "saveDeptMsg";
			creat.pS("deptId", msgItemBean.getBelongId() + "");
			break;
		case 17:
			currentUrl = "trueMsg";
			break;
		}
		switch (Integer.valueOf(msgItemBean.getMsgTp())) {
		case 1:
			creat.pS("content", msgItemBean.getMsg());
			break;
		case 2:
			// Images are sent as the file returned by MyUtils.getImageFileFromPath; voice sends
			// the raw path as a file plus its duration.
			File file = MyUtils.getImageFileFromPath(msgItemBean.getMsg());
			creat.pF("file", file);
			break;
		case 3:
			File file2 = new File(msgItemBean.getMsg());
			creat.pF("file", file2);
			creat.pS("voiceTime", msgItemBean.getVoiceTime());
			break;
		case 4:
			creat.pS("content", msgItemBean.getMsg());
			creat.pS("longitude", msgItemBean.getLongitude());
			creat.pS("latitude", msgItemBean.getLatitude());
			break;
		}
		// Cleared before the post, so the redraw triggered in returnJsonResult cannot send this
		// message again.
		msgItemBean.setNeedSend(false);
		String totalUrl = "http://www.chat-server.example:8092/cnlife/web/" + currentUrl;
		// The response arrives through returnJsonResult on this adapter.
		creat.send(totalUrl, this, context, msgItemBean);
	}

	// 播放文件
	private void openVioceFile(final String path) {
		ToastUtils.showCustomToast("播放中。。");
		// Works as a toggle. When idle, it creates a fresh player, prepares it synchronously,
		// starts it and sets playState. When playState is already set, it stops the current player
		// if it is still playing, clears the flag and releases the player.
		if (!playState) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				playState = true;
				// On completion the listener clears playState and releases the player, so the next
				// tap creates a new one.
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (playState) {
									playState = false;
								}
								mp.release();
							}
						});
			} catch (IllegalArgumentException | IllegalStateException
					| IOException e) {
				// A setup failure releases the half-built player and leaves playState false.
				mediaPlayer.release();
				ToastUtils.showCustomToast("播放失败");
			}
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
			mediaPlayer.release();
		}
	}

	// 开始播放文件
	private void downdVoiceFile(final String path) {
		// Taps while a clip is playing are ignored. The download runs off the main thread and its
		// result is posted to the main looper, where the player setup and toasts run. An empty
		// result path shows the still-downloading toast instead of playing.
		if (!playState) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JsonHttpUtil util = JsonHttpUtil.getInstance();
					final String msg = util.downFile(path);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(msg)) {
								openVioceFile(msg);
							} else {
								ToastUtils.showCustomToast("文件下载中...");
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Resizes the image view to fit the loaded bitmap within the screen width and height.
		SetImageViewHeightWidth.setHeghtWidth(view, loadedImage,
				CloudLifeApplication.getScreenWidth(),
				CloudLifeApplication.getScreenHeight());
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	// 点击监听
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rebuilds the image list from every type "2" item with a recorded URL, in list order,
			// so only images from rows already bound appear. The viewer opens at the tapped URL's
			// index: with A, B, C and B tapped, the index is 1. With duplicate URLs the last match
			// wins, and with no match the index stays 0.
			currentPicMap.clear();
			String currentPic = (String) v.getTag();
			int position = 0;
			for (int i = 0; i < msgList.size(); i++) {
				MsgBean.MsgItemBean msgItemBean = msgList.get(i);
				String msgTp = msgItemBean.getMsgTp();
				if ("2".equals(msgTp) && msgItemBean.getPicUrl() != null) {
					currentPicMap.add(msgItemBean.getPicUrl());
				}
			}
			if (currentPicMap.size() > 0) {
				String[] urls = new String[currentPicMap.size()];
				for (int j = 0; j < currentPicMap.size(); j++) {
					String picUrl = currentPicMap.get(j);
					if (currentPic.equals(picUrl)) {
						position = j;
					}
					urls[j] = picUrl;
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.zoom_enter, 0);
			} else {
				return;
			}
		}
	};

	/**
	 * 点击复制文本监听
	 */
	private View.OnLongClickListener myCopyLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Places the popup above the bubble's middle. With width 200 px, height 60 px and
			// scale 2, the x offset is 200/2 − 40×2 = 20 and the y offset is −60 − 25×2 = −110.
			// Returning false leaves the long press unconsumed.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			TextView tv_copy = (TextView) v;
			int height = tv_copy.getHeight();
			int width = tv_copy.getWidth();
			typePopupWindow.showAsDropDown(v,
					(int) (width / 2 - 40 * scale), (int) (-height - 25 * scale));
			copyContent = tv_copy.getText().toString().trim();
			return false;
		}
	};
	/**
	 * 长按头像监听
	 */
	private View.OnLongClickListener myHeadLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			final MsgBean.MsgItemBean tag = (MsgBean.MsgItemBean) v.getTag();
			// The cast requires the context to be a ChatActivity; returning true consumes the long
			// press, so no click follows.
			final ChatActivity act = (ChatActivity) context;
			act.showIMM(tag);
			return true;
		}
	};
	/**
	 * 点击头像监听
	 */
	private View.OnClickListener myHeadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final MsgBean.MsgItemBean tag = (MsgBean.MsgItemBean) v.getTag();
			Intent intent = new Intent(context, UserHomePagerActivity.class);
			// The member id is passed as a string extra.
			intent.putExtra("memberId", String.valueOf(tag.getMemberId()));
			context.startActivity(intent);
		}
	};

	/**
	 * Replaces the adapter's own contents in place, then notifies the adapter passed in, which
	 * need not be this one.
	 */
	public void refresh(List<MsgBean.MsgItemBean> beanList, ChatMsgListAdapter myAdapter) {
		msgList.clear();
		msgList.addAll(beanList);
		myAdapter.notifyDataSetChanged();
	}

	public void refresh(List<MsgBean.MsgItemBean> beanList) {
		// Adopts the caller's list object itself, unlike the other overload and the constructor,
		// so the caller's later edits reach the adapter directly.
		this.msgList = beanList;
		notifyDataSetChanged();
	}

	@Override
	public void returnJsonResult(String json) {
		// 发送数据 // 修改UI
		Intent intent = new Intent();
		intent.setAction("com.talvatec.mitu.unreadmsg");
		context.sendBroadcast(intent);
		notifyDataSetChanged();
	}

	private View.OnClickListener locationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MsgBean.MsgItemBean tag = (MsgBean.MsgItemBean) v.getTag();
			// Only a non-null tag of type "4" opens the map, with coordinates, place text and
			// neednav set to true.
			if (tag != null) {
				if ("4".equals(tag.getMsgTp())) {
					Intent intent = new Intent(context,
							Map_LoactionActivity.class);
					intent.putExtra("latitude", tag.getLatitude());
					intent.putExtra("location", tag.getMsg());
					intent.putExtra("longitude", tag.getLongitude());
					intent.putExtra("neednav", true);
					context.startActivity(intent);
				}
			}
		}
	};
}
