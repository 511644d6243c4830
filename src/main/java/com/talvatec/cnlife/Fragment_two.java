/*
 * Shows a panel of shortcuts, each handled in one onClick switch. Two open KnowLedgeWebActivity
 * with a fixed key, title and page URL under the "mUrl" extra. One opens GouKaiXinActivity. The
 * "more" item hands a fixed URL to the system browser.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

public class Fragment_two extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_two, null);

		initUI(view);
		return view;
	}



	/** 初始化 */
	private void initUI(View fm_tow) {
		fm_tow.findViewById(R.id.iv_gouhuasuan).setOnClickListener(this);
		fm_tow.findViewById(R.id.iv_qiye).setOnClickListener(this);
		fm_tow.findViewById(R.id.fmtwo_bnt_gou).setOnClickListener(this);
		fm_tow.findViewById(R.id.frag_two_more).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qiye: {
			Intent intent=new Intent(getActivity(),KnowLedgeWebActivity.class);
			intent.putExtra("key", "6");
			intent.putExtra("title", "企业服务");
			// The page to load goes under the "mUrl" extra, unlike Fragment_three, which uses
			// "id".
			intent.putExtra("mUrl", "http://www.partner-service.example/list-557ae3528ebb4834922f27f10565f86e.html?id=557ae3528ebb4834922f27f10565f86e");
			startActivity(intent);
			break;

		}
		case R.id.iv_gouhuasuan: {
			Intent intent3 = new Intent(getActivity(),
					GouKaiXinActivity.class);
			startActivity(intent3);
			break;

		}
		case R.id.fmtwo_bnt_gou: {
			Intent intent3 = new Intent(getActivity(),
					KnowLedgeWebActivity.class);
			intent3.putExtra("key", "6");
			intent3.putExtra("title", "合作理财");
			intent3.putExtra("mUrl", "http://www.partner-finance.example/wz/index.do");
			startActivity(intent3);
			break;

		}
		// ACTION_VIEW lets any installed app that handles http open the page; if none can, the
		// exception is caught and the tap does nothing.
		case R.id.frag_two_more:
			// 用系统浏览器打开
			try
	         {
	              Uri uri = Uri.parse("http://www.app-server.example:8092/cnlife/web/testbg");

	            Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
	            startActivity(intent2);
	         }
	         catch(Exception e)
	         {
	        	  
	         }

			break;

		}
	}
}
