/*
 * An ImageView that paints a half-transparent black band over the bottom quarter of its area and
 * centers a caption in it. From XML, the caption, its size and its colour come from the
 * TranslucentImageView styleable, defaulting to 20px and white. Only the two-argument constructor
 * reads these attributes. setTextString replaces the caption.
 */
package com.talvatec.cnlife.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvatec.cnlife.R;

public class TranslucentImageView extends ImageView{

	private float fontSize;			//字体大小
	private int fontColor;			//字体颜色
	private String textString;
	
	public TranslucentImageView(Context context) {
		this(context, null);
	}

	public TranslucentImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public TranslucentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.TranslucentImageView);
		textString=a.getString(0);
		fontSize=a.getDimension(2, 20);		//默认值20px
		fontColor=a.getColor(1, Color.WHITE);		//默认白色
		a.recycle();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Goes through the getter, so a subclass that overrides getTextString supplies the
		// caption.
		textString=getTextString();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);		//创建抗锯齿画笔
		// Integer division sets the band's top: a height of 101 gives 101/4*3 = 75, so the band
		// runs from 75 to 101.
		Rect rect = new Rect(0, getHeight() / 4 * 3, getWidth(), getHeight());	//下面1/4区域
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(127);			//设置透明度，0为全透明，255不透明
		canvas.drawRect(rect, paint);
		
		paint.setTextSize(fontSize);		
		Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
		// Puts the middle of the glyph box at the band's centre: for a band from 75 to 100 with
		// metrics top -20 and bottom 5, (100+75-5+20)/2 = 95, so the text spans 75 to 100.
		int baseline = (rect.bottom + rect.top - metricsInt.bottom - metricsInt.top) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(fontColor);
		
		if (textString != null) {
			canvas.drawText(textString, rect.centerX(), baseline, paint);
		}
		invalidate();
	}
	public String getTextString() {
		return textString;
	}
	public void setTextString(String textString) {
		this.textString = textString;
	}

}
