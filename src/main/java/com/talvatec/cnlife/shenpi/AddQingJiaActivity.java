/*
 * Builds and submits a leave request: the user picks a leave type from a popup list, start and end
 * dates, a day count, a reason, up to six photos and one or more approvers, then everything is
 * posted as one form with file parts. Photos live in the shared static list Constans.publish_pics,
 * which the album screen and the camera result both fill; approvers come from the AddCurrentIds
 * singleton under key 1, which AddShenPiRenActivity edits. onResume refreshes both grids so
 * selections made on those screens appear on return. The back paths clear the shared photo lists,
 * and a successful server reply opens the detail screen for the new request number.
 */
package com.talvatec.cnlife.shenpi;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.MyDatePickerDialog;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的请假
 */
public class AddQingJiaActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * Created once by the first refreshAdapter call; after that it is only asked to redraw, in
     * normal or delete mode.
     */
    private ShenPi_PicAdatper picAdapter;
    /**
     * True while the photo grid is in delete mode, where tapping a photo removes it instead of
     * opening the viewer; onResume and addPic always reset it to false.
     */
    private boolean isDelModel;
    private boolean isDelModel_Person;
    /**
     * File path handed to the camera for the next shot; onActivityResult adds it to the photo list
     * only when the camera returns RESULT_OK.
     */
    private String paths;

    private InputMethodManager imm;
    private ComputeHeightGrideView gv_pic;
    private ComputeHeightGrideView gv_person;
    private ShenPi_PersonAdatper personAdapter;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_type;
    /**
     * Kept beside the shown text so each date dialog can compare a new pick against the other end
     * of the range.
     */
    private Date startDate;
    private Date endDate;
    private MyTypeAdapter typeAdatper;

    /**
     * Leave types offered in the popup; the chosen string is sent unchanged as the tp field.
     */
    private String[] typeList = new String[]{"事假", "病假", "年假", "调休", "婚嫁", "产假", "陪产假", "路途假", "其他"};
    private EditText et_liyou;
    private EditText et_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shen_pi);
        // The popup is built before initUI, and its confirm handler reads tv_type only when it is
        // clicked, by which time initUI has set it.
        creatTypePop();
        initUI();
    }

    private void initUI() {
        initPersonAndPic();
        findViewById(R.id.rl_leixing).setOnClickListener(this);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
        findViewById(R.id.comm_back).setOnClickListener(this);
        TextView tv_tile = (TextView) findViewById(R.id.comm_title);
        tv_tile.setText("我的请假");
        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("提交");
        tv_top_right.setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_type = (TextView) findViewById(R.id.tv_type);
        et_liyou = (EditText) findViewById(R.id.et_liyou);
        et_num = (EditText) findViewById(R.id.et_num);
    }

    /**
     * Wires both grids. The click handlers read cell positions by this layout: photo cells
     * 0..size-1, then an add cell at position size, then a delete toggle at size+1.
     */
    private void initPersonAndPic() {
        imm = CloudLifeApplication.getImm();//获取输入键盘

        findViewById(R.id.rl_addpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopWindowManager.getI().show(AddQingJiaActivity.this, myImageBack, "", "");
            }
        });

        gv_pic = (ComputeHeightGrideView) findViewById(R.id.gv_pic);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 2 photos, positions 0 and 1 are photos, 2 adds a photo and 3
                // toggles delete mode.
                int size = Constans.publish_pics.size();
                if (isDelModel) {
                    if (size > 0) {
                        if (position == size) {
                            // The limit is checked before opening the picker so the list never
                            // grows past six from here.
                            if (size >= 6) {
                                ToastUtils.showCustomToast("最多只能添加6张图片");
                            } else {
                                addPic(view);
                            }
                        } else if (position == (size + 1)) {
                            isDelModel = false;
                        } else {
                            // Removes straight from the shared list; refreshAdapter below then
                            // redraws the grid without it.
                            Constans.publish_pics.remove(position);
                        }
                    } else {
                        // With no photos yet any tap adds, since only the add cell is acted on.
                        addPic(view);
                    }
                    //更新适配器
                    refreshAdapter(isDelModel);
                } else {
                    if (size > 0) {
                        if (size == position) {
                            if (size >= 6) {
                                ToastUtils.showCustomToast("最多只能添加6张图片");
                            } else {
                                //添加图片
                                addPic(view);
                            }
                        } else if (size + 1 == position) {
                            isDelModel = true;
                            //更新适配器
                            refreshAdapter(isDelModel);
                        } else {
                            //大图查看
                            String[] urls = new String[size];
                            for (int i = 0; i < size; i++) {
                                urls[i] = "file://" + Constans.publish_pics.get(i);
                            }
                            Intent intent = new Intent(AddQingJiaActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    } else {
                        addPic(view);
                    }
                }
            }
        });


        //更新适配器
        refreshAdapter(false);


        gv_person = (ComputeHeightGrideView) findViewById(R.id.gv_person);
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counts from the adapter, so the last two cells are taken as the add and
                // delete-toggle cells; with count 5, position 3 adds, 4 toggles and 0 to 2 are
                // approvers.
                int count = parent.getAdapter().getCount();
                if (isDelModel_Person) {
                    // Fewer than three cells means no approver is chosen yet, so any tap opens the
                    // picker.
                    if (count >= 3) {
                        if (position == (count - 2)) {
                            toAddRenACT();
                        } else if (position == (count - 1)) {
                            isDelModel_Person = false;
                            //更新适配器
                            refreshPersonAdapter(isDelModel_Person);
                        } else {
                            // The adapter removes the approver itself; no redraw is requested
                            // here.
                            personAdapter.removeItem(position);
                        }
                    } else {
                        toAddRenACT();
                    }
                } else {
                    if (count >= 3) {
                        // Outside delete mode only the toggle cell is special; approver cells and
                        // the add cell all open the picker.
                        if (position == (count - 1)) {
                            isDelModel_Person = true;
                            //更新适配器
                            refreshPersonAdapter(isDelModel_Person);
                        } else {
                            //添加人员
                            toAddRenACT();
                        }
                    } else {
                        //添加人员
                        toAddRenACT();
                    }
                }
            }
        });

        //更新适配器
        refreshPersonAdapter(false);
    }

    private void toAddRenACT() {
        // Leaves delete mode first so the grid is in normal mode when onResume redraws it on
        // return.
        isDelModel_Person = false;
        Intent intent = new Intent(AddQingJiaActivity.this, AddShenPiRenActivity.class);
        // Key 1 matches the key used with AddCurrentIds in this class, so the picker edits the
        // same selection list this screen reads.
        intent.putExtra("type", 1);
        intent.putExtra("title", "选择审批人");
        startActivity(intent);
    }


    //添加图片
    private void addPic(View view) {
        // Leaves delete mode before opening the picker so the grid is normal when photos come
        // back.
        isDelModel = false;
        //更新适配器
        refreshAdapter(isDelModel);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Marks the picture flow for the shared album screens, and Constans.current is seeded with
        // the photos already chosen so the album can show them as selected.
        Constans.pic_tag = 2;
        Constans.current.clear();
        if (Constans.publish_pics.size() > 0) {
            Constans.current.addAll(Constans.publish_pics);
        }
        MyPopWindowManager.getI().show(AddQingJiaActivity.this, myImageBack, "", "");
    }

    private MyPopWindowManager.OnImageBack myImageBack = new MyPopWindowManager.OnImageBack() {
        @Override
        public void fromPhotoAlbum() {
            // Set again here because the popup is also shown from rl_addpic without going through
            // addPic.
            Constans.pic_tag = 2;
            // 从相册获取
            Intent intent = new Intent(AddQingJiaActivity.this, PicFloderList_Activity.class);
            // Request code 105 is matched in onActivityResult; the album screen writes into
            // Constans.publish_pics itself, so only a redraw is needed on return.
            startActivityForResult(intent, 105);
        }

        @Override
        public void fromCamera() {
            //系统相机拍照
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 用于保存调用相机拍照后所生成的文件
            File tempFile = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");

            // 跳转到调用系统相机
            paths = tempFile.getPath();
            // The camera writes the full image to this file URI; the path is kept in paths for the
            // 104 result.
            Uri imageUri = Uri.fromFile(tempFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, 104);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 104：相机拍照返回
        if (requestCode == 104 && !TextUtils.isEmpty(paths)) {
            // A cancelled shot adds nothing, although paths keeps the old value until the next
            // camera launch overwrites it.
            if (resultCode == RESULT_OK) {
                // 获得图片的uri
                Constans.publish_pics.add(paths);
                //更新适配器
                refreshAdapter(false);
            }
        }

        // 105：相册选图返回
        if (requestCode == 105) {
            // Redraws for any result code, since the album screen may have changed the shared list
            // either way.
            refreshAdapter(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The parameter shadows the field; the first call only creates and attaches the adapter and
     * ignores the mode, and later calls pass the mode on.
     */
    private void refreshAdapter(boolean isDelModel) {

        if (picAdapter == null) {
            picAdapter = new ShenPi_PicAdatper(AddQingJiaActivity.this);
            gv_pic.setAdapter(picAdapter);
        } else {
            picAdapter.refreshAdapter(isDelModel);
        }

    }

    /**
     * On first use the adapter is built over the live approver list from AddCurrentIds under key
     * 1; later calls just redraw it in the given mode.
     */
    private void refreshPersonAdapter(boolean isDelModel) {

        if (personAdapter == null) {
            personAdapter = new ShenPi_PersonAdatper(AddQingJiaActivity.this, AddCurrentIds.getI().getChoiseIds(1, true));
            gv_person.setAdapter(personAdapter);
        } else {
            personAdapter.refreshAdapter(isDelModel);
        }

    }


    /**
     * Runs after returning from the album, camera or approver screens, so both grids leave delete
     * mode and show the current shared selections.
     */
    @Override
    protected void onResume() {
        isDelModel = false;
        refreshAdapter(isDelModel);
        isDelModel_Person = false;
        refreshPersonAdapter(isDelModel_Person);
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Clears the shared photo lists so the next screen that uses them starts empty.
        Constans.current.clear();
        Constans.publish_pics.clear();
        super.onBackPressed();
    }

    // 选择请假类型的pop
    private PopupWindow typePopupWindow;
    private ListView lv_types;
    /**
     * The type ticked in the popup but not yet confirmed; it is reset to empty on confirm, cancel
     * and every dismiss, so each opening starts with nothing ticked.
     */
    private String cuttentType;

    @SuppressWarnings("deprecation")
    private void creatTypePop() {
        View typePopAV = getLayoutInflater().inflate(R.layout.dialog_zhishiku_types, null);
        typePopAV.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs a ticked type; otherwise the popup stays open with a prompt.
                if (MyUtils.isEmptyString(cuttentType)) {
                    ToastUtils.showCustomToast("请勾选类型");
                } else {
                    tv_type.setText(cuttentType);
                    cuttentType = "";
                    typePopupWindow.dismiss();
                }
            }
        });
        typePopAV.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cuttentType = "";
                typePopupWindow.dismiss();
            }
        });
        lv_types = (ListView) typePopAV.findViewById(R.id.lv_types);
        // 创建一个PopupWindow
        typePopupWindow = new PopupWindow(typePopAV,
                (int) (CloudLifeApplication.getScreenWidth() * 0.7),
                (int) (CloudLifeApplication.getScreenHeight() * 0.6),
                true);
        // A background drawable is set, which PopupWindow needs for an outside touch or back key
        // to dismiss it.
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cuttentType = "";
            }
        });
    }

    /**
     * Does nothing until creatTypePop has found the list view; the adapter is made once and later
     * only notified.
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
     * Draws one row per entry in typeList with a checkbox; the checked state comes only from
     * cuttentType, so at most one row shows ticked.
     */
    class MyTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeList.length;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used; rows read typeList by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_zhishiku_type_item_add, null);
            }
            // Views are looked up through MyUtils.getViewFromVH on a possibly recycled row, so
            // every field is set again for each position.
            final String type =typeList[position];
            TextView tv_groupname = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_groupname);
            MyUtils.getViewFromVH(convertView, R.id.iv_grouphead).setVisibility(View.GONE);
            CheckBox cb_aszhishi = (CheckBox) MyUtils.getViewFromVH(convertView, R.id.cb_aszhishi);

            // Sets the state on every bind because recycled rows keep the checkbox state of the
            // row they last showed.
            if (!TextUtils.isEmpty(cuttentType) && type.equals(cuttentType)) {
                cb_aszhishi.setChecked(true);
            } else {
                cb_aszhishi.setChecked(false);
            }
            // The tag carries the row's type string to the shared click listener.
            cb_aszhishi.setTag(type);
            cb_aszhishi.setOnClickListener(myCheckClickListener);
            tv_groupname.setText(type);
            return convertView;
        }
    }

    /**
     * Ticking a box makes its type the only selection and unticking clears it; the list is then
     * redrawn so any other ticked row clears.
     */
    private View.OnClickListener myCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                //已选中
                cuttentType = (String) v.getTag();
            } else {
                cuttentType = "";
            }
            refreshTypeAdapter();
        }
    };


    private void showStarData() {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        MyDatePickerDialog mpick_dialog = new MyDatePickerDialog(this
                , new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Date pickedDate = new Date(year, monthOfYear, dayOfMonth);
                // Months from DatePicker are 0-based, so 1 is added for the shown text; for
                // example year 2024, month 0, day 5 gives 2024-1-5.
                String starttime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                String endtime = tv_end_time.getText().toString();
                // The order check runs only once an end date exists and the two texts differ, so
                // picking the same day as the end is accepted.
                if (endDate != null && pickedDate != null && !endtime.equals(starttime)) {
                    // A start on or after the end is rejected and neither the field nor the text
                    // changes.
                    if (!endDate.after(pickedDate)) {
                        MyDialogManager.getI().showWarnDialog(AddQingJiaActivity.this, "开始时间不能比结束时间晚");
                        return;
                    }
                }
                startDate = pickedDate;
                if (tv_start_time != null)
                    tv_start_time.setText(starttime);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));

        mpick_dialog.show();
        // Replaces the positive button after show, giving it the label OK and the dialog itself as
        // its listener.
        mpick_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", mpick_dialog);

    }

    private void showEndData() {
        Calendar c = Calendar.getInstance();
        MyDatePickerDialog mpick_dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Date pickedDate = new Date(year, monthOfYear, dayOfMonth);
                String endtime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                String starttime = tv_start_time.getText().toString();
                // Mirrors the start check: skipped when no start date is set or both texts are the
                // same day.
                if (pickedDate != null && startDate != null && !endtime.equals(starttime)) {
                    // An end that is not after the start is rejected and the previous end stays.
                    if (!pickedDate.after(startDate)) {
                        MyDialogManager.getI().showWarnDialog(AddQingJiaActivity.this, "结束时间不能比开始时间早");
                        return;
                    }
                }
                endDate = pickedDate;
                if (tv_end_time != null)
                    tv_end_time.setText(endtime);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));

        mpick_dialog.show();
        mpick_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", mpick_dialog);
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks from views registered with this in initUI.
        switch (v.getId()) {
            case R.id.rl_leixing:
                refreshTypeAdapter();
                // The list is redrawn before showing so no stale tick is left.
                typePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_start_time:
                showStarData();
                break;
            case R.id.rl_end_time:
                showEndData();
                break;
            case R.id.comm_back:
                // Clears the shared photo lists the same way as onBackPressed.
                Constans.current.clear();
                Constans.publish_pics.clear();
                finish();
                break;
            case R.id.tv_top_right:
                commit();
                break;
        }
    }

    // type
    // 事假，病假，年假，调休，婚嫁，产假，陪产假，路途假，其他
    private void commit() {
        // Unchosen fields still show their placeholder text, which contains 必填, so that text marks
        // a missing value.
        String type = tv_type.getText().toString();
        if(type.contains("必填")){
            ToastUtils.showCustomToast("请选择类型");
            return;
        }
        String start_time = tv_start_time.getText().toString();
        if(start_time.contains("必填")){
            ToastUtils.showCustomToast("请选择开始时间");
            return;
        }
        String end_time = tv_end_time.getText().toString();
        if(end_time.contains("必填")){
            ToastUtils.showCustomToast("请选择结束时间");
            return;
        }

        // Only emptiness is checked; any other text, numeric or not, is sent as auditData.
        String num = et_num.getText().toString().trim();
        if(TextUtils.isEmpty(num)){
            ToastUtils.showCustomToast("请填写天数");
            return;
        }

        String liyou = et_liyou.getText().toString().trim();
        if(TextUtils.isEmpty(liyou)){
            ToastUtils.showCustomToast("请填写事由");
            return;
        }

        // Needs at least one approver in the key-1 selection that the approver grid shows.
        if(AddCurrentIds.getI().getChoiseIds(1,false).size()<=0){
            ToastUtils.showCustomToast("请选择审批人");
            return;
        }
        //类型 必填
        //开始时间 结束时间必填
        //事由

        MyPostUtil myPostUtil = MyUtils.creat();
        // auditTp is fixed at 1 for this screen, and the dates are sent as the shown text in
        // year-month-day form.
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("dsc", liyou);
        //审批天数
        myPostUtil.pS("auditData", num);
        myPostUtil.pS("auditTp", "1");
        myPostUtil.pS("etime", end_time);
        myPostUtil.pS("stime", start_time);
        // checkNm takes the name of the first chosen approver only; all ids go in memIds.
        myPostUtil.pS("checkNm", AddCurrentIds.getI().getChoiseIds(1,false).get(0).getMemberNm());
        // memIds is a comma-joined id list with a trailing comma, for example ids 3 and 7 give
        // 3,7,.
        myPostUtil.pS("memIds", getIds());
        myPostUtil.pS("tp", type);
        // Each photo is added as a file part named file0, file1 and so on, in list order.
        for (int i = 0; i <Constans.publish_pics.size() ; i++) {
            //创建文件
            File file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
            myPostUtil.pF("file"+i, file);
        }
        // Tag 1 and this as listener send the reply to returnJsonResult.
        myPostUtil.post("http://www.example:8092/cnlife/web/addAudit", this, 1, this,
                true);
    }

    // 获取选择的id
    private String getIds() {
        // Keeps the order of the selection list, one id and comma for each member.
        StringBuffer sb=new StringBuffer();
        List<BuMenListBean.MemberBean> choiseIds = AddCurrentIds.getI().getChoiseIds(1,false);
        for (int i = 0; i <choiseIds.size() ; i++) {
            sb.append(choiseIds.get(i).getMemberId()).append(",");
        }
        return sb.toString();
    }

    /**
     * An empty reply does nothing. A state field of true clears the photo list and opens the
     * detail screen for the returned auditNo; false shows the server's msg.
     */
    @Override
    public void returnJsonResult(String result, int tag) {
        if(!MyUtils.isEmptyString(result)) {
            try {
                JSONObject json = new JSONObject(result);
                boolean state = json.getBoolean("state");
                if(state){
                    Constans.publish_pics.clear();
                    String id = json.getString("auditNo");
                    ToastUtils.showCustomToast("提交成功");
                    Intent intent = new Intent(AddQingJiaActivity.this, ShenPiDetialActivity.class);
                    // The new request's auditNo goes to the detail screen as id, with needCheck
                    // set to 2.
                    intent.putExtra("needCheck",2);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtils.showCustomToast(json.getString("msg"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks state, auditNo or msg is shown as a generic
                // failure.
                ToastUtils.showCustomToast("操作失败！请重试");
            }
        }
    }
}
