/*
 * Shows an existing advert record for editing, found by the "id" extra, and lets the user resubmit
 * or delete it. onCreate reads the "id" and "notice_tp" extras. initView then switches the layout
 * between a link form with one cover image (notice_tp "31") and a text form with a photo grid
 * (notice_tp "32"). getData posts for the detail, and its callback stores advert and calls setData
 * to fill the fields. Downloaded pictures are saved again as local JPEG files, so mypiclist and
 * link_file refer to files on the device that upDateBanner can attach; new images arrive through
 * the popup's fromCamera and fromPhotoAlbum callbacks and come back in onActivityResult under
 * request codes 104, 105 and 120.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.beans.NewsDetailBean;
import com.talvatec.cnlife.cutimage.CutImageActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnImageBack so that MyPopWindowManager.show(this, this, ...) can call back into
 * fromCamera and fromPhotoAlbum on this activity.
 */
public class NoAuditActivity extends BaseNoTitleActivity implements MyPopWindowManager.OnImageBack {

    private TextView                          tv_bar_title;
    private MyAdapter                         adapter;
    private GridView                          photo_gridview;
    /**
     * Paths of the local image files shown in the grid, in display order. The adapter adds one add
     * cell after them, and upDateBanner uploads each one as file0, file1 and so on.
     */
    private ArrayList<String>                 mypiclist = new ArrayList<String>();

    /**
     * Path the camera was told to write to in fromCamera. It is read when request 104 returns,
     * because the capture intent writes the photo to this file instead of putting it in the
     * result.
     */
    private String                            paths;
    private InputMethodManager                imm;
    private EditText                          edit_title, edit_content, edit_link;    //标题和描述，广告连接
    private ImageView iv_link_ico;       //链接的图片
    private View                              line_link_bottom;                       //云广告链接下边的下划线
    /**
     * The single image sent as "file" for notice_tp "31". It is set from a downloaded picture in
     * setData or from the cropped bitmap on request 120, and it is left out of the upload while
     * null.
     */
    private File                              link_file;                              // 连接图片
    private String                            id;
    private ImageLoader                       imageLoder;
    private DisplayImageOptions               options;
    private String                            notice_tp;
    /**
     * Detail payload stored by getData; setData runs only when it is non-null.
     */
    private NewsDetailBean.Attr.Advert        advert;
    private TextView tv_tips;//审核信息
    private LinearLayout ll_link,ll_content;//链接和内容父视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_audit);

        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        imm = CloudLifeApplication.getImm();

        // Both extras drive the rest of the screen: id is sent as notice_id in every request, and
        // notice_tp chooses which form is shown and which fields are checked.
        id = getIntent().getStringExtra("id");
        notice_tp = getIntent().getStringExtra("notice_tp");

        // initView must run before getData, because the detail callback writes into the views that
        // initView looks up.
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        tv_bar_title = (TextView) findViewById(R.id.comm_title);
        tv_bar_title.setText("发布企业秀");
        ImageView tv_bar_right = (ImageView) findViewById(R.id.iv_top_right);
        tv_bar_right.setVisibility(View.GONE);

        edit_title = (EditText) findViewById(R.id.edit_title);
        ll_link = (LinearLayout) findViewById(R.id.ll_link);
        edit_link = (EditText) findViewById(R.id.edit_link);
        photo_gridview = (GridView) findViewById(R.id.photo_gridview);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        edit_content = (EditText) findViewById(R.id.edit_content);

        line_link_bottom = findViewById(R.id.line_link_bottom);
        iv_link_ico = (ImageView) findViewById(R.id.iv_link_ico);
        iv_link_ico.setOnClickListener(this);

        // 初始化显示照片信息
        adapter = new MyAdapter();
        photo_gridview.setAdapter(adapter);

