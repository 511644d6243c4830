/*
 * Collects a reimbursement request (category, amount, expense details, up to six photos and one or
 * more approvers) and posts it as a multipart form. Chosen photos live in the shared static list
 * Constans.publish_pics, filled by the camera (request 104) or an album picker (request 105),
 * while approvers come from AddCurrentIds under type 2. Both grids are redrawn from that shared
 * state on every resume and after each picture result. Each grid has a normal mode and a delete
 * mode switched by a trailing cell. A successful reply saves the approver choice, clears the photo
 * list and opens the detail screen with the returned audit number.
 */
package com.talvatec.cnlife.shenpi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请报销
 */
public class AddBaoXiaoActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * Photo grid: positions 0 to size-1 are photos, position size is the add cell and position
     * size+1 switches delete mode, as read by the click handler below.
     */
    private ComputeHeightGrideView gv_pic;
    private ComputeHeightGrideView gv_person;
    private EditText et_baoxiao_type, et_money, et_mingxi;
    /**
     * Delete-mode flags for the two grids; onResume and the add paths reset them to false.
     */
    private boolean isDelModel, isDelModel_Person;
    private ShenPi_PicAdatper picAdapter;
    private ShenPi_PersonAdatper personAdapter;
    /**
     * 拍照获得的图址
     */
    private String paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bao_xiao);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("我的报销");
        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("提交");
        tv_top_right.setOnClickListener(this);
        et_baoxiao_type = (EditText) findViewById(R.id.et_baoxiao_type);
        et_money = (EditText) findViewById(R.id.et_money);
        et_mingxi = (EditText) findViewById(R.id.et_mingxi);
        initPersonAndPic();
    }

    /**
     * Used only to hide the soft keyboard before the picture chooser opens.
     */
    private InputMethodManager imm;

    private void initPersonAndPic() {
        imm = CloudLifeApplication.getImm();
        findViewById(R.id.rl_addpic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the camera/album chooser directly, without the keyboard hiding,
                // delete-mode reset and Constans setup that addPic performs first.
                MyPopWindowManager.getI().show(AddBaoXiaoActivity.this, myImageBack, "", "");
            }

        });
        gv_pic = (ComputeHeightGrideView) findViewById(R.id.gv_pic);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // With no photos every tap adds a picture. Example with 3 photos: positions 0 to 2
                // view the photo (or delete it in delete mode), position 3 adds one and position 4
                // switches delete mode.
                int size = Constans.publish_pics.size();
                if (isDelModel) {
                    if (size > 0) {
                        if (position == size) {
                            // Caps the list at six photos; the add cell stays visible but only
                            // shows a toast once six are chosen.
                            if (size >= 6) {
                                ToastUtils.showCustomToast("最多只能添加6张图片");
                            } else {
                                addPic(view);
                            }
                        } else if (position == size + 1) {
                            isDelModel = false;
                        } else {
                            // Removes straight from the shared list, and delete mode stays on, so
                            // several photos can be removed in a row before the redraw on the next
                            // line.
                            Constans.publish_pics.remove(position);
                        }
                    } else {
                        addPic(view);
                    }
                    refreshAdapter(isDelModel);
                } else {
                    if (size <= 0) {
                        addPic(view);
                    } else {
                        if (size == position) {
                            if (size >= 6) {
                                ToastUtils.showCustomToast("最多只能添加6张图片");
                            } else {
                                addPic(view);
                            }
                        } else if (size + 1 == position) {
                            // 进入删除模式
                            isDelModel = true;
                            refreshAdapter(isDelModel);
                        } else {
                            String[] urls = new String[size];
                            for (int i = 0; i < size; i++) {
                                urls[i] = "file://" + Constans.publish_pics.get(i);
                            }
                            Intent intent = new Intent(AddBaoXiaoActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        refreshAdapter(false);

        gv_person = (ComputeHeightGrideView) findViewById(R.id.gv_person);
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position is checked against the adapter's cell count: the last cell switches
                // delete mode and, in delete mode, the second-to-last adds an approver. With fewer
                // than 3 cells every tap opens the approver chooser.
                int count = arg0.getAdapter().getCount();
                if (isDelModel_Person) {
                    if (count >= 3) {
                        if (position == count - 2) {
                            toAddRenACT();
                        } else if (position == count - 1) {
                            isDelModel_Person = false;
                            refreshPersonAdapter(isDelModel_Person);
                        } else {
                            // Only reachable in delete mode; the mode stays on for further
                            // removals.
                            personAdapter.removeItem(position);
                        }
                    } else {
                        toAddRenACT();
                    }
                } else {
                    if (count >= 3) {
                        if (position == count - 1) {
                            isDelModel_Person = true;
                            refreshPersonAdapter(isDelModel_Person);
                        } else {
                            toAddRenACT();
                        }
                    } else {
                        toAddRenACT();
                    }
                }
            }
        });
        refreshPersonAdapter(false);

    }

    /**
     * Type 2 matches the key used with AddCurrentIds in this class; the new selection is shown
     * when onResume refreshes the person grid.
     */
    private void toAddRenACT() {
        isDelModel_Person = false;
        Intent i = new Intent(this, AddShenPiRenActivity.class);
        i.putExtra("type", 2);
        i.putExtra("title", "选择审批人");
        startActivity(i);
    }

    /**
     * Leaves delete mode, hides the keyboard, sets pic_tag to 2 and seeds Constans.current with
     * the photos already chosen before opening the chooser.
     */
    private void addPic(View v) {
        isDelModel = false;
        refreshAdapter(isDelModel);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        Constans.pic_tag = 2;
        Constans.current.clear();
        if (Constans.publish_pics.size() > 0) {
            Constans.current.addAll(Constans.publish_pics);
        }
        MyPopWindowManager.getI().show(this, myImageBack, "", "");
    }

    /**
     * popWindow图片回调
     */
    private MyPopWindowManager.OnImageBack myImageBack = new MyPopWindowManager.OnImageBack() {

        @Override
        public void fromPhotoAlbum() {
            // For request 105, onActivityResult only redraws, whatever the result code, so any
            // selection must already be in Constans.publish_pics when this screen returns.
            Constans.pic_tag = 2;
            Intent intent = new Intent(AddBaoXiaoActivity.this, PicFloderList_Activity.class);
            startActivityForResult(intent, 105);
        }

        @Override
        public void fromCamera() {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current time in milliseconds. Its path is kept in paths
            // because onActivityResult needs it to add the captured photo.
            File fileFromc = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
            paths = fileFromc.getPath();
            Uri imageUri = Uri.fromFile(fileFromc);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, 104);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 104) {
            // A cancelled capture (result not RESULT_OK) leaves the photo list unchanged.
            if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
                Constans.publish_pics.add(paths);
                refreshAdapter(false);
            }
        }
        if (requestCode == 105) {
            refreshAdapter(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshAdapter(boolean isDlt) {
        // The first call creates the adapter and ignores isDlt; later calls pass the mode to the
        // existing adapter.
        if (picAdapter == null) {
            picAdapter = new ShenPi_PicAdatper(this);
            gv_pic.setAdapter(picAdapter);
        } else {
            picAdapter.refreshAdapter(isDlt);
        }
    }

    private void refreshPersonAdapter(boolean isDlt) {
        if (personAdapter == null) {
            // Built once from getChoiseIds(2, true); later calls only pass the delete mode to this
            // adapter.
            personAdapter = new ShenPi_PersonAdatper(this, AddCurrentIds.getI().getChoiseIds(2, true));
            gv_person.setAdapter(personAdapter);
        } else {
            personAdapter.refreshAdapter(isDlt);
        }
    }

    @Override
    protected void onResume() {
        // Returning from either chooser always shows both grids in normal mode with the current
        // shared selections.
        isDelModel = false;
        refreshAdapter(false);
        isDelModel_Person = false;
        refreshPersonAdapter(false);
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Clears the shared photo lists so the next request starts empty; approvers held in
        // AddCurrentIds are not cleared here.
        Constans.current.clear();
        Constans.publish_pics.clear();
        super.onBackPressed();
    }

    private void commit() {
        // Checks category, amount, details and approvers in that order; the first missing one
        // shows a toast and stops. The amount is sent as trimmed text without numeric checks.
        String type = et_baoxiao_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showCustomToast("请填写报销类别");
            return;
        }
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showCustomToast("请填写报销金额");
            return;
        }
        String mingxi = et_mingxi.getText().toString().trim();
        if (TextUtils.isEmpty(mingxi)) {
            ToastUtils.showCustomToast("请填写费用明细");
            return;
        }
        if (AddCurrentIds.getI().getChoiseIds(2, false).size() <= 0) {
            ToastUtils.showCustomToast("请选择审批人");
            return;
        }
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("dsc", mingxi);
        creat.pS("auditData", money);
        creat.pS("auditTp", "2");
        // checkNm carries only the first chosen approver's name, while memIds carries all of their
        // IDs.
        creat.pS("checkNm", AddCurrentIds.getI().getChoiseIds(2, false).get(0).getMemberNm());
        creat.pS("memIds", getIds());
        creat.pS("tp", type);
        // Each photo becomes its own part, named by its index; two photos give file0 and file1.
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            File file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
            creat.pF("file" + i, file);
        }
        // The reply comes back through returnJsonResult with tag 1.
        creat.post("http://server.example:8092/cnlife/web/addAudit", AddBaoXiaoActivity.this, 1,
                AddBaoXiaoActivity.this, true);
    }

    /**
     * 组合审批人Ids
     */
    private String getIds() {
        // Appends a comma after every member ID, so IDs 7 and 9 give "7,9,". commit has already
        // ensured the list is not empty.
        StringBuffer sb = new StringBuffer();
        List<BuMenListBean.MemberBean> lis = AddCurrentIds.getI().getChoiseIds(2, false);
        for (int i = 0; i < lis.size(); i++) {
            sb.append(lis.get(i).getMemberId());
            sb.append(",");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back button clears the same shared photo lists as onBackPressed before
        // finishing.
        switch (v.getId()) {
            case R.id.comm_back:
                Constans.current.clear();
                Constans.publish_pics.clear();
                finish();
                break;
            case R.id.tv_top_right:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply is ignored without feedback. A missing state, auditNo or msg key throws
        // JSONException, which shows the generic failure toast.
        if (!MyUtils.isEmptyString(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean state = jsonObject.getBoolean("state");
                if (state) {
                    // Saves the type 2 approver choice and clears the photos before leaving for
                    // the detail screen.
                    AddCurrentIds.getI().saveToDB(2);
                    Constans.publish_pics.clear();
                    String auditNo = jsonObject.getString("auditNo");
                    ToastUtils.showCustomToast("提交成功");
                    Intent i = new Intent(this, ShenPiDetialActivity.class);
                    i.putExtra("needCheck", 2);
                    i.putExtra("id", auditNo);
                    startActivity(i);
                    finish();
                } else {
                    ToastUtils.showCustomToast(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                ToastUtils.showCustomToast("操作失败！请重试");
            }
        }
    }
}
