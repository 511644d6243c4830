/*
 * Shows a title bar over a grid of photo cells. The top-right icon opens PublishPostActivity for a
 * result under request code 109, the back button finishes the activity, and tapping any grid cell
 * opens PerPhotoInfoAct.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.workergroup.PublishPostActivity;

public class PersonPhotoAct extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_poto);
		initUI();
	}

	private void initUI() {
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("员工墙");
		ImageView im = (ImageView) findViewById(R.id.iv_top_right);
		im.setImageResource(R.drawable.whitephpto);
		im.setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
		GridView photoList = (GridView) findViewById(R.id.photoList);
		// setVerticalSpacing takes pixels, so rows are separated by a one-pixel gap.
		photoList.setVerticalSpacing(1);
		photoList.setAdapter(new PhotoListAd());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_top_right:
			Intent intent = new Intent(this, PublishPostActivity.class);
			startActivityForResult(intent, 109);
			break;
		default:
			break;
		}
	}

    /**
     * The grid always shows four cells. No data is bound; each cell is just the inflated
     * person_potolist_items layout.
     */
    class PhotoListAd extends BaseAdapter {

		@Override
		public int getCount() {
			return 4;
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
			// convertView is reused when the grid recycles a cell, so the layout is inflated only
			// for new cells, while the click listener is set again on every call.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.person_potolist_items, null);
				
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses startActivity rather than startActivityForResult, so nothing comes back
					// from the detail screen.
					startActivity(new Intent(PersonPhotoAct.this, PerPhotoInfoAct.class));
					
				}
			});
			return convertView;
		}
    	
    }
}
