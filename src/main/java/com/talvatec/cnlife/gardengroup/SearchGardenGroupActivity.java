/*
 * Searches groups by name and lets the user either open a group they already belong to or request
 * to join one. A query comes from the text field, through the keyboard action or the search icon,
 * and goes to GardenGroupHttpApi.searchGroup. Replies come back through returnJsonResult: tag 1
 * carries search results and tag 2 carries the join reply. Results are copied into groupList,
 * which both the lazily built CommonAdapter and the item click handler read, so refrehsAdapter
 * must run after every change to it. Emptying the field while it has focus also empties the
 * results.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.SearGardenGroupListBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchGardenGroupActivity extends BaseNoTitleActivity implements View.OnClickListener,
        MyPostUtil.OnJsonResultListener {
    private EditText et_content;
    private View iv_clean;
    /**
     * Tracks whether the search field has focus. The text watcher changes the clear button and
     * results only while this is true.
     */
    private boolean nameFocus;

    private ListView msearch_resultsLt;
    /**
     * Placeholder for an empty result, hidden at the end of initUI.
     */
    private ImageView msec_show_whennodata;

    /**
     * Backing list for the result rows; list positions index straight into it.
     */
    private List<SearGardenGroupListBean.GroupItem> groupList = new ArrayList<SearGardenGroupListBean.GroupItem>();

    private CommonAdapter myAdapter;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);

        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsRound();

        initUI();
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);

        findViewById(R.id.ima_caogaosuosou).setOnClickListener(this);

        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(this);

        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setOnFocusChangeListener(new EditTextCleanHintListener());
        et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_content.setOnEditorActionListener(enterListener);
        // A View holds one focus change listener, so this one replaces the
        // EditTextCleanHintListener set above. It does the hint handling itself and also drives
        // the clear button.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The hint is captured when the listener is built, before any focus change has blanked
            // it, so it can be restored later.
            private final CharSequence originalHint = et_content.getHint();

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edit = (EditText) v;
                String str = edit.getText().toString().trim();
                // On focus the hint is blanked and the clear button appears only if the trimmed
                // text is non-empty. On focus loss the hint comes back and the button is hidden.
                if (hasFocus) {
                    et_content.setHint("");
                    if (!(TextUtils.isEmpty(str))) {
                        iv_clean.setVisibility(View.VISIBLE);
                    }
                } else {
                    et_content.setHint(originalHint);
                    iv_clean.setVisibility(View.INVISIBLE);
                }
                nameFocus = hasFocus;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus handler, this checks the untrimmed text. For example, "  "
                // still shows the clear button.
                if (nameFocus) {
                    if (TextUtils.isEmpty(s)) {
                        iv_clean.setVisibility(View.INVISIBLE);
                        // Emptying the field also drops old results, so the list never shows
                        // matches for text that is gone.
                        groupList.clear();
                        refrehsAdapter();
                    } else
                        iv_clean.setVisibility(View.VISIBLE);
                }
            }
        });

        ((TextView) findViewById(R.id.comm_title)).setText("搜索");

        msearch_resultsLt = (ListView) findViewById(R.id.search_resultsLt);

        msearch_resultsLt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SearGardenGroupListBean.GroupItem itemBean = groupList.get(position);
                String role = itemBean.getRole();
                // An empty role is treated as not being a member, so the user is asked to confirm
                // a join request. Otherwise the group page opens with the group's id, name, role,
                // head and easemobgid.
                if (TextUtils.isEmpty(role)) {
                    MyDialogManager.getI().showWithClickDialog(SearchGardenGroupActivity.this, "是否申请加入",
                            new MyDialogManager.OnCancle() {

                                @Override
                                public void sure() {
                                    join(String.valueOf(itemBean.getGroupId()));
                                }

                                @Override
                                public void cancle() {
                                }
                            });
                } else {
                    Intent intent = new Intent(SearchGardenGroupActivity.this, GardenGroupDongtaiActivity.class);
                    intent.putExtra("groupid", String.valueOf(itemBean.getGroupId()));
                    intent.putExtra("groupname", itemBean.getGroupNm());
                    intent.putExtra("role", String.valueOf(itemBean.getRole()));
                    intent.putExtra("headurl", itemBean.getGroupHead());
                    intent.putExtra("easemobgid", itemBean.getEasemobgid());
                    startActivity(intent);
                }
            }
        });

        msec_show_whennodata = (ImageView) findViewById(R.id.sec_show_whennodata);
        msec_show_whennodata.setVisibility(View.GONE);
    }

    private void search(String name) {
        // Tag 1 marks search replies in returnJsonResult.
        GardenGroupHttpApi.searchGroup(name, this, 1, this, true);
    }

    private void join(String groupid) {
        // Tag 2 marks join replies in returnJsonResult.
        GardenGroupHttpApi.joinGroup(groupid, this, 2, this, true);
    }

    /**
     * Starts a search on the search, send or done actions, or on an Enter key-down. It returns
     * true for every event, so the editor's default handling is always consumed.
     */
    private TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Trimming makes whitespace-only input count as empty. For example, "   " only
                // shows the warning toast.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast("搜索内容不能为空！");
                } else {
                    search(content);
                }
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_caogaosuosou:
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast("搜索内容不能为空！");
                } else {
                    search(content);
                }
                break;
            case R.id.iv_clean:
                // Setting empty text fires afterTextChanged, which clears the results only if the
                // field has focus.
                et_content.setText("");
                break;
            case R.id.comm_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // Empty replies are ignored, as are unknown tags.
        if (!MyUtils.isEmptyString(json)) {
            switch (tag) {
                case 1:
                    try {
                        // If state is false, the list and screen stay as they were. Any exception
                        // while parsing or copying shows the generic warning.
                        SearGardenGroupListBean parseObject = JSON.parseObject(json, SearGardenGroupListBean.class);
                        if (parseObject.isState()) {
                            List<SearGardenGroupListBean.GroupItem> empList = parseObject.getEmpList();
                            groupList.clear();
                            groupList.addAll(empList);

                            refrehsAdapter();
                        }
                    } catch (Exception e) {
                        ToastUtils.showWarn();
                    }
                    break;
                case 2:
                    try {
                        // The join reply's msg is shown as is; a reply without msg falls back to
                        // the generic warning.
                        JSONObject jsonObject = new JSONObject(json);
                        ToastUtils.showCustomToast(jsonObject.getString("msg"));
                    } catch (Exception e) {
                        ToastUtils.showWarn();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates and attaches the adapter on the first call and only notifies it afterwards. Nothing
     * happens before the list view has been found.
     */
    private void refrehsAdapter() {
        if (msearch_resultsLt != null) {
            if (myAdapter == null) {
                myAdapter = new CommonAdapter(this, R.layout.activity_worker_group_item) {

                    @Override
                    public void getView(View convertView, int position) {
                        SearGardenGroupListBean.GroupItem groupItem = groupList.get(position);

                        MyUtils.getViewFromVH(convertView, R.id.rl_content);
                        View iv_ispublic = MyUtils.getViewFromVH(convertView, R.id.iv_ispublic);
                        // Only the value "1" shows the public marker; any other value, including
                        // null, hides it.
                        if ("1".equals(groupItem.getIsOpen())) {
                            iv_ispublic.setVisibility(View.VISIBLE);
                        } else {
                            iv_ispublic.setVisibility(View.GONE);
                        }
                        CircleImageView iv_grouphead = (CircleImageView) MyUtils.getViewFromVH(convertView,
                                R.id.iv_grouphead);
                        TextView tv_groupname = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_groupname);
                        View iv_ispingbi = MyUtils.getViewFromVH(convertView, R.id.iv_ispingbi);
                        // The other marker is always hidden in search results.
                        iv_ispingbi.setVisibility(View.GONE);
                        TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
                        TextView tv_membernum = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_membernum);
                        TextView tv_groupdes = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_groupdes);
                        tv_groupdes.setText(groupItem.getGroupDesc());

                        tv_groupname.setText(groupItem.getGroupNm());
                        // The member count is wrapped in parentheses, for example 12 becomes
                        // "(12)".
                        tv_membernum.setText("(" + groupItem.getGroupNum() + ")");
                        tv_time.setText(MyUtils.formatTime2(groupItem.getCreatime()));

                        // The head image URL is the server's upload path with getGroupHead()
                        // appended.
                        imageLoder.displayImage("http://app.example:8092/cnlife/upload/" + groupItem.getGroupHead(),
                                iv_grouphead, options);
                    }

                    @Override
                    public int getCount() {
                        // Row count follows groupList, so the list shows exactly the current
                        // results.
                        return groupList.size();
                    }
                };
                msearch_resultsLt.setAdapter(myAdapter);
            } else {
                // 刷新适配器
                myAdapter.notifyDataSetChanged();
            }
        }
    }
}
