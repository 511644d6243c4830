/*
 * Shows the approvals waiting for or already handled by the current user, in a pending tab and a
 * done tab. Creating or returning to the screen, or tapping a tab, posts a query with the token,
 * the page number and an isCheck flag. returnJsonResult replaces the shared checkList and total
 * from the reply, and refreshAdapter updates the pending-count label and the list. Rows load the
 * submitter's avatar through the image loader prepared in onCreate. Tapping a row opens the detail
 * screen with needCheck 1. currentIsOver holds the selected tab for onResume.
 */
package com.talvatec.cnlife.shenpi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.ShenPiIShenPiBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**我审批的*/
public class ShenPi_IShenPiActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener{

	private TextView tv_tab_daishenpi,tv_tab_yishenpi,tv_ing;
	private View tv_yishenpi, tv_daishenpi;
	/**
	 * Set only to 1 in this class: onResume resets it before every reload.
	 */
	private int pageNo = 1;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place by returnJsonResult.
	 */
	private List<ShenPiIShenPiBean.ShenPiIShenPiItemBean> checkList = new ArrayList<ShenPiIShenPiBean.ShenPiIShenPiItemBean>();
	private PullToRefreshListView lv_pull;
	private MyAdapter adapter;
	/**
	 * The loader and the round display options are set in onCreate before initUI, and getView
	 * depends on both being non-null.
	 */
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Total from the last successful reply, shown in tv_ing only on the pending tab.
	 */
	private int total;
	/**
	 * Here "1" means pending and "2" done, the reverse of the submitted-approvals screen; the
	 * screen starts on pending.
	 */
	private String currentIsOver = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_pi__ishen_pi);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		initUI();
	}

	@Override
	protected void onResume() {
		pageNo = 1;
		getIsendList(currentIsOver);
		super.onResume();
	}

	/**我审批的*/
	private void getIsendList(String isOver){
		// Recorded before the post so refreshAdapter can tell which tab the arriving data belongs
		// to.
		currentIsOver = isOver;
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("pageNo", String.valueOf(pageNo));
		//是否审批完成 1为待审批,2为已审批
		creat.pS("isCheck", isOver);
		// The reply is delivered to returnJsonResult through this listener; tag 1 is not inspected
		// there.
		creat.post("http://approval.example:8092/cnlife/web/queryMyCheck", this, 1,this,true);
	}


	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_yishenpi).setOnClickListener(this);
		findViewById(R.id.rl_daishenpi).setOnClickListener(this);

		tv_yishenpi = (View) findViewById(R.id.tv_yishenpi);
		tv_daishenpi = (View) findViewById(R.id.tv_daishenpi);
		tv_tab_daishenpi = (TextView) findViewById(R.id.tv_tab_daishenpi);
		tv_tab_yishenpi = (TextView) findViewById(R.id.tv_tab_yishenpi);
		tv_ing = (TextView) findViewById(R.id.tv_ing);
		((TextView)findViewById(R.id.comm_title)).setText("我审批的");
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);

		lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShenPi_IShenPiActivity.this,ShenPiDetialActivity.class);
				// The header row takes position 0 in the pull-to-refresh list, so position minus
				// one indexes checkList.
				intent.putExtra("id", checkList.get(position-1).getAuditNo());
				intent.putExtra("needCheck", 1);//1：我审批的
				startActivity(intent);
			}
		});

	}

	private void refreshAdapter() {

		// With total 5 on the pending tab the label shows "(5)", and 0 clears it; on the done tab
		// the label is left unchanged.
		if("1".equals(currentIsOver)){//显示待审批数量
			if(total>0){
				tv_ing.setText("("+total+")");
			}else{
				tv_ing.setText("");
			}
		}
		// The adapter is built on the first successful reply and only notified afterwards, since
		// checkList keeps the same instance.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_pull.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}


	/**显示已审批**/
	private void setYiShenPi(){
		// Selecting the done tab queries with "2", then turns its indicator blue and grays the
		// pending labels.
		getIsendList("2");
		tv_tab_yishenpi.setTextColor(getResources().getColor(R.color.black));
		tv_ing.setTextColor(getResources().getColor(R.color.dark_gray));
		tv_tab_daishenpi.setTextColor(getResources().getColor(R.color.dark_gray));
		tv_daishenpi.setBackgroundResource(R.color.dark_gray);
		tv_yishenpi.setBackgroundResource(R.color.blue);
	}

	/**显示待审批**/
	private void setDaiShenPi(){
		// Selecting the pending tab queries with "1", then highlights the pending label and count
		// and grays the done tab.
		getIsendList("1");
		tv_tab_yishenpi.setTextColor(getResources().getColor(R.color.dark_gray));
		tv_ing.setTextColor(getResources().getColor(R.color.black));
		tv_tab_daishenpi.setTextColor(getResources().getColor(R.color.black));
		tv_daishenpi.setBackgroundResource(R.color.blue);
		tv_yishenpi.setBackgroundResource(R.color.dark_gray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			this.finish();
			break;
		case R.id.rl_daishenpi:
			setDaiShenPi();
			break;
		case R.id.rl_yishenpi:
			setYiShenPi();
			break;

		default:
			break;
		}
	}


	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return checkList.size();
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
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.activity_shen_pi__ishenpi_adapter, null);
			}

			ShenPiIShenPiBean.ShenPiIShenPiItemBean data = checkList.get(position);

			TextView tv_liucheng = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_liucheng);
			TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
			TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
			CircleImageView iv_head = (CircleImageView) MyUtils.getViewFromVH(convertView, R.id.iv_head);


			// The avatar address is the upload base path followed by the member's head file name.
			imageLoder.displayImage("http://approval.example:8092/cnlife/upload/"+data.getMemberHead(), iv_head, options);

			//根据审批类型处理标题
			switch (Integer.valueOf(data.getAuditTp())){
			case 1:
				tv_title.setText(data.getMemberNm()+"的请假");
				break;
			case 2:
				tv_title.setText(data.getMemberNm()+"的报销");
				break;
			case 3:
				tv_title.setText(data.getMemberNm()+"的出差");
				break;
			case 4:
				tv_title.setText(data.getMemberNm()+"的物品领用");
				break;
			case 5:
				tv_title.setText(data.getMemberNm()+"的通用审批");
				break;
			}
			
			//控制状态文字
			if("2".equals(data.getIsOver())){
				tv_liucheng.setText("等待 "+data.getCheckNm()+" 审批");
			}else{
				String isOver = data.getIsOver();
				if("1-3".equals(isOver)){
					tv_liucheng.setText("审批完成（撤销）");		
				}else if("1-2".equals(isOver)){
					tv_liucheng.setText("审批完成（拒绝）");
				}else{
					tv_liucheng.setText("审批完成（同意）");
				}
			}

			// The row time is the check time, not the submission time used on the other screen.
			tv_time.setText(MyUtils.formatTime2(data.getCheckTime()));

			imageLoder.displayImage("http://approval.example:8092/cnlife/upload/"+data.getMemberHead(), iv_head, options);

			return convertView;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Empty replies are ignored, and an unsuccessful state shows the server message. A
		// successful reply without a list keeps the current rows but still refreshes the count.
		if(!MyUtils.isEmptyString(json)){
			ShenPiIShenPiBean fromJson = JSON.parseObject(json, ShenPiIShenPiBean.class);

			if(null!=fromJson&&fromJson.isState()){
				total = fromJson.getTotal();
				// The reply carries the rows under checkAuditList; they replace checkList only
				// when present.
				List<ShenPiIShenPiBean.ShenPiIShenPiItemBean> checkAuditList = fromJson.getCheckAuditList();
				if(null!=checkAuditList){
					checkList.clear();
					checkList.addAll(checkAuditList);
				}
				refreshAdapter();
			}else if(null!=fromJson){
				ToastUtils.showCustomToast(fromJson.getMsg());
			}
		}
	}
}