        tv_tips = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.tv_put).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);

        // Only "31" and "32" change visibility; any other value leaves the layout's defaults.
        if (notice_tp.equals("31")) {
            ll_link.setVisibility(View.VISIBLE);
            iv_link_ico.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            photo_gridview.setVisibility(View.GONE);
            line_link_bottom.setVisibility(View.VISIBLE);
        } else if (notice_tp.equals("32")) {
            iv_link_ico.setVisibility(View.GONE);
            ll_link.setVisibility(View.GONE);
            line_link_bottom.setVisibility(View.GONE);
            photo_gridview.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        // attachpath is a base prefix. Each image URL is built as base + picture attachpath + "/"
        // + attachname + attachtype, so base "B" with "img", "a1" and ".jpg" gives "Bimg/a1.jpg".
        String attachpath = advert.getAttachpath();
        final NewsDetailBean.Attr.Advert.News news = advert.getNews();
        List<NewsDetailBean.Attr.Advert.News.PicList> picList = news.getPicList();

        edit_title.setText(news.getTitle());//设置标题
        // The review note replaces the tips text only when the server sent one; otherwise the
        // layout's text stays.
        if(!TextUtils.isEmpty(news.getVerifydesc())){
            tv_tips.setText(news.getVerifydesc());
        }
        //设置内容或链接
        if (notice_tp.equals("31")) {
            edit_link.setText(advert.getNews().getContent());
        } else if (notice_tp.equals("32")) {
            edit_content.setText(news.getContent());
        }
        //添加图片
        if (picList != null) {
            // Each picture is downloaded asynchronously, so files join mypiclist in the order the
            // downloads finish, not necessarily in picList order.
            for (int i=0;i<picList.size();i++){
                NewsDetailBean.Attr.Advert.News.PicList picList1 = picList.get(i);
                final String imgUrl = attachpath+picList1.getAttachpath()+"/"+picList1.getAttachname()+picList1.getAttachtype();
                // j is a final copy of i for use inside the callback, where it becomes a prefix of
                // the generated file name, e.g. 0 + name for the first picture and 1 + name for
                // the second.
                final int j = i;
                imageLoder.loadImage(imgUrl, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        String fileName = j+ MyUtils.getFileName();//生成文件名
                        File file = new File(Constans.DIR_FILES, fileName);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // The bitmap is written out as a JPEG at quality 100, so the edit form
                            // can upload it again as a local file.
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // For a link advert, each downloaded image also becomes the cover: it is
                        // shown in iv_link_ico and stored as link_file. With several pictures, the
                        // last download to finish wins.
                        if(notice_tp.equals("31")){
                            ILUtil.displayImage(imgUrl,iv_link_ico);
                            link_file = file;
                        }
                        mypiclist.add(file.getPath());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.iv_link_ico:
                //选择图片
                Constans.pic_tag= 1;
                // The popup reports the user's choice through fromCamera or fromPhotoAlbum on this
                // activity.
                MyPopWindowManager.getI().show(this, this, "", "");
                break;
            case R.id.tv_put:
                //上传修改数据
                upDateBanner();
                break;
            case R.id.tv_delete:
                //删除数据
                MyDialogManager.getI().showWithClickDialog(this, "确定要删除该活动吗？", new MyDialogManager.OnCancle() {
                    @Override
                    public void sure() {
                        deleteBanner();
                    }

                    @Override
                    public void cancle() {
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 修改数据
     */
    private void upDateBanner() {
        // All three fields are read and trimmed up front, but only the title and the field that
        // matches notice_tp are checked. The title must be non-empty for any type, the link for
        // "31", and the content plus at least one picture for "32".
        final String title = edit_title.getText().toString().trim();
        final String link = edit_link.getText().toString().trim();
        final String content = edit_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showCustomToast("标题不可为空");
        } else {
            // Parameters are queued on the builder while the type-specific checks are still
            // running; an early return drops the builder without posting it.
            MyPostUtil my = MyUtils.creat();
            my.pS("token", SPUtils.getTK());
            my.pS("notice_id", id);
            // notice_tp is sent twice, once as news_tp and once as notice_tp.
            my.pS("news_tp",notice_tp);
            my.pS("title", title);
            my.pS("notice_tp", notice_tp);
            if (notice_tp.equals("31")) {
                if (TextUtils.isEmpty(link)) {
                    ToastUtils.showCustomToast("链接不可为空");
                    return;
                } else {
                    if(link_file!=null){
                        // The cover is optional on update; without link_file, only the text fields
                        // are sent.
                        my.pF("file", link_file);
                    }
                    my.pS("content", link);
                }
            } else if (notice_tp.equals("32")) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast("内容不可为空");
                    return;
                } else {
                    if (mypiclist.size() == 0) {
                        ToastUtils.showCustomToast("请添加广告图片");
                        return;
                    }
                    my.pS("content", content);
                    // Each picture goes in its own part named after its index in mypiclist, so two
                    // pictures give file0 and file1.
                    for (int i = 0; i < mypiclist.size(); i++) {
                        File file = MyUtils.getImageFileFromPath(mypiclist.get(i));
                        my.pF("file"+i,file);

                    }
                }
            }
            // On success the activity returns RESULT_OK with the id so the caller can refresh,
            // then closes through onBackPressed. On failure the server's info message is shown and
            // the form stays open.
            my.post("https://www.service.example/yqfw/updateAd.do", new MyPostUtil.OnJsonResultListener() {

                @Override
                public void returnJsonResult(String json, int tag) {
                    Gson gson = new Gson();
                    BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
                    if (bannerBean.getStatus()) {
                        ToastUtils.showCustomToast(bannerBean.getInfo());
                        Intent intent = new Intent();
                        intent.putExtra("id",id);
                        setResult(RESULT_OK,intent);
                        onBackPressed();
                    } else {
                        ToastUtils.showCustomToast(bannerBean.getInfo());
                    }
                }
            }, 0, this, true);
        }
    }

    /**
     * Sends only token and notice_id. Its response handling matches upDateBanner, so the caller
     * gets the same RESULT_OK with id after either an edit or a delete.
     */
    private void deleteBanner() {
        MyPostUtil my = MyUtils.creat();
        my.pS("token", SPUtils.getTK());
        my.pS("notice_id", id);
        my.post("https://www.service.example/yqfw/deleteAdvert.do", new MyPostUtil.OnJsonResultListener() {

            @Override
            public void returnJsonResult(String json, int tag) {
                Gson gson = new Gson();
                BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
                if (bannerBean.getStatus()) {
                    ToastUtils.showCustomToast(bannerBean.getInfo());
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                } else {
                    ToastUtils.showCustomToast(bannerBean.getInfo());
                }
            }
        }, 0, this, true);
    }

    /**
     * Hands the image path to CutImageActivity; the cropped result comes back under request 120 as
     * a byte array extra named "bitmap".
     */
    public void startPhotoZoom(String path) {
        Intent intent = new Intent(this, CutImageActivity.class);
        intent.putExtra("path", path);
        // 启动裁剪程序
        startActivityForResult(intent, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 104 is the camera capture, and the photo is at paths, not in data. For "31" the
        // photo goes on to cropping; for any other type it is appended straight to the grid.
        if (requestCode == 104) {
            //添加图片
            if (notice_tp.equals("31")){
                //企业秀
                if (!TextUtils.isEmpty(paths)) {
                    if (resultCode == RESULT_OK && !MyUtils.isEmptyString(paths)) {
                        startPhotoZoom(paths);
                    }
                }
            }else if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
                //活动
                mypiclist.add(paths);
                adapter.notifyDataSetChanged();
            }
        }
        // Request 105 is the album picker, which returns its choice through static fields instead
        // of the intent. Constans.headUrl holds a single image for "31". Otherwise
        // Constans.publish_pics holds the selection, which replaces mypiclist rather than being
        // appended.
        if (requestCode == 105) {
            if (notice_tp.equals("31") && !TextUtils.isEmpty(Constans.headUrl)) {
                //企业秀
                //相册选择单张图片
                startPhotoZoom(Constans.headUrl);
            }else if (Constans.publish_pics.size() > 0) {
                //相册选择多张图片
                mypiclist.clear();
                mypiclist.addAll(Constans.publish_pics);
                adapter.notifyDataSetChanged();
            }
        }
        // Request 120 is the crop result. The cropped bitmap becomes both the preview and a new
        // link_file, replacing any cover that setData downloaded.
        if (requestCode == 120 && data != null) {
            // 对照片进行处理
            byte[] bis = data.getByteArrayExtra("bitmap");
            if (bis != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
                        bis.length);
                iv_link_ico.setImageBitmap(bitmap);
                if (bitmap != null) {
                    link_file = MyUtils.getImageFileFromBitmap(bitmap, MyUtils.getTimeAsName() + ".jpg");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fromCamera() {
        // 调用相机
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp gives each capture its own file name. The path is kept in
        // paths because the 104 result does not carry it.
        File fileFromc = new File(Constans.DIR_IMAGE, System.currentTimeMillis() + ".jpg");
        paths = fileFromc.getPath();
        Uri imageUri = Uri.fromFile(fileFromc);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 104);
    }

    @Override
    public void fromPhotoAlbum() {
        // Cleared here so that request 105 can tell a fresh single pick from a value left over
        // from an earlier one.
        Constans.headUrl = "";
        Intent intent = new Intent(this, PicFloderList_Activity.class);
        startActivityForResult(intent, 105);
    }

    private void getData() {
        // Without an id nothing is fetched and the form stays empty. In the callback, an empty
        // response is ignored, and a false status shows the server's message.
        if (!TextUtils.isEmpty(id)) {
            MyPostUtil my = MyUtils.creat();
            my.pS("token", SPUtils.getTK());
            my.pS("notice_id", id);
            my.post("https://www.service.example/yqfw/adDetail.do", new MyPostUtil.OnJsonResultListener() {
                @Override
                public void returnJsonResult(String json, int tag) {
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        NewsDetailBean newsDetailBean = gson.fromJson(json, NewsDetailBean.class);
                        if (newsDetailBean.getStatus()) {
                            advert = newsDetailBean.getAttr().getAdvert();// 详情页
                            if (advert != null) {
                                setData();//动态设置UI
                            }
                        } else {
                            ToastUtils.showCustomToast(newsDetailBean.getInfo());
                        }
                    }
                }
            }, 0, this, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Constans.publish_pics and Constans.current are static lists shared with the picker, so
        // they are emptied here and a later screen that reads them starts from an empty list.
        Constans.publish_pics.clear();
        Constans.current.clear();
        super.onDestroy();
    }

    /**
     * Shows every path in mypiclist followed by one add cell, so the grid has size + 1 cells; two
     * pictures give three cells, with the add cell at position 2.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mypiclist.size() + 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call without using convertView, so each cell gets
            // fresh listeners bound to its own position.
            View inflate = getLayoutInflater().inflate(R.layout.simple_imageview, null);
            ImageView iv_simple = (ImageView) inflate.findViewById(R.id.iv_simple);
            final ImageView iv_delpic = (ImageView) inflate.findViewById(R.id.iv_delpic);
            if (position == mypiclist.size()) {
                iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.add_square));
                iv_delpic.setVisibility(View.GONE);
            } else {
                iv_delpic.setVisibility(View.VISIBLE);

                String sourcePath = mypiclist.get(position);
                iv_simple.setTag(sourcePath);
                imageLoder.displayImage("file://" + sourcePath, iv_simple, options);
            }
            iv_simple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mypiclist.size()) {
                        // 添加一张空图片并点击添加时
                        if (mypiclist.size() >= 3) {
                            ToastUtils.showCustomToast("最多只能选3张图片！");
                        } else {
                            // The soft keyboard is closed before the popup opens.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            // The current selection is copied into the shared Constans.current
                            // list before the popup opens; onDestroy empties that list again.
                            Constans.pic_tag = 4;
                            Constans.current.clear();
                            Constans.current.addAll(mypiclist);
                            Log.e("current.size()", "=" + Constans.current.size());
                            MyPopWindowManager.getI().show(NoAuditActivity.this, NoAuditActivity.this, "", "");
                        }
                    }
                }
            });
            iv_delpic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the picture at the position captured when the cell was built.
                    // notifyDataSetChanged then rebuilds every cell, so each cell's captured
                    // position matches the list again.
                    mypiclist.remove(position);// 删除这条数据
                    adapter.notifyDataSetChanged();// 刷新
                }
            });
            return inflate;
        }
    }
}
