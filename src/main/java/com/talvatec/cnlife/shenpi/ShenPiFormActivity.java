/*
 * Base screen for approval forms. A subclass supplies the layout, title and type through the
 * constructor and handles its own fields in initFields and putFields. It runs a picture grid
 * backed by the static Constans.publish_pics (at most 6 at the add buttons) and an approver grid
 * built from AddCurrentIds for this type, which AddShenPiRenActivity edits. commit checks the
 * subclass fields, then the approvers, then adds the shared parameters and one file part per
 * picture. On success it saves the selection, clears the shared picture lists, and opens
 * ShenPiDetialActivity as initiator. The shared picture lists are also cleared on back and on the
 * back button.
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
 * 出差、通用审批表单共用的部分：图片、审批人、提交（addAudit）及提交后打开审批详情。
 * 子类给出布局、标题、审批类型（auditTp，也是 AddCurrentIds 的表单类型）和自己的字段。
 */
public abstract class ShenPiFormActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * type is both the auditTp sent to the server and the key for AddCurrentIds.
     */
    private final int layout, type;
    private final String title;
    private ComputeHeightGrideView gv_pic;
    private ComputeHeightGrideView gv_person;
    /**
     * Delete-mode flags for the two grids; they are reset to false on add, on opening the picker
     * and in onResume.
     */
    private boolean isDelModel, isDelModel_Person;
    private ShenPi_PicAdatper picAdapter;
    private ShenPi_PersonAdatper personAdapter;
    private InputMethodManager imm;
    /**
     * 拍照获得的图址
     */
    private String paths;

    protected ShenPiFormActivity(int layout, String title, int type) {
        this.layout = layout;
        this.title = title;
        this.type = type;
    }

    /** 找出自己的字段 */
    protected abstract void initFields();

    /** 检查自己的字段并放进请求，不全时提示并返回 false */
    protected abstract boolean putFields(MyPostUtil creat);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFields so the subclass can find its views.
        setContentView(layout);
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText(title);
        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("提交");
        tv_top_right.setOnClickListener(this);
        initFields();
        initPersonAndPic();
    }

    private void initPersonAndPic() {
        imm = CloudLifeApplication.getImm();
        findViewById(R.id.rl_addpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constans.publish_pics.size() >= 6) {
                    ToastUtils.showCustomToast("最多只能添加6张图片");
                } else {
                    addPic(v);
                }
            }
        });
        gv_pic = (ComputeHeightGrideView) findViewById(R.id.gv_pic);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picture grid cells: 0..size-1 are pictures, size is the add cell and size+1
                // toggles delete mode; with no pictures any tap adds. For example, with 2
                // pictures, position 2 adds, 3 toggles, and 0 opens the viewer or deletes.
                int size = Constans.publish_pics.size();
                if (size <= 0) {
                    addPic(view);
                } else if (position == size) {
                    if (size >= 6) {
                        ToastUtils.showCustomToast("最多只能添加6张图片");
                    } else {
                        addPic(view);
                    }
                } else if (position == size + 1) {
                    // 进入或退出删除模式
                    isDelModel = !isDelModel;
                    refreshAdapter(isDelModel);
                } else if (isDelModel) {
                    // Removes by grid position, which matches the list index because pictures fill
                    // the first cells.
                    Constans.publish_pics.remove(position);
                    refreshAdapter(isDelModel);
                } else {
                    String[] urls = new String[size];
                    for (int i = 0; i < size; i++) {
                        urls[i] = "file://" + Constans.publish_pics.get(i);
                    }
                    Intent intent = new Intent(ShenPiFormActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        refreshAdapter(false);

        gv_person = (ComputeHeightGrideView) findViewById(R.id.gv_person);
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last two cells are add (count-2) and delete toggle (count-1), and with fewer
                // than 3 cells any tap opens the picker. For example, with count 5, position 3
                // opens the picker, 4 toggles, and 0–2 remove in delete mode or open the picker
                // otherwise.
                int count = parent.getAdapter().getCount();
                if (count < 3 || position == count - 2) {
                    toAddRenACT();
                } else if (position == count - 1) {
                    isDelModel_Person = !isDelModel_Person;
                    refreshPersonAdapter(isDelModel_Person);
                } else if (isDelModel_Person) {
                    personAdapter.removeItem(position);
                } else {
                    toAddRenACT();
                }
            }
        });
        refreshPersonAdapter(false);
    }

    private void toAddRenACT() {
        // Leaves delete mode so the grid is in normal mode when the form comes back.
        isDelModel_Person = false;
        Intent intent = new Intent(this, AddShenPiRenActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", "选择审批人");
        startActivity(intent);
    }

    private void addPic(View view) {
        isDelModel = false;
        refreshAdapter(isDelModel);
        // Hides the keyboard before the image source popup is shown.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Constans.pic_tag = 2;
        Constans.current.clear();
        Constans.current.addAll(Constans.publish_pics);
        MyPopWindowManager.getI().show(this, myImageBack, "", "");
    }

    /**
     * popWindow图片回调
     */
    private MyPopWindowManager.OnImageBack myImageBack = new MyPopWindowManager.OnImageBack() {

        @Override
        public void fromPhotoAlbum() {
            Constans.pic_tag = 2;
            Intent intent = new Intent(ShenPiFormActivity.this, PicFloderList_Activity.class);
            startActivityForResult(intent, 105);
        }

        @Override
        public void fromCamera() {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named after the current time in milliseconds inside DIR_IMAGE, and its
            // path is kept in paths, where the result handler picks it up.
            File fileFromc = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
            paths = fileFromc.getPath();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileFromc));
            startActivityForResult(openCameraIntent, 104);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera picture is added only with RESULT_OK and a known path, so a cancelled shot
        // leaves the list unchanged.
        if (requestCode == 104 && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            Constans.publish_pics.add(paths);
            refreshAdapter(false);
        }
        // The album request only refreshes the grid, whatever resultCode is.
        if (requestCode == 105) {
            refreshAdapter(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first call creates and attaches the adapter, and later calls only refresh it with the
     * delete flag.
     */
    private void refreshAdapter(boolean isDlt) {
        if (picAdapter == null) {
            picAdapter = new ShenPi_PicAdatper(this);
            gv_pic.setAdapter(picAdapter);
        } else {
            picAdapter.refreshAdapter(isDlt);
        }
    }

    private void refreshPersonAdapter(boolean isDlt) {
        if (personAdapter == null) {
            personAdapter = new ShenPi_PersonAdatper(this, AddCurrentIds.getI().getChoiseIds(type, true));
            gv_person.setAdapter(personAdapter);
        } else {
            personAdapter.refreshAdapter(isDlt);
        }
    }

    /**
     * Runs each time the form returns to the front, for example after the approver picker or the
     * viewer closes, so both grids are redrawn in normal mode.
     */
    @Override
    protected void onResume() {
        isDelModel = false;
        refreshAdapter(false);
        isDelModel_Person = false;
        refreshPersonAdapter(false);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The picture lists are static and shared, so they are cleared on leaving; the next form
        // then starts without these pictures.
        Constans.current.clear();
        Constans.publish_pics.clear();
        super.onBackPressed();
    }

    private void commit() {
        MyPostUtil creat = MyUtils.creat();
        // Subclass fields are checked first, so their toast shows before the missing-approver
        // toast.
        if (!putFields(creat)) {
            return;
        }
        List<BuMenListBean.MemberBean> persons = AddCurrentIds.getI().getChoiseIds(type, false);
        if (persons.size() <= 0) {
            ToastUtils.showCustomToast("请选择审批人");
            return;
        }
        creat.pS("token", SPUtils.getTK());
        creat.pS("auditTp", String.valueOf(type));
        // checkNm is the first approver, which is the first one tapped in the picker; memIds
        // carries all of them.
        creat.pS("checkNm", persons.get(0).getMemberNm());
        creat.pS("memIds", getIds(persons));
        // One part per picture, named file0, file1 and so on in list order.
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            File file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
            creat.pF("file" + i, file);
        }
        creat.post("http://server.example:8092/cnlife/web/addAudit", this, 1, this, true);
    }

    /**
     * 组合审批人Ids
     */
    private String getIds(List<BuMenListBean.MemberBean> persons) {
        // Each id is followed by a comma; for example, ids 3 and 7 give "3,7,".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < persons.size(); i++) {
            sb.append(persons.get(i).getMemberId()).append(",");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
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
        if (!MyUtils.isEmptyString(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing "state" or "auditNo" key throws JSONException and shows the generic
                // failure toast. On success the form finishes, so back from the details screen
                // does not return to the submitted form.
                if (jsonObject.getBoolean("state")) {
                    AddCurrentIds.getI().saveToDB(type);
                    Constans.current.clear();
                    Constans.publish_pics.clear();
                    ToastUtils.showCustomToast("提交成功");
                    Intent intent = new Intent(this, ShenPiDetialActivity.class);
                    intent.putExtra("needCheck", 2);
                    intent.putExtra("id", jsonObject.getString("auditNo"));
                    startActivity(intent);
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
