/*
 * Turns an overtime approval record into label/value rows. setJiaBanData pairs each field key with
 * a Chinese label in one map and with the record's value in a second map. initDataToView then
 * inflates one row layout per label and appends it to the supplied LinearLayout. Both maps share
 * the same keys, so a field shows only if its key is put into the label map.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.OADetialBean.LiuChengBean.LiuChengMainBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class OADataManager {
	// 加班数据展示
	public static void setJiaBanData(LinearLayout ll_content, Context context,
			LiuChengMainBean liuchengmainobj) {
		// key maps field name to display label and alone decides which rows appear and in what
		// order; value maps the same field name to the record's text.
		Map<String, String> key = new LinkedHashMap<String, String>();
		// A plain HashMap is enough here because values are only looked up by key, never iterated.
		Map<String, String> value = new HashMap<String, String>();
		key.put("flowinstancename", "流程实例名称");
		value.put("flowinstancename", liuchengmainobj.getFlowinstancename());
		key.put("appcode", "申请编号");
		value.put("appcode", liuchengmainobj.getAppcode());
		key.put("appdate", "申请日期");
		value.put("appdate", liuchengmainobj.getAppdate());
		key.put("appusrname", "申请人");
		value.put("appusrname", liuchengmainobj.getAppusrname());
		key.put("appdptname", "申请部门");
		value.put("appdptname", liuchengmainobj.getAppdptname());
		key.put("appcmpyname", "申请公司");
		value.put("appcmpyname", liuchengmainobj.getAppcmpyname());
		key.put("wkotarrgedname", "加班安排人");
		value.put("wkotarrgedname", liuchengmainobj.getWkotarrgedname());
		key.put("wkotreason", "加班事由");
		value.put("wkotreason", liuchengmainobj.getWkotreason());
		key.put("totaltime", "合计");
		value.put("totaltime", liuchengmainobj.getTotaltime());

		// LinkedHashMap keeps insertion order, so rows appear in the order they were put above.
		initDataToView(key, value, context, ll_content);
	}

	// 填充数据
	private static void initDataToView(Map<String, String> key,
			Map<String, String> value, Context context, LinearLayout ll_content) {
		// 遍历键找值方式获取Map集合的值
		Iterator<Entry<String, String>> iterator = key.entrySet().iterator();
		// One row per label entry; a value whose key is missing from the label map is never shown.
		while (iterator.hasNext()) {

			// Inflated with a null parent, so the item root's layout_* attributes are dropped and
			// addView gives the row LinearLayout's default params instead.
			View view = LayoutInflater.from(context).inflate(
					R.layout.oa_shen_pi_detial_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			Map.Entry<String, String> entry = iterator.next();
			String keyTitle = entry.getKey();
			// If a getter returned null, setText(null) leaves the content TextView showing empty
			// text.
			String keyContent = value.get(keyTitle);
			String valueTitle = entry.getValue();
			tv_title.setText(valueTitle);
			tv_content.setText(keyContent);
			
			// Rows are appended, never replaced, so calling setJiaBanData twice on the same layout
			// shows every row twice.
			ll_content.addView(view);
		}
	}
}
