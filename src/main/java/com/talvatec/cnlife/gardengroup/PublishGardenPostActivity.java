/*
 * Lets the user write a post with a title, an optional body and up to six images, then uploads it
 * to a group. The chosen image paths live in the shared static list Constans.publish_pics. The
 * grid adapter reads that list directly, so every change to it is followed by refreshAdapter().
 * Images come from the camera (request 104, with the target path stored in paths before launch) or
 * from a folder picker (request 105); the MyPopWindowManager popup leads to one of these through
 * the fromCamera or fromPhotoAlbum callback. publish() sends the fields and image files, and the
 * reply is handled in returnJsonResult under tag 1. Both back paths clear the shared lists, and a
 * successful post clears publish_pics.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子
 */
public class PublishGardenPostActivity extends BaseNoTitleActivity implements View.OnClickListener,
        MyPopWindowManager.OnImageBack, MyPostUtil.OnJsonResultListener {
    /**
     * File path the camera is told to write to. It is set in fromCamera before the capture starts
     * and read in onActivityResult for request 104, because the path is not taken from the result
     * intent.
     */
    private String paths;

    private GridView gv_publish_pics;

    private MyAdapter adapter;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;

    /**
     * Button that toggles delete mode; refreshAdapter hides it whenever no image is selected.
     */
    private View iv_delpic;

    private InputMethodManager imm;

    /**
     * When true, tapping a grid cell removes that image instead of opening the viewer, and each
     * cell shows its delete marker. It is reset to false before sharing, adding images or
     * publishing.
     */
    private boolean isDelModel;

    /**
     * Read from the launching intent; sent as tpId when publishing and passed on to the share
     * screen together with groupname.
     */
    private String groupid;
    private String groupname;

    private EditText et_biaoti;
    private EditText et_neirong;

    /**
     * Most recently created instance, assigned in onCreate and returned by getInstance().
     */
    private static PublishGardenPostActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_post);

        instance = this;

        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();

        imm = CloudLifeApplication.getImm();

        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        groupname = intent.getStringExtra("groupname");

        initUI();
    }

    public static PublishGardenPostActivity getInstance() {
        return instance;
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        findViewById(R.id.iv_addpic).setOnClickListener(this);

        iv_delpic = findViewById(R.id.iv_delpic);
        iv_delpic.setOnClickListener(this);

        findViewById(R.id.iv_share).setOnClickListener(this);

        TextView comm_title = (TextView) findViewById(R.id.comm_title);
        comm_title.setText(groupname);

        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setOnClickListener(this);
        tv_top_right.setText("发布");

        et_biaoti = (EditText) findViewById(R.id.et_biaoti);
        et_biaoti.setOnFocusChangeListener(new EditTextCleanHintListener());

        et_neirong = (EditText) findViewById(R.id.et_neirong);
        et_neirong.setOnFocusChangeListener(new EditTextCleanHintListener());

        gv_publish_pics = (GridView) findViewById(R.id.gv_publish_pics);
        // Must run after both iv_delpic and gv_publish_pics are looked up, because refreshAdapter
        // touches both.
        refreshAdapter();

        // A grid position is also an index into Constans.publish_pics, because the adapter's
        // getCount and getView read that list.
        gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isDelModel) {
                    String[] urls = new String[Constans.publish_pics.size()];
                    for (int i = 0; i < Constans.publish_pics.size(); i++) {
                        urls[i] = "file://" + Constans.publish_pics.get(i);
                    }

                    Intent intent = new Intent(PublishGardenPostActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                } else {
                    // Removal shifts later images down by one index. refreshAdapter then redraws
                    // the grid and hides the delete toggle once the list is empty; delete mode
                    // itself stays on.
                    Constans.publish_pics.remove(position);
                    refreshAdapter();
                }
            }

        });
    }

    /**
     * Keeps the delete toggle and the grid in step with Constans.publish_pics. The adapter is
     * created and attached on the first call, and later calls only notify it. Callers run this
     * after any change to the list or to isDelModel.
     */
    private void refreshAdapter() {
        if (Constans.publish_pics.size() <= 0) {
            iv_delpic.setVisibility(View.GONE);
        } else {
            iv_delpic.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new MyAdapter();
            gv_publish_pics.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera photo is added only when the capture returned RESULT_OK and a path was
        // prepared, so a cancelled capture leaves the list unchanged.
        if (requestCode == 104 && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            Constans.publish_pics.add(paths);
            refreshAdapter();
        }
        // For the album picker the result code is not checked; the grid is just redrawn from the
        // shared list.
        if (requestCode == 105) {
            refreshAdapter();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Clearing both shared lists keeps the next compose screen from starting with this
        // session's selection.
        Constans.current.clear();
        Constans.publish_pics.clear();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                // Same cleanup as onBackPressed, for the title-bar back button.
                Constans.current.clear();
                Constans.publish_pics.clear();
                finish();
                break;
            case R.id.iv_share:
                isDelModel = false;
                refreshAdapter();

                // The target class comes from shareActivity(), so a subclass can swap in another
                // share page.
                Intent intent = new Intent(this, shareActivity());
                intent.putExtra("groupid", groupid);
                intent.putExtra("groupname", groupname);
                startActivity(intent);
                break;
            case R.id.iv_addpic:
                // Six images is the limit, and it is checked before the picker opens; with six
                // paths already chosen, only the toast appears.
                if (Constans.publish_pics.size() >= 6) {
                    ToastUtils.showCustomToast("最多只能选6张图片！");
                    return;
                }
                isDelModel = false;
                refreshAdapter();

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Before the popup is shown, Constans.current is rebuilt as a copy of the already
                // chosen paths; it stays empty when nothing is chosen yet.
                Constans.pic_tag = 2;
                Constans.current.clear();
                if (Constans.publish_pics.size() > 0) {
                    Constans.current.addAll(Constans.publish_pics);
                }
                // This activity is passed as the OnImageBack listener, which is how the choice
                // leads to fromCamera or fromPhotoAlbum.
                MyPopWindowManager.getI().show(this, this, "", "");
                break;
            case R.id.iv_delpic:
                if (isDelModel) {
                    isDelModel = false;
                } else {
                    isDelModel = true;
                }
                refreshAdapter();
                break;
            case R.id.tv_top_right:
                // Delete mode is turned off before sending, so the grid shows the images normally
                // while the request runs.
                isDelModel = false;
                refreshAdapter();
                publish();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the title, then sends it. An empty title or one longer than 15 characters stops
     * with a toast; for example, 16 characters are rejected and 15 pass. The body is optional and
     * is left out when empty.
     */
    private void publish() {
        String biaoti = et_biaoti.getText().toString();
        String neirong = et_neirong.getText().toString();

        if (TextUtils.isEmpty(biaoti)) {
            ToastUtils.showCustomToast("标题不能为空！");
            return;
        }
        if (biaoti.length() > 15) {
            ToastUtils.showCustomToast("标题不能超过15个字");
            return;
        }

        // The request object comes from MyUtils.creat(), and each field is handed to pS under the
        // key the server reads.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("tpType", "0");
        creat.pS("tpId", groupid);
        creat.pS("opctype", "1");
        creat.pS("topicTitle", biaoti);
        if (!TextUtils.isEmpty(neirong)) {
            creat.pS("topiContent", neirong);
        }
        // publishTp is "2" when at least one image is attached and "1" otherwise. Images are added
        // under keys file0, file1, and so on in list order, so three images give file0 to file2.
        if (Constans.publish_pics.size() > 0) {
            // 有图片
            creat.pS("publishTp", "2");
            for (int i = 0; i < Constans.publish_pics.size(); i++) {
                File file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
                creat.pF("file" + i, file);
            }
        } else {
            // 没图片
            creat.pS("publishTp", "1");
        }

        // The endpoint comes from topicUrl(), so a subclass can post elsewhere. The reply arrives
        // in returnJsonResult with tag 1.
        creat.post(topicUrl(), this, 1, this, true);
    }

    /** 分享网址的页面：邻里圈 */
    protected Class<?> shareActivity() {
        return GardenShareUrlActivity.class;
    }

    /** 发帖的地址：邻里圈 */
    protected String topicUrl() {
        return "http://app.example:8092/cnlife/web/addTopic_yqfw";
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // Empty replies are ignored without a message, and only tag 1 is handled.
        if (!MyUtils.isEmptyString(json)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean throws JSONException when state is missing, which falls into
                        // the generic failure toast below.
                        boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            ToastUtils.showCustomToast("发布成功！");
                            Constans.publish_pics.clear();
                            // Result code 106 tells the calling screen that the post went through.
                            setResult(106);
                            finish();
                        } else {
                            ToastUtils.showCustomToast("发布失败！" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showCustomToast("发布失败！");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holds no data of its own and reads Constans.publish_pics on every call, so
     * notifyDataSetChanged is enough after a list change. getItem and getItemId return fixed
     * placeholder values.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Constans.publish_pics.size();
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
            // A new cell is inflated on each call and convertView is ignored, so every cell's
            // delete marker always reflects the current isDelModel.
            View inflate = getLayoutInflater().inflate(R.layout.simple_imageview, null);
            ImageView iv_simple = (ImageView) inflate.findViewById(R.id.iv_simple);
            ImageView iv_delpic = (ImageView) inflate.findViewById(R.id.iv_delpic);
            if (isDelModel) {
                iv_delpic.setVisibility(View.VISIBLE);
            } else {
                iv_delpic.setVisibility(View.GONE);
            }
            String sourcePath = Constans.publish_pics.get(position);

            iv_simple.setTag(sourcePath);
            imageLoder.displayImage("file://" + sourcePath, iv_simple, options);
            return inflate;
        }
    }

    @Override
    public void fromCamera() {
        // The photo file is named after the current time in milliseconds plus ".jpg" inside
        // Constans.DIR_IMAGE. Its file Uri goes in EXTRA_OUTPUT so the camera writes there, and
        // paths remembers it for onActivityResult.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File so = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
        paths = so.getPath();
        Uri u = Uri.fromFile(so);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(openCameraIntent, 104);
    }

    @Override
    public void fromPhotoAlbum() {
        // Constans.headUrl is reset to empty before the folder picker opens; its result returns as
        // request 105.
        Constans.headUrl = "";
        Intent intent = new Intent(this, PicFloderList_Activity.class);
        startActivityForResult(intent, 105);
    }
}
