/*
 * Shows the members of one group in a grid loaded from the server, and lets the viewer open a
 * member's home page, remove members of a lower rank, or open a search screen to add people. The
 * grid holds the fetched members followed by currentCount extra action cells. Cell members.size()
 * toggles removal mode and cell members.size()+1 opens SearchActivity. Both server calls answer
 * through returnJsonResult, tagged 1 for the list and 2 for a removal. Each successful answer goes
 * through refreshAdapter, and the isDelModel flag is shared by the tap handler, back-key handling
 * and the adapter's rendering.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.SearchActivity;
import com.talvatec.cnlife.beans.GroupMemberItem;
import com.talvatec.cnlife.beans.GroupMemberListBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberListActivity extends BaseNoTitleActivity implements
        View.OnClickListener, MyPostUtil.OnJsonResultListener
{
    private GridView gv_members;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    /**
     * Stays null until the first successful list response; the adapter is only created after it is
     * set, since getCount and getView index into it directly.
     */
    private List<GroupMemberItem> members;
    private MyAdapter myAdapter;
    /**
     * True while removal mode is on; it is switched by the toggle cell, turned off before opening
     * search, and turned off by the back key.
     */
    private boolean isDelModel;
    private String groupid;
    /**
     * Only checked for emptiness here, to decide whether the two action cells appear; it is also
     * forwarded unchanged to SearchActivity.
     */
    private String role;
    /**
     * The viewer's role as a numeric string. A smaller number outranks a larger one, so a member
     * is removable only when currentrole is less than the member's role.
     */
    private String currentrole;
    /**
     * Extra cells after the members: 2 when a role was passed, otherwise 0. For example, 5 members
     * with a role give 7 cells, where position 5 is the toggle and position 6 is add.
     */
    private int currentCount;
    /**
     * Member whose removal request is in flight, kept so the tag-2 reply knows which entry to drop
     * from members.
     */
    private GroupMemberItem currentMemberBean;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);

        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        role = intent.getStringExtra("role");
        currentrole = intent.getStringExtra("currentrole");
        if (!MyUtils.isEmptyString(role))
        {
            currentCount = 2;
        }
        else
        {
            currentCount = 0;
        }
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsRound();
        initUI();
    }

    private void initUI()
    {
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("成员列表");

        gv_members = (GridView) findViewById(R.id.gv_members);
        gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Position members.size()+1 is the add cell. Removal mode is switched off first so
                // the grid is back to normal when the search screen returns.
                if (position == members.size() + 1 && myAdapter != null)
                {

                    isDelModel = false;
                    refreshAdapter();
                    Intent intent = new Intent(GroupMemberListActivity.this,
                            SearchActivity.class);
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("role", role);
                    // Started for a result so that onActivityResult can reload the list once
                    // members have been added.
                    startActivityForResult(intent, 0);


                }
                else if (position == members.size() && myAdapter != null)
                {

                    // Toggles removal mode and redraws, so that badges appear or vanish on every
                    // removable member.
                    if (isDelModel)
                    {
                        isDelModel = false;
                    }
                    else
                    {
                        isDelModel = true;
                    }

                    refreshAdapter();
                }
                else
                {

                    if (isDelModel)
                    {
                        currentMemberBean = members.get(position);
                        // Uses the same rank rule as the badge in getView; tapping a member that
                        // is not outranked in removal mode does nothing.
                        if (Integer.valueOf(currentrole) < Integer
                                .valueOf(currentMemberBean.getRole()))
                        {
                            delMember(String.valueOf(currentMemberBean
                                    .getMemberId()), currentMemberBean.getRole());
                        }

                    }
                    else
                    {
                        Intent intent = new Intent(
                                GroupMemberListActivity.this,
                                UserHomePagerActivity.class);
                        intent.putExtra("memberId", String.valueOf(members.get(position).getMemberId()));
                        startActivity(intent);
                    }
                }
            }
        });
        getMemberList();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 114 from the started screen triggers a reload; any other result leaves
        // the grid as it is.
        if (resultCode == 114)
        {
            getMemberList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key first leaves removal mode, so a second press is needed to close the
            // screen.
            if (isDelModel)
            {
                isDelModel = false;
                refreshAdapter();
            }
            else
            {
                finish();
            }
        }
        return false;
    }

    /**
     * The role sent here is the removed member's role, not the viewer's.
     */
    private void delMember(String memId, String role)
    {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("groupId", groupid);
        creat.pS("memId", memId);
        creat.pS("role", role);
        // Tag 2 routes the reply to the removal branch of returnJsonResult.
        creat.post("http://server.example:8092/cnlife/web/removeGroup", this, 2, this, true);
    }

    /**
     * Called on start, after a 114 result, and after an unparseable removal reply, so the grid can
     * be resynced with the server.
     */
    private void getMemberList()
    {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("groupId", groupid);
        creat.post("http://server.example:8092/cnlife/web/groupMemberList", this, 1, this, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.comm_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag)
    {
        // Empty responses are dropped silently, with no toast and no reload.
        if (!MyUtils.isEmptyString(json))
        {
            switch (tag)
            {
                case 1:
                {
                    GroupMemberListBean parseObject = JSON.parseObject(json,
                            GroupMemberListBean.class);
                    // When state is false the current list stays on screen unchanged.
                    if (parseObject.isState())
                    {
                        members = parseObject.getMembers();
                        if (members != null)
                        {
                            refreshAdapter();
                        }
                    }
                }
                break;
                case 2:
                    try
                    {
                        JSONObject object = new JSONObject(json);
                        if (object.getBoolean("state"))
                        {
                            // Drops the local entry instead of refetching the list.
                            // currentMemberBean was taken from members itself, so contains and
                            // remove find that same object.
                            if (members.contains(currentMemberBean))
                            {
                                members.remove(currentMemberBean);
                                refreshAdapter();
                            }

                        }
                        else
                        {
                            // On refusal the server's msg text is shown, and the list is left
                            // untouched.
                            ToastUtils.showCustomToast("" + object.getString("msg"));
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply that is not JSON or lacks the state key shows a failure toast
                        // and reloads the list.
                        ToastUtils.showCustomToast("删除失败");
                        getMemberList();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void refreshAdapter()
    {
        // The first call attaches the adapter; later calls only notify it, so the grid keeps its
        // scroll position.
        if (myAdapter == null)
        {
            myAdapter = new MyAdapter();
            gv_members.setAdapter(myAdapter);
        }
        else
        {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer members, currentCount, isDelModel and currentrole directly, so any change to
     * them shows only after refreshAdapter.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return members.size() + currentCount;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh view is inflated on each call and convertView is ignored, so no visibility
            // or colour state carries over between cells.
            convertView = getLayoutInflater().inflate(
                    R.layout.activity_group_member_list_itme, null);

            View iv_delmodel = convertView.findViewById(R.id.iv_delmodel);
            TextView tv_membername = (TextView) convertView
                    .findViewById(R.id.tv_membername);

            CircleImageView iv_userhead = (CircleImageView) convertView
                    .findViewById(R.id.iv_userhead);

            // Action cells show only an image; the badge and name are hidden.
            if (position == members.size() + 1)
            {
                iv_delmodel.setVisibility(View.INVISIBLE);
                tv_membername.setVisibility(View.INVISIBLE);
                iv_userhead.setImageResource(R.drawable.add_member);
            }
            else if (position == members.size())
            {
                iv_delmodel.setVisibility(View.INVISIBLE);
                tv_membername.setVisibility(View.INVISIBLE);
                iv_userhead.setImageResource(R.drawable._member);
            }
            else
            {
                GroupMemberItem itembean = members.get(position);
                // The badge shows only in removal mode and only for members the viewer outranks,
                // so visible badges match the cells a tap would remove.
                if (isDelModel && !MyUtils.isEmptyString(currentrole))
                {
                    if (Integer.valueOf(currentrole) < Integer.valueOf(itembean
                            .getRole()))
                    {
                        iv_delmodel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_delmodel.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    iv_delmodel.setVisibility(View.INVISIBLE);
                }

                // Roles "1" and "2" are drawn in red and all others in black; the colour is set on
                // every bind.
                if ("1".equals(itembean.getRole()) || "2".equals(itembean.getRole()))
                {
                    tv_membername.setTextColor(Color.RED);
                }
                else
                {
                    tv_membername.setTextColor(Color.BLACK);
                }
                tv_membername.setVisibility(View.VISIBLE);
                tv_membername.setText(itembean.getMemberNm());

                // The avatar URL is the upload base path with getMemberHead appended as is.
                imageLoder.displayImage(
                        "http://server.example:8092/cnlife/upload/" + itembean.getMemberHead(),
                        iv_userhead, options);
            }

            return convertView;
        }

    }
}
