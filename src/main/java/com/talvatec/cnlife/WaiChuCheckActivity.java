/*
 * Extends the check-in screen for outings with work content, a remark and up to six pictures.
 * Picture paths live in the shared list Constans.publish_pics, which is cleared on create, after a
 * successful submit and on destroy. The grid, the camera and album results, and addFields all read
 * or change that list. The base hooks are overridden to use this layout and record type "2", to
 * require work content and attach each picture, to reset the form after submitting, and to open a
 * detail screen for a tapped record.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.shenpi.ShenPi_PicAdatper;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;

/**
 * 外出反馈：工作内容、备注、图片和定位的地点；下面列出我的外出记录，点开看详情
 */
public class WaiChuCheckActivity extends QianDaoActivity {

    private EditText ckin_et_workinfo, et_bz;
    private ShenPi_PicAdatper picAdapter;
    private boolean isDelModel;
    /**
     * 拍照获得的图址
     */
    private String paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared static list is cleared before super.onCreate, so neither the base setup nor
        // the grid sees paths left by earlier use.
        Constans.publish_pics.clear();
        super.onCreate(savedInstanceState);
        ckin_et_workinfo = (EditText) findViewById(R.id.ckin_et_workinfo);
        et_bz = (EditText) findViewById(R.id.et_bz);
        ComputeHeightGrideView gv_xc = (ComputeHeightGrideView) findViewById(R.id.gv_xc);
        picAdapter = new ShenPi_PicAdatper(this);
        gv_xc.setAdapter(picAdapter);
        gv_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = Constans.publish_pics.size();
                // The handler reads grid positions this way: 0 to size-1 are pictures, size is the
                // add cell and size+1 is the delete toggle. For example, with 2 pictures, position
                // 2 adds a picture and position 3 toggles delete mode.
                if (position == size) {
                    // Six pictures is the cap; at that count the add cell is refused.
                    if (size >= 6) {
                        ToastUtils.showCustomToast("最多只能添加6张图片");
                    } else {
                        isDelModel = false;
                        picAdapter.refreshAdapter(false);
                        Constans.pic_tag = 2;
                        // The current choices are copied into Constans.current before the picker
                        // popup opens.
                        Constans.current.clear();
                        Constans.current.addAll(Constans.publish_pics);
                        MyPopWindowManager.getI().show(WaiChuCheckActivity.this, myImageBack, "", "");
                    }
                } else if (position == size + 1) {
                    isDelModel = !isDelModel;
                    picAdapter.refreshAdapter(isDelModel);
                } else if (isDelModel) {
                    // In delete mode, a tap removes that picture and redraws the grid, staying in
                    // delete mode.
                    Constans.publish_pics.remove(position);
                    picAdapter.refreshAdapter(isDelModel);
                } else {
                    String[] urls = new String[size];
                    for (int i = 0; i < size; i++) {
                        urls[i] = "file://" + Constans.publish_pics.get(i);
                    }
                    Intent intent = new Intent(WaiChuCheckActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wai_chu_check;
    }

    @Override
    protected String getCheckTp() {
        return "2";
    }

    @Override
    protected boolean addFields(MyPostUtil creat) {
        String job = ckin_et_workinfo.getText().toString().trim();
        if (TextUtils.isEmpty(job)) {
            ToastUtils.showCustomToast("请填写工作内容");
            return false;
        }
        creat.pS("jobContent", job);
        creat.pS("remark", et_bz.getText().toString().trim());
        // Each picture is attached as its own file part, named file0, file1 and so on in list
        // order.
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            File file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
            creat.pF("file" + i, file);
        }
        return true;
    }

    @Override
    protected void onCheckinDone() {
        // The form and picture list are reset so the next outing starts empty; the base class then
        // reloads the records.
        ckin_et_workinfo.setText("");
        et_bz.setText("");
        Constans.publish_pics.clear();
        isDelModel = false;
        picAdapter.refreshAdapter(false);
        ToastUtils.showCustomToast("提交成功");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Intent intent = new Intent(this, WaiChuDetialActivity.class);
        // The record id is passed as an int; getIntValue gives 0 when the row has no id.
        intent.putExtra("id", row.getIntValue("id"));
        startActivity(intent);
    }

    private MyPopWindowManager.OnImageBack myImageBack = new MyPopWindowManager.OnImageBack() {
        @Override
        public void fromPhotoAlbum() {
            Constans.pic_tag = 2;
            Intent intent = new Intent(WaiChuCheckActivity.this, PicFloderList_Activity.class);
            // onActivityResult only redraws the grid for request 105; it reads no data from the
            // album result.
            startActivityForResult(intent, 105);
        }

        @Override
        public void fromCamera() {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo file is named from the current time in milliseconds. Its path is kept in
            // paths so the result handler can add it.
            File fileFromc = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
            paths = fileFromc.getPath();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileFromc));
            startActivityForResult(openCameraIntent, 104);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera path is added only when the capture succeeded; cancelling leaves the list
        // unchanged.
        if (requestCode == 104 && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            Constans.publish_pics.add(paths);
        }
        // Either request redraws the grid, whatever the result code.
        if (requestCode == 104 || requestCode == 105) {
            picAdapter.refreshAdapter(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Both shared static lists are emptied, so they hold nothing from this screen once it
        // closes.
        Constans.current.clear();
        Constans.publish_pics.clear();
        super.onDestroy();
    }
}
