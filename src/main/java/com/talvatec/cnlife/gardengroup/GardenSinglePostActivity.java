/*
 * Shows one group post in full and lets the user like it, comment, reply to comments, delete their
 * own post or comments, copy text by long-press, and file the post under a knowledge-base type.
 * onCreate builds the copy popup and menu, then initUI requests the post detail; its response
 * stores the post in itembean, and setData draws it and builds the like/comment popup. Each server
 * call carries a numeric tag that returnJsonResult switches on. Comments and replies enter
 * itembean's lists before the server answers, and removeUnsavedComment takes them out again when a
 * request fails.
 */
package com.talvatec.cnlife.gardengroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.CommentItemBean;
import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.beans.PoastList;
import com.talvatec.cnlife.beans.PraiseList;
import com.talvatec.cnlife.beans.RcBean;
import com.talvatec.cnlife.beans.ZhiShiKuTypeListBean;
import com.talvatec.cnlife.beans.ZhiShiKuTypeListBean.TypeItemBean;
import com.talvatec.cnlife.chat.AppPanel;
import com.talvatec.cnlife.chat.CCPEditText;
import com.talvatec.cnlife.chat.CCPTextView;
import com.talvatec.cnlife.chat.EmojiGrid.OnEmojiItemClickListener;
import com.talvatec.cnlife.chat.EmoticonUtil;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicsAdapter;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class GardenSinglePostActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener, OnClickListener,
        OnEmojiItemClickListener {
    /**
     * Read from the launching Intent in onCreate; topicId identifies the post in every request,
     * while memId is only passed to the detail request.
     */
    private String topicId;
    private View tv_zang_line;
    private View rl_editcontent;
    private boolean isReply;//是对一级进行评论还是对二级评论进行回复
    /**
     * True when the reply target is a second-level reply row rather than a top-level comment; the
     * send button reads it only when isReply is true.
     */
    private boolean isSecondReply;
    private CCPEditText et_repley; // 评论输入框
    private PoastList itembean;
    private PopupWindow mPopupWindow;
    private PopupWindow copyPopupWindow;
    private PopupWindow typePopupWindow;
    private View iv_zang_pinglun; // 赞和评论按钮
    private View rl_zang_pinglun;
    private AppPanel mAppPanel;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    /**
     * Horizontal pixel shift that moves the like/comment popup to the left of its anchor button;
     * set in creatPop as 130 dp converted with scale.
     */
    private int popXPosition;
    /**
     * Screen density taken from DisplayMetrics; it turns dp offsets into pixels, e.g. 40 dp
     * becomes 80 px when scale is 2.
     */
    private float scale;
    private String memId;
    /**
     * The comment or reply added to the screen most recently, before the server confirmed it;
     * success stores the server commentId on it, and failure removes it from the lists.
     */
    private CommentItemBean currentCommentItemBean;
    private RcBean currentRcBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);
        topicId = getIntent().getStringExtra("topicId");
        memId = getIntent().getStringExtra("memId");
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsRound();
        EmoticonUtil.initEmoji();
        // creatCopyPop must run before anything that uses scale, because it is the method that
        // sets scale.
        creatCopyPop();
        initPopMenu();
        initUI();
    }

    /**
     * Builds the single reusable "copy" bubble that long-pressed text views show; the text to copy
     * and the highlighted view are supplied later by myCopyLongClickListener.
     */
    private void creatCopyPop() {
        scale = getResources().getDisplayMetrics().density;
        TextView mPopupText = new TextView(this);
        mPopupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service is fetched on the first tap only and kept in the field for
                // later taps.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // copyContent is filled by the long-press handler just before the popup appears;
                // an empty value shows a toast instead of writing to the clipboard.
                if (MyUtils.isEmptyString(copyContent)) {
                    ToastUtils.showCustomToast("复制的内容不能为空");
                } else {
                    clipboardManager.setText(copyContent);
                    ToastUtils.showCustomToast("复制成功");
                }
                copyPopupWindow.dismiss();
            }
        });
        mPopupText.setBackgroundResource(R.drawable.copy_bg);
        mPopupText.setTextColor(0xFFFFFFFF);
        mPopupText.setPadding(0, 0, 0, 15);
        mPopupText.setText("复制");
        mPopupText.setGravity(Gravity.CENTER);
        // The last argument makes the popup focusable, so it takes input until it is dismissed.
        copyPopupWindow = new PopupWindow(mPopupText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A non-null background drawable lets the popup be dismissed by a touch outside it.
        copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        copyPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes the gray highlight that the long-press handler put on the pressed view.
                if (tv_copy != null) {
                    tv_copy.setBackgroundResource(R.color.transparency);
                }
            }
        });
    }

    private ClipboardManager clipboardManager;
    private String copyContent;
    /**
     * Shared by the title, body, comment and reply views; each one stores its copyable text under
     * the tag_copy key, and an absent or blank tag gives a toast instead of the popup.
     */
    private OnLongClickListener myCopyLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            tv_copy = (TextView) v;
            Object copyTag = tv_copy.getTag(R.id.tag_copy);
            String con = copyTag == null ? "" : copyTag.toString().trim();
            if (!MyUtils.isEmptyString(con)) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int height = tv_copy.getHeight();
                int width = tv_copy.getWidth();
                tv_copy.setBackgroundResource(R.color.hale_light_gray);
                // The offsets center the bubble over the view and lift it above the top edge:
                // width 300 px, height 60 px and scale 2 give x = 150 − 80 = 70 and y = −60 − 50 =
                // −110.
                copyPopupWindow.showAsDropDown(v,(int) (width /2 - 40 * scale ),(int) (- height  - 25 * scale));
                copyContent = con;
            } else {
                ToastUtils.showCustomToast("复制内容不能为空");
            }
            // Returning true consumes the long press, so the view's normal click handler does not
            // also run.
            return true;
        }
    };

    private TextView tv_copy;

    /**
     * Wires the bottom menu button to the popup obtained from popInstance; the view also gets
     * popInstance as its tag and is registered with MenuColorManager.
     */
    private void initPopMenu() {
        PopupWindow mMenuPopupWindow = popInstance.getInstance();
        final View v = findViewById(R.id.menu_button);
        v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
        findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Places the menu a quarter screen width left of the tapped view and its own
                // height above it; on a 1080 px wide screen the x offset is 270 px.
                mMenuPopupWindow.showAtLocation(v, 0, location[0] - (int) (CloudLifeApplication.getScreenWidth() * 0.25), location[1] - mMenuPopupWindow.getHeight());
            }
        });
    }

    private ListView lv_types;
    private MyTypeAdapter typeAdatper;
    private int zhishikupageNo = 1;
    private int currentTypeId = 0;
    private CommentItemBean commentBean;

    /**
     * Binds the static widgets, hides the emoji panel, builds the type picker popup and then sends
     * the detail request, whose response fills the rest of the screen.
     */
    private void initUI() {
        findViewById(R.id.iv_face).setOnClickListener(this);
        findViewById(R.id.comm_back).setOnClickListener(this);
        // Touching the scroll area closes the keyboard, the emoji panel and the input bar
        // together.
        findViewById(R.id.sv_content).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyUtils.hideIMM(v);
                setMode(2, false);
                if (rl_editcontent != null) {
                    rl_editcontent.setVisibility(View.GONE);
                }
                // Returns false so the touch still reaches the scroll view and scrolling keeps
                // working.
                return false;
            }
        });
        TextView comm_title = (TextView) findViewById(R.id.comm_title);
        tv_zang_line = findViewById(R.id.tv_zang_line);
        comm_title.setText("详情");
        iv_zang_pinglun = findViewById(R.id.iv_zang_pinglun);
        iv_zang_pinglun.setOnClickListener(this);
        rl_editcontent = findViewById(R.id.rl_editcontent);
        et_repley = (CCPEditText) findViewById(R.id.et_repley);
        // Tapping the input box hides the emoji panel so it does not stay open beside the
        // keyboard.
        et_repley.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setMode(2, false);
                return false;
            }
        });
        findViewById(R.id.bt_send).setOnClickListener(this);
        mAppPanel = (AppPanel) findViewById(R.id.ap_replay);
        mAppPanel.setOnEmojiItemClickListener(this);
        setMode(2, false);
        creatTypePop();
        getPostDetial();
    }

    /**
     * 表情面板切换
     *
     * @param mode 3: 显示表情面板; 1、2: 隐藏表情面板
     */
    public void setMode(int mode, boolean input) {
        // Modes 1 and 2 both end up hiding the panel, mode 3 shows the default emoji page, and any
        // other value changes nothing.
        switch (mode) {
            case 1:
                resetChatFooter(false);
                break;
            case 2:
                resetChatFooter(true, false);
                break;
            case 3:
                resetChatFooter(true, true);
                break;
        }
    }

    private void resetChatFooter(boolean isTools) {
        resetChatFooter(isTools, false);
    }

    /**
     * With isTools false, or with isTools true and isEmoji false, the panel is hidden; only
     * isTools and isEmoji both true switch to the default panel and make it visible.
     */
    private void resetChatFooter(boolean isTools, boolean isEmoji) {
        if (!isTools) {
            mAppPanel.setPanelGone();
        } else {

            if (isEmoji) {
                mAppPanel.swicthToPanel(AppPanel.APP_PANEL_NAME_DEFAULT);
                mAppPanel.setVisibility(View.VISIBLE);
            } else {
                mAppPanel.setPanelGone();
            }
        }
    }

    /**
     * Builds the popup for picking a knowledge-base type; the list is filled later from the
     * type-list response through typeList and MyTypeAdapter.
     */
    private void creatTypePop() {
        View view = getLayoutInflater().inflate(R.layout.dialog_zhishiku_types, null);
        view.findViewById(R.id.bt_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A currentTypeId of 0 means nothing is checked, because the dismiss listener and
                // the initial value both use 0.
                if (currentTypeId == 0) {
                    ToastUtils.showCustomToast("请勾选知识库类型！");
                } else {
                    addToZhiShiKu();
                }
            }
        });
        view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopupWindow.dismiss();
            }
        });
        lv_types = (ListView) view.findViewById(R.id.lv_types);
        // Sized from the screen, 70% wide and 60% high; a 1080×1920 screen gives 756×1152 px.
        typePopupWindow = new PopupWindow(view, (int) (CloudLifeApplication.getScreenWidth() * 0.7),
                (int) (CloudLifeApplication.getScreenHeight() * 0.6), true);
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        typePopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the selection on every dismiss means the picker opens with no box
                // checked next time.
                currentTypeId = 0;
            }
        });
    }

    // 添加到知识库
    private void addToZhiShiKu() {
        // Needs itembean loaded, since the post id is taken from it, and does nothing while no
        // type is selected.
        if (currentTypeId != 0) {
            MyPostUtil creat = MyUtils.creat();
            creat.pS("token", SPUtils.getTK());
            creat.pS("topicId",String.valueOf(itembean.getTopicId()));
            creat.pS("sortId", String.valueOf(currentTypeId));
            // Tag 8 sends the response to the case in returnJsonResult that closes the picker and
            // reports the result.
            creat.post("http://api.host.example:8092/cnlife/web/setKnowledge", this, 8, this, true);
        }
    }

    private void getPostDetial() {
        // Tag 1 sends the response to the branch that checks ownership, stores itembean and calls
        // setData.
        GardenGroupHttpApi.getPostDetial(topicId, memId, this, 1, this, true);
    }


    // 赞服务
    private void zang() {
        // Sends one request with opctype 1; the local praise list is changed only in the tag-2
        // response, where the current user's name is added or removed.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("topicId", topicId);
        creat.pS("opctype", String.valueOf(1));
        creat.post("http://api.host.example:8092/cnlife/web/operPraise_yqfw", this, 2, this, true);

    }

    /**
     * Adds the comment to itembean and redraws before the server answers, then sends the request
     * with tag 3; the new bean keeps commentId 0 until that response arrives.
     */
    private void pingLun(String content) {
        currentCommentItemBean = new CommentItemBean();
        currentCommentItemBean.setContent(content);
        currentCommentItemBean.setMemberNm(SPUtils.getName());
        currentCommentItemBean.setMemberId(Integer.valueOf(SPUtils.getMemId()));
        List<CommentItemBean> commentList = itembean.getCommentList();
        // The post may arrive without a comment list, so an empty one is created and attached to
        // itembean so that later redraws see the new entry.
        if (commentList == null) {
            commentList = new ArrayList<CommentItemBean>();
            itembean.setCommentList(commentList);
        }
        commentList.add(currentCommentItemBean);
        refreshPristList();
        // Clears and hides the input bar and closes the keyboard and emoji panel before the
        // request goes out, so the screen already looks final.
        et_repley.setText("");
        rl_editcontent.setVisibility(View.GONE);
        MyUtils.hideIMM(rl_editcontent);
        setMode(2, false);
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("topicId", topicId);
        creat.pS("content", content);
        creat.pS("opctype", String.valueOf(1));
        creat.post("http://api.host.example:8092/cnlife/web/addComment_yqfw", this, 3, this, false);

    }

    // 二级评论的回复
    private void reply( String content, String rcNm, List<RcBean> rcList, int commentId,String memberNm2,int memberId) {
        // Both call sites pass the target member's name as rcNm and as memberNm2, so the displayed
        // "X replied Y" name and the rcNm request field match.
        currentRcBean = new RcBean();
        currentRcBean.setContent(content);
        currentRcBean.setMemberNm(SPUtils.getName());
        currentRcBean.setMemberId(Integer.valueOf(SPUtils.getMemId()));
        currentRcBean.setRcNm(rcNm);
        // A null list is replaced by a new one attached to commentBean, which is the comment whose
        // list was passed in by the send button.
        if (rcList == null) {
            rcList = new ArrayList<RcBean>();
            commentBean.setRcList(rcList);
        }
        rcList.add(currentRcBean);
        refreshPristList();
        et_repley.setText("");
        et_repley.setHint("");
        rl_editcontent.setVisibility(View.GONE);
        MyUtils.hideIMM(rl_editcontent);
        setMode(2, false);
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("content", content);
        creat.pS("topicId", topicId);
        // belongId ties the reply to its top-level comment, and rcNm and rcId name the member
        // being answered; tag 5 routes the response.
        creat.pS("belongId", String.valueOf(commentId));
        creat.pS("opctype", String.valueOf(1));
        creat.pS("rcNm", memberNm2);
        creat.pS("rcId", String.valueOf(memberId));
        creat.post("http://api.host.example:8092/cnlife/web/addComment_yqfw", this, 5, this, false);
    }

    // 删除评论
    private void delComment(String topicId, String commentId) {
        // Sent with tag 4, which has no case in returnJsonResult, so the response changes nothing
        // on screen; the row was already removed locally by the caller.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("commentId", commentId);
        creat.pS("topicId", topicId);
        creat.post("http://api.host.example:8092/cnlife/web/delComment", this, 4, this, false);
    }

    /**
     * Called from setData, so the like/comment popup exists only after the post detail has loaded
     * and is rebuilt on each detail response.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_photowall_replace, null);
        ImageView tv_ding_save = (ImageView) view.findViewById(R.id.tv_ding_save);
        ImageView tv_replay_save = (ImageView) view.findViewById(R.id.tv_replay_save);
        View iv_addzhishiku = view.findViewById(R.id.iv_addzhishiku);
        View tv_addzhishi_line = view.findViewById(R.id.tv_addzhishi_line);
        // The knowledge-base entry and its divider start hidden in this popup.
        iv_addzhishiku.setVisibility(View.GONE);
        tv_addzhishi_line.setVisibility(View.GONE);
        popXPosition = (int) (130 * scale);
        tv_ding_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zang();
                mPopupWindow.dismiss();
            }
        });
        tv_replay_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing "comment" here clears isReply, so the send button posts a top-level
                // comment instead of a reply.
                isReply = false;
                mPopupWindow.dismiss();
                // The input bar is opened only when it is hidden; if it is already showing, the
                // tap only closes the popup.
                if (rl_editcontent.getVisibility() == View.GONE) {
                    rl_editcontent.setVisibility(View.VISIBLE);
                    if (et_repley != null) {
                        et_repley.setHint("输入评论内容");
                        MyUtils.opendIMM(et_repley);
                        setMode(2, false);
                    }
                }
            }
        });
        // Requests the type list and shows the picker; the tag-7 response also shows the picker
        // once the list arrives.
        iv_addzhishiku.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getZhiShiKuTypes();
                mPopupWindow.dismiss();
                typePopupWindow.showAtLocation(v, Gravity.CENTER,0,0);
            }
        });
        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation);
    }

    /**
     * Tag 7 routes the response; the page number stays at its initial value of 1 in this class.
     */
    private void getZhiShiKuTypes() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("pageNo", String.valueOf(zhishikupageNo));
        creat.pS("groupId", String.valueOf(itembean.getGroupId()));
        creat.post("http://api.host.example:8092/cnlife/web/sortList", this, 7, this, true);
    }

    /**
     * Redraws the praise names and the whole comment block from itembean after any local change,
     * so itembean stays the single source for what is shown.
     */
    private void refreshPristList() {

        List<PraiseList> praiseList = itembean.getPraiseList();
        if (praiseList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < praiseList.size(); i++) {
                stringBuffer.append(praiseList.get(i).getMemberNm());
                stringBuffer.append(",");
            }
            if (!TextUtils.isEmpty(stringBuffer)) {
                tv_zang_num.setVisibility(View.VISIBLE);
                tv_zang_line.setVisibility(View.VISIBLE);
                // Names are joined with a trailing comma that is cut off here: praisers A and B
                // build "A,B," and show "A,B".
                tv_zang_num.setText(stringBuffer.toString().substring(0, stringBuffer.length() - 1));
            } else {
                tv_zang_num.setText("");
                tv_zang_num.setVisibility(View.GONE);
                tv_zang_line.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_zang_num.setVisibility(View.GONE);
            tv_zang_line.setVisibility(View.INVISIBLE);

        }

        List<CommentItemBean> commentList = itembean.getCommentList();
        // Unlike setData, the like/comment area is shown here only when at least one praise or one
        // comment exists.
        if ((praiseList != null && praiseList.size() > 0) || (commentList != null && commentList.size() > 0)) {
            rl_zang_pinglun.setVisibility(View.VISIBLE);
        } else {
            rl_zang_pinglun.setVisibility(View.GONE);
        }
        // ll_commlist is normally set by setData; it is looked up here only if it is still null.
        if(ll_commlist==null){
            ll_commlist=(LinearLayout) findViewById(R.id.ll_commlist);

        }
        // All rows are dropped and rebuilt, so views never need to be matched up with beans that
        // were added or removed.
        ll_commlist.removeAllViews();

        if (commentList != null && commentList.size() > 0) {

            ll_commlist.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentList.size(); i++) {

                CommentItemBean commentItemBean = commentList.get(i);

                CCPTextView textView = new CCPTextView(GardenSinglePostActivity.this);

                textView.setGravity(Gravity.CENTER_VERTICAL);

                // The comment bean is stored on the view so the click handler can tell whose
                // comment was tapped and reply to it or delete it.
                textView.setTag(R.id.tag_commbean, commentItemBean);

                textView.setOnClickListener(myClickListener);


                String memberNm = commentItemBean.getMemberNm();
                String s = ":" + commentItemBean.getContent();

                // The string is passed through analyseString before coloring, and only the leading
                // name range, 0 to the name length, is colored.
                SpannableString comm_analyseString = textView.analyseString(memberNm + s);
                SpannableStringBuilder comm_sb = new SpannableStringBuilder(comm_analyseString);

                if (!MyUtils.isEmptyString(memberNm)) {

                    int length = memberNm.length();

                    comm_sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), 0, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                textView.setText(comm_sb);
                textView.setTag(R.id.tag_copy, commentItemBean.getContent());
                textView.setOnLongClickListener(myCopyLongClickListener);
                ll_commlist.addView(textView, -1, -2);

                List<RcBean> rcList = commentItemBean.getRcList();

                if (rcList != null && rcList.size() > 0) {

                    for (int j = 0; j < rcList.size(); j++) {

                        RcBean rcBean = rcList.get(j);

                        // Each reply is renumbered with its current index every redraw, so
                        // positions stay right after a reply is removed.
                        rcBean.setRcPosition(j);

                        CCPTextView rctextView = new CCPTextView(GardenSinglePostActivity.this);

                        rctextView.setGravity(Gravity.CENTER_VERTICAL);

                        rctextView.setTag(R.id.tag_commbean, commentItemBean);

                        rctextView.setTag(R.id.tag_rcbean, rcBean);

                        rctextView.setOnClickListener(myRcClickListener);


                        String rcMemberNm = rcBean.getMemberNm();
                        String rcNm = rcBean.getRcNm();
                        String rcText = ":" + rcBean.getContent();

                        // Reply rows read "<author>回复<target>:<content>", so the target's name
                        // starts two characters after the author's name.
                        SpannableString analyseString = rctextView.analyseString(rcMemberNm + "回复" + rcNm
                                + rcText);

                        SpannableStringBuilder sb = new SpannableStringBuilder(analyseString);

                        int length = 0;

                        if (!MyUtils.isEmptyString(rcMemberNm)) {

                            length = rcMemberNm.length();

                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), 0, length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }

                        if (!MyUtils.isEmptyString(rcNm)) {

                            int rcNmLength = rcNm.length();

                            // With author "Li" (length 2) and target "Wang" (length 4),
                            // "Li回复Wang:…" colors Wang at 4 to 8; an empty author leaves length at
                            // 0, so the target span starts at 2.
                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), length + 2,
                                    length + 2 + rcNmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        rctextView.setText(sb);
                        rctextView.setTag(R.id.tag_copy,rcBean.getContent());
                        rctextView.setOnLongClickListener(myCopyLongClickListener);
                        ll_commlist.addView(rctextView, -1, -2);
                    }
                }
            }

        } else {

            ll_commlist.setVisibility(View.GONE);

            tv_zang_line.setVisibility(View.INVISIBLE);
        }
    }

    //删除帖子
    private void delPost() {
        // Tag 6 routes the response, which ends the activity with result code 118 on success.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("topicId", topicId);
        creat.pS("opctype", String.valueOf(1));
        creat.post("http://api.host.example:8092/cnlife/web/delTopic_yqfw", this, 6, this, true);
    }

    /**
     * Taps on top-level comment rows: the viewer's own comment offers deletion, while anyone
     * else's opens the input as a reply to that comment.
     */
    private View.OnClickListener myClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            isSecondReply = false;

            TextView tv_comment = (TextView) v;

            commentBean = (CommentItemBean) tv_comment.getTag(R.id.tag_commbean);
            // Ownership is decided by comparing the stored member id, parsed to an int, with the
            // comment's member id.
            if (Integer.valueOf(SPUtils.getMemId()) == commentBean.getMemberId()) {
				AlertDialog alertDialog = new  AlertDialog.Builder(GardenSinglePostActivity.this).setMessage("删除评论").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itembean.getCommentList().remove(commentBean);
                                // A commentId of 0 means the server has not confirmed the comment
                                // yet, so it is only removed locally and no delete request is
                                // sent.
                                if (commentBean.getCommentId() != 0) {
                                    delComment(topicId, String.valueOf(commentBean.getCommentId()));
                                }
                                refreshPristList();
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.show();
            } else {
                // Sets isReply while isSecondReply stays false, so the send button replies to the
                // comment's own author.
                rl_editcontent.setVisibility(View.VISIBLE);
                et_repley.setHint("回复" + commentBean.getMemberNm());
                MyUtils.opendIMM(et_repley);
                isReply = true;
            }
        }
    };
    private RcBean rcBean;

    /**
     * Undoes the last optimistic add after a failed request; it removes currentCommentItemBean
     * from the comment list and currentRcBean from every reply list, and List.remove does nothing
     * when a bean is not present.
     */
    private void removeUnsavedComment() {
        List<CommentItemBean> commentList = itembean.getCommentList();
        if (commentList != null) {
            commentList.remove(currentCommentItemBean);
            for (CommentItemBean bean : commentList) {
                if (bean.getRcList() != null) {
                    bean.getRcList().remove(currentRcBean);
                }
            }
        }
        refreshPristList();
        ToastUtils.showCustomToast("操作失败！");
    }

    /**
     * Taps on reply rows: same choice as for comments, but isSecondReply is set and rcBean records
     * the tapped reply, so a new reply targets that reply's author.
     */
    private OnClickListener myRcClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            isSecondReply = true;

            rcBean = (RcBean) v.getTag(R.id.tag_rcbean);

            commentBean = (CommentItemBean) v.getTag(R.id.tag_commbean);

            // Captured as final so the delete dialog removes from this exact list, even if
            // commentBean is replaced by a later tap.
            final List<RcBean> rcList = commentBean.getRcList();

            final int memberId = rcBean.getMemberId();

            if (Integer.valueOf(SPUtils.getMemId()) == memberId) {
                AlertDialog alertDialog = new AlertDialog.Builder(GardenSinglePostActivity.this).setMessage("删除评论")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rcList.remove(rcBean);
                                // As for comments, an unconfirmed reply with commentId 0 is only
                                // dropped locally.
                                if (rcBean.getCommentId() != 0) {
                                    delComment(topicId, String.valueOf(rcBean.getCommentId()));
                                }
                                refreshPristList();
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.show();
            } else {

                rl_editcontent.setVisibility(View.VISIBLE);
                et_repley.setHint("回复" + rcBean.getMemberNm());
                MyUtils.opendIMM(et_repley);
                isReply = true;

            }
        }
    };

    @Override
    public void returnJsonResult(String json, int tag) {
        switch (tag) {
            case 1:
                PoastList item = JSON.parseObject(json, PoastList.class);
                // A failed detail load shows the server message and closes the screen, because
                // later actions read itembean.
                if (item.isState()) {
                    final View tv_delpost = findViewById(R.id.tv_delpost);
                    // The delete-post button shows only when the stored member id equals the post
                    // author's id as a string.
                    if (SPUtils.getMemId().equals(String.valueOf(item.getMemberId()))) {
                        tv_delpost.setVisibility(View.VISIBLE);
                        tv_delpost.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog alertDialog = new AlertDialog.Builder(GardenSinglePostActivity.this).setTitle("确定删除？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                delPost();
                                            }
                                        }).setNegativeButton("取消", null).create();
                                alertDialog.show();
                            }
                        });
                    } else {
                        tv_delpost.setVisibility(View.GONE);
                    }
                    // itembean must be set before setData, which reads every field from it.
                    itembean = item;
                    setData();
                } else {
                    ToastUtils.showCustomToast(item.getMsg());
                    finish();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The server reply carries no praise data, so the local list is toggled: an
                    // existing entry for the current user is removed, otherwise one is added.
                    if (jsonObject.getBoolean("state")) {
                        String name = SPUtils.getName();
                        List<PraiseList> praiseList = itembean.getPraiseList();
                        if (praiseList == null) {
                            praiseList = new ArrayList<PraiseList>();
                            itembean.setPraiseList(praiseList);
                        }
                        boolean isRemove = false;
                        for (int i = 0; i < praiseList.size(); i++) {
                            PraiseList praise = praiseList.get(i);
                            String memberNm = praise.getMemberNm();
                            // Matching is by display name, not member id, because the new entries
                            // added below store only a name.
                            if (name.equals(memberNm)) {
                                praiseList.remove(praise);
                                isRemove = true;
                                break;
                            }
                        }
                        if (!isRemove) {
                            PraiseList praiseitem = new PraiseList();
                            praiseitem.setMemberNm(name);
                            // New praise goes to index 0, so the current user's name is listed
                            // first.
                            praiseList.add(0, praiseitem);
                        }
                        refreshPristList();
                    } else {
                        ToastUtils.showCustomToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showCustomToast("操作失败！");
                }
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("state")) {
                        // The server id is stored on the optimistic bean so that a later delete
                        // can send it.
                        currentCommentItemBean.setCommentId(jsonObject.getInt("commentId"));
                    } else {
                        removeUnsavedComment();
                    }
                } catch (JSONException e) {
                    removeUnsavedComment();
                }
                break;
            case 5:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("state")) {
                        // Same as the comment case, but for the reply bean added by reply().
                        currentRcBean.setCommentId(jsonObject.getInt("commentId"));
                    } else {
                        removeUnsavedComment();
                    }
                } catch (JSONException e) {
                    removeUnsavedComment();
                }
                break;
            case 6:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("state")) {
                        // Result code 118 is also used below when the server says the post is
                        // already gone, so the caller handles both the same way.
                        setResult(118);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");

                        // A failure message containing "删除" is treated as the post already being
                        // deleted, and the screen closes as it does after a successful delete.
                        if(!MyUtils.isEmptyString(msg)&&msg.contains("删除")){
                            ToastUtils.showCustomToast("该帖子已被删除！");
                            setResult(118);
                            finish();
                        }else{
                            ToastUtils.showCustomToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.showCustomToast("操作失败！");
                }
                break;
            case 7:
                // A null bean, a false state or a missing sort list leaves the picker unchanged.
                ZhiShiKuTypeListBean zhishibean = JSON.parseObject(json, ZhiShiKuTypeListBean.class);
                if (zhishibean != null && zhishibean.isState()) {
                    List<TypeItemBean> sortList = zhishibean.getSortList();
                    if (sortList != null) {
                        // The list is replaced in place because the adapter reads typeList
                        // directly.
                        typeList.clear();
                        typeList.addAll(sortList);
                        typePopupWindow.showAtLocation(new TextView(this),Gravity.CENTER,0,0);
                        refreshTypeAdapter();
                    }
                }
                break;
            case 8:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("state")) {
                        // On success the picker closes, and its dismiss listener resets
                        // currentTypeId to 0.
                        if(typePopupWindow!=null){
                            typePopupWindow.dismiss();
                        }
                        ToastUtils.showCustomToast("设置成功！");
                    } else {
                        ToastUtils.showCustomToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showCustomToast("操作失败！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Backing list for MyTypeAdapter; cleared and refilled by each type-list response.
     */
    private List<ZhiShiKuTypeListBean.TypeItemBean> typeList = new ArrayList<ZhiShiKuTypeListBean.TypeItemBean>();

    /**
     * The adapter is created on first use and only notified after that; nothing happens before
     * creatTypePop has found lv_types.
     */
    private void refreshTypeAdapter() {
        if (lv_types != null) {
            if (typeAdatper == null) {
                typeAdatper = new MyTypeAdapter();
                lv_types.setAdapter(typeAdatper);
            } else {
                typeAdatper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows typeList as single-choice checkboxes whose checked state comes from currentTypeId
     * rather than from the CheckBox itself.
     */
    class MyTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeList.size();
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
            if (convertView == null) {
                // Rows are inflated only when no recycled view is given; child views are found
                // through MyUtils.getViewFromVH.
                convertView = getLayoutInflater().inflate(R.layout.activity_zhishiku_type_item_add, null);
            }
            TypeItemBean typeItemBean = typeList.get(position);
            TextView tv_groupname = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_groupname);
            View iv_grouphead = MyUtils.getViewFromVH(convertView, R.id.iv_grouphead);
            CheckBox cb_aszhishi = (CheckBox) MyUtils.getViewFromVH(convertView, R.id.cb_aszhishi);
            // Every bind sets the checked state explicitly, so a recycled row never keeps the
            // check from an earlier position.
            if (currentTypeId == typeItemBean.getSortId()) {
                cb_aszhishi.setChecked(true);
            } else {
                cb_aszhishi.setChecked(false);
            }
            cb_aszhishi.setTag(typeItemBean);
            cb_aszhishi.setOnClickListener(myTypeClickListener);
            iv_grouphead.setVisibility(View.GONE);
            tv_groupname.setText(typeItemBean.getSortNm());
            return convertView;
        }

    }

    /**
     * Checking a box makes its sortId current and redraws the list, which unchecks every other row
     * and gives single selection.
     */
    private View.OnClickListener myTypeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TypeItemBean typeItemBean = (TypeItemBean) v.getTag();
            currentTypeId = typeItemBean.getSortId();
            refreshTypeAdapter();
        }
    };

    private LinearLayout ll_commlist;

    private TextView tv_zang_num;

    /**
     * Fills the whole post view from itembean once the detail arrives; it must run after itembean
     * is set, and it builds the comment rows the same way refreshPristList does.
     */
    private void setData() {
        creatPop();
        View rl_http = findViewById(R.id.rl_http);
        TextView tv_username = (TextView) findViewById(R.id.tv_username);
        TextView tv_groupname = (TextView) findViewById(R.id.tv_groupname);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        String topiContent = itembean.getTopiContent();
        // Body text that is empty or blank per MyUtils hides the view; otherwise the body is also
        // made copyable.
        if (!MyUtils.isEmptyString(topiContent)) {
            tv_content.setText(topiContent);
            tv_content.setTag(R.id.tag_copy, topiContent);
            tv_content.setOnLongClickListener(myCopyLongClickListener);
        }else{
            tv_content.setVisibility(View.GONE);
        }
        tv_name.setText(itembean.getMemberNm());
        String groupNm = itembean.getGroupNm();
        // The group name is HTML-escaped before going into the font tag, so markup characters in
        // it show as text; a null name shows as "null".
        tv_groupname.setText(Html.fromHtml("来自于邻里圈:" + "<font color=#0082ce>" + TextUtils.htmlEncode(String.valueOf(groupNm)) + "</font>"));
        ComputeHeightGrideView gv_piclist = (ComputeHeightGrideView) findViewById(R.id.gv_piclist);
        int i = 0;
        // tpType "2" is a link post: it shows a tappable title row that opens the web page instead
        // of the title text and picture grid.
        if("2".equals(itembean.getTpType())){
            tv_username.setVisibility(View.GONE);
            gv_piclist.setVisibility(View.GONE);
            rl_http.setVisibility(View.VISIBLE);
            rl_http.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GardenSinglePostActivity.this,KnowLedgeWebActivity.class);
                    // KnowLedgeWebActivity receives "6" under "key" together with the title and
                    // the post's url.
                    intent.putExtra("key", "6");
                    intent.putExtra("title", itembean.getTopicTitle());
                    intent.putExtra("mUrl", itembean.getUrl());
                    startActivity(intent);
                }
            });
            TextView tv_http_title = (TextView) findViewById(R.id.tv_http_title);
            tv_http_title.setText(itembean.getTopicTitle());
        }else{
            rl_http.setVisibility(View.GONE);
            gv_piclist.setVisibility(View.VISIBLE);
            tv_username.setVisibility(View.VISIBLE);
            tv_username.setText(itembean.getTopicTitle());
            tv_username.setTag(R.id.tag_copy, itembean.getTopicTitle());
            tv_username.setOnLongClickListener(myCopyLongClickListener);
            List<PicList> picList = itembean.getPicList();
            if (picList != null) {
                // The array is built once with one entry per picture, prefixing the upload path,
                // so the viewer gets every url and the index that was tapped.
                final String[] urls = new String[picList.size()];

                for (i = 0; i < picList.size(); i++) {
                    urls[i] = "http://api.host.example:8092/cnlife/upload/" + picList.get(i).getPic();
                }
                gv_piclist.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GardenSinglePostActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });
                PicsAdapter picsAdapter = new PicsAdapter(this, picList);
                gv_piclist.setAdapter(picsAdapter);
            }
        }
        rl_zang_pinglun = findViewById(R.id.rl_zang_pinglun);
        CircleImageView iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
        tv_zang_num = (TextView) findViewById(R.id.tv_zang_num);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        // The time text comes from MyUtils.formatTime2 and the avatar from the same upload path
        // with the member's head file name.
        tv_time.setText(MyUtils.formatTime2(itembean.getTopicTime()));
        imageLoder.displayImage("http://api.host.example:8092/cnlife/upload/" + itembean.getMemberHead(), iv_userhead, options);
        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GardenSinglePostActivity.this, GardenUserHomePagerActivity.class);
                intent.putExtra("memberId", String.valueOf(itembean.getMemberId()));
                startActivity(intent);

            }
        });

        // Same join as in refreshPristList: praisers A, B and C show as "A,B,C" after the trailing
        // comma is cut.
        List<PraiseList> praiseList = itembean.getPraiseList();
        if (praiseList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (i = 0; i < praiseList.size(); i++) {
                stringBuffer.append(praiseList.get(i).getMemberNm());
                stringBuffer.append(",");
            }
            if (!TextUtils.isEmpty(stringBuffer)) {
                tv_zang_num.setVisibility(View.VISIBLE);
                tv_zang_line.setVisibility(View.VISIBLE);
                tv_zang_num.setText(stringBuffer.toString().substring(0, stringBuffer.length() - 1));
            } else {
                tv_zang_num.setText("");
                tv_zang_num.setVisibility(View.GONE);
                tv_zang_line.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_zang_line.setVisibility(View.INVISIBLE);
            tv_zang_num.setVisibility(View.GONE);

        }

        List<CommentItemBean> commentList = itembean.getCommentList();
        // This first check is overwritten by the next one, which alone decides the final
        // visibility.
        if (praiseList == null && commentList == null) {
            rl_zang_pinglun.setVisibility(View.GONE);
        } else {
            rl_zang_pinglun.setVisibility(View.VISIBLE);
        }

        // The area is hidden only when both lists exist and are empty; a null list counts as
        // visible here, unlike in refreshPristList.
        if (praiseList == null || praiseList.size() > 0 || commentList == null || commentList.size() > 0) {
            rl_zang_pinglun.setVisibility(View.VISIBLE);
        } else {
            rl_zang_pinglun.setVisibility(View.GONE);
        }

        // ll_commlist is stored in the field here so refreshPristList can reuse it.
        ll_commlist = (LinearLayout) findViewById(R.id.ll_commlist);

        ll_commlist.removeAllViews();

        if (commentList != null && commentList.size() > 0) {
            ll_commlist.setVisibility(View.VISIBLE);
            for (i = 0; i < commentList.size(); i++) {

                CommentItemBean commentItemBean = commentList.get(i);

                CCPTextView textView = new CCPTextView(GardenSinglePostActivity.this);

                textView.setGravity(Gravity.CENTER_VERTICAL);

                textView.setTag(R.id.tag_commbean, commentItemBean);
                textView.setTag(R.id.tag_copy, commentItemBean.getContent());
                textView.setOnLongClickListener(myCopyLongClickListener);
                textView.setOnClickListener(myClickListener);


                String memberNm = commentItemBean.getMemberNm();
                String s = ":" + commentItemBean.getContent();

                SpannableString comm_analyseString = textView.analyseString(memberNm + s);
                SpannableStringBuilder comm_sb = new SpannableStringBuilder(comm_analyseString);

                if (!MyUtils.isEmptyString(memberNm)) {

                    int length = memberNm.length();

                    comm_sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), 0, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                textView.setText(comm_sb);
                ll_commlist.addView(textView, -1, -2);

                List<RcBean> rcList = commentItemBean.getRcList();

                if (rcList != null && rcList.size() > 0) {

                    for (int j = 0; j < rcList.size(); j++) {

                        RcBean rcBean = rcList.get(j);

                        // Positions are assigned on first draw too, matching what refreshPristList
                        // does on redraws.
                        rcBean.setRcPosition(j);

                        CCPTextView rctextView = new CCPTextView(GardenSinglePostActivity.this);

                        rctextView.setGravity(Gravity.CENTER_VERTICAL);

                        rctextView.setTag(R.id.tag_commbean, commentItemBean);

                        rctextView.setTag(R.id.tag_rcbean, rcBean);

                        String rcMemberNm = rcBean.getMemberNm();
                        String rcNm = rcBean.getRcNm();
                        String rcText = ":" + rcBean.getContent();

                        SpannableString analyseString = rctextView.analyseString(rcMemberNm + "回复" + rcNm
                                + rcText);

                        SpannableStringBuilder sb = new SpannableStringBuilder(analyseString);

                        int length = 0;

                        if (!MyUtils.isEmptyString(rcMemberNm)) {

                            length = rcMemberNm.length();

                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), 0, length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }

                        if (!MyUtils.isEmptyString(rcNm)) {

                            int rcNmLength = rcNm.length();

                            // The "+ 2" skips the two characters of "回复" between the two names, as
                            // in refreshPristList.
                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0082CE")), length + 2,
                                    length + 2 + rcNmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        rctextView.setText(sb);
                        rctextView.setTag(R.id.tag_copy,rcBean.getContent());
                        rctextView.setOnLongClickListener(myCopyLongClickListener);
                        rctextView.setOnClickListener(myRcClickListener);
                        ll_commlist.addView(rctextView, -1, -2);
                    }
                }
            }

        } else {

            ll_commlist.setVisibility(View.GONE);

            tv_zang_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the views that register this activity as listener: send, emoji
        // toggle, like/comment popup and back.
        switch (v.getId()) {
            case R.id.bt_send:
                String content = et_repley.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // isReply with isSecondReply replies to the tapped reply's author; isReply
                    // alone replies to the comment's author; neither posts a top-level comment.
                    if (isReply) {
                        if(isSecondReply){
                            reply(content, rcBean.getMemberNm(), commentBean.getRcList(), commentBean.getCommentId(),rcBean.getMemberNm(),rcBean.getMemberId());
                        }else{
                            reply(content, commentBean.getMemberNm(), commentBean.getRcList(), commentBean.getCommentId(),commentBean.getMemberNm(),commentBean.getMemberId());
                        }
                    } else {
                        pingLun(content);
                    }
                } else {
                    ToastUtils.showCustomToast("内容不能为空！");
                }

                break;
            case R.id.iv_face:  //切换为表情
                MyUtils.hideIMM(v);
                // Toggles the emoji panel: mode 2 hides it when it is visible, mode 3 shows it
                // when it is hidden.
                setMode(mAppPanel.isPanelVisible() ? 2 : 3, false);
                break;
            case R.id.iv_zang_pinglun:
                int[] location = new int[2];
                iv_zang_pinglun.getLocationOnScreen(location);
                int x = location[0];
                // The popup is placed at the button's screen position, moved left by popXPosition
                // and up by 6 px plus 5 dp; with scale 2 that is 260 px left and 16 px up.
                int y = location[1] - 6;
                mPopupWindow.showAtLocation(iv_zang_pinglun, 0, x - popXPosition, (int) (y - 5 * scale));
                break;
            case R.id.comm_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmojiItemClick(int emojiid, String emojiName) {
        // Focusing the box first makes the emoji go into the reply input.
        et_repley.requestFocus();
        et_repley.setEmojiText(emojiName);
    }

    @Override
    public void onEmojiDelClick() {
        // Sends a DEL key-down through the input's connection, acting like one backspace press.
        et_repley.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

}
