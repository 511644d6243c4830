/*
 * Shows a grid of images passed in the launching Intent, limited by a maximum. On creation it
 * passes itself to the application's addPicActivity, sorts the list and hands it to
 * ImageGridAdapter. Confirming branches on the shared Constans.pic_tag; going back clears
 * Constans.headUrl and finishes.
 */
package com.talvatec.cnlife.workergroup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.utils.AlbumHelper;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ImageItem;

import java.util.Collections;
import java.util.List;

/**图片选择界面
 * */
public class Addpic_Activity extends BaseNoTitleActivity implements View.OnClickListener {
	private List<ImageItem> images;
	private AlbumHelper picHelper;
	private ImageGridAdapter adapter;
	private int max;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpic_);
        CloudLifeApplication.getI().addPicActivity(this);

		picHelper=AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		// Uses 6 when the Intent has no "max" extra.
		max=getIntent().getIntExtra("max", 6);
		images=(List<ImageItem>) getIntent().getSerializableExtra("images");
		//对images进行排序
		Collections.sort(images);
		initUI();
	}

	private void initUI(){
		Log.e("current.size()", "="+Constans.current.size());
		findViewById(R.id.tv_choice).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		GridView gv_add=(GridView)findViewById(R.id.gv_add);
		adapter=new ImageGridAdapter(this, images,max);
		gv_add.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_choice:
		    switch (Constans.pic_tag){
		        case 1:
                    CloudLifeApplication.getI().closePicActivity();
                    break;
                case 2:
                case 3:
                case 4:
                    // Tags 2 to 4 replace publish_pics with current and then empty current; tag 1
                    // closes without copying, and any other tag leaves the screen open.
                    Constans.publish_pics.clear();
                    Constans.publish_pics.addAll(Constans.current);
                    Constans.current.clear();
                    CloudLifeApplication.getI().closePicActivity();
                    break;
            }

			break;
		case R.id.iv_back:
			Constans.headUrl="";
			finish();
			break;
		}
	}
}
