/*
 * Shows five built-in cover pictures with titles in a grid; a tap replaces the shared pick lists
 * with the chosen cover's file name and closes the screen. onCreate runs init to create the list
 * and grid, then getData to fill rows from the parallel arrays icon and iconName, then setAdapter
 * to bind the "image" and "text" keys, then the listeners. The caller gets no result code and
 * reads Constans.publish_pics instead.
 */
package com.talvatec.cnlife.garden;

import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.Constans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCoverActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private GridView gvDefaultCover;
	private List<Map<String, Object>> data_list; //记录数据源
	/**
	 * Parallel to iconName; getData indexes both by icon.length, so iconName must be at least as
	 * long.
	 */
	private int [] icon = {R.drawable.default_cover_pic1,R.drawable.default_cover_pic2, //图片源
			R.drawable.default_cover_pic3,R.drawable.default_cover_pic4,R.drawable.default_cover_pic5};
	private String [] iconName = {"聚会", "沙龙", "路演", "培训", "其他"}; //图片标题
	private SimpleAdapter sim_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defaultcover);
		init();
		getData();
		setAdapter();
		setListien();
	}

	private void setListien() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		gvDefaultCover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing first leaves exactly one entry after a tap; for example position 0
				// stores "default_cover_pic1.png". A position above 4 leaves the list empty.
				Constans.current.clear();
				Constans.publish_pics.clear();
				switch (position) {
				case 0:
					Constans.publish_pics.add("default_cover_pic1.png");
					break;
				case 1:
					Constans.publish_pics.add("default_cover_pic2.png");
					break;
				case 2:
					Constans.publish_pics.add("default_cover_pic3.png");
					break;
				case 3:
					Constans.publish_pics.add("default_cover_pic4.png");
					break;
				case 4:
					Constans.publish_pics.add("default_cover_pic5.png");
					break;
				default:
					break;
				}
				finish();
				
			}
		});

	}

	private void setAdapter(){

		String[] from = { "image", "text" };
		// image与text与R文件中相对应的Id绑定
		int[] to = { R.id.image, R.id.text };
		sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.item_default_cover, from, to);

		gvDefaultCover.setAdapter(sim_adapter);

	}
	private void init() {
		// Kept for getUri, which needs the resource package, type and entry names.
		this.r = getResources();
		setCustomTitle();
		gvDefaultCover=(GridView)findViewById(R.id.gvDefaultCover);
		data_list = new ArrayList<Map<String, Object>>();
	}
	/**
	 * Appends to data_list without clearing it and returns the same list the adapter shows.
	 */
	public List<Map<String, Object>> getData(){     
		for(int i=0;i<icon.length;i++){         
			Map<String, Object> map=new HashMap<String, Object>();           
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);     
		}

		return data_list; 

	}

	private void setCustomTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.comm_title);
		tvTitle.setText("默认封面");
		ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		default:
			break;
		}
	}

	Resources r ;
	/**
	 * Joins an id's package, type and entry names into an android.resource URI, for example
	 * .../drawable/default_cover_pic1 for a drawable.
	 */
	public Uri getUri(int id) {
		Uri photoUri = Uri.parse("android.resource://" + r.getResourcePackageName(id) + "/"
				+ r.getResourceTypeName(id) + "/" + r.getResourceEntryName(id) );
		Log.e("uri:",photoUri.toString());
		return photoUri;
	}
	/**
	 * Returns null when the query yields no cursor or no row; otherwise it returns the DATA column
	 * of the first row, and it closes the cursor in either case.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        if(cursor == null){
            return res;
        }

        if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }

        cursor.close();

        return res;

    }

}
