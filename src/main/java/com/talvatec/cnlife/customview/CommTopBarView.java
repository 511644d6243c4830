/*
 * A RelativeLayout that inflates topbar_right_tv into itself only when it is built in code from a
 * context alone; the XML-inflation constructor adds no children.
 */
package com.talvatec.cnlife.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talvatec.cnlife.R;

public class CommTopBarView extends RelativeLayout {

	public CommTopBarView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.topbar_right_tv, this);
	}

	public CommTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

}
