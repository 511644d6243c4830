/*
 * Ad image carousel. After setUrlStrings and inits, it builds one ImageView per URL, loaded
 * through universal-image-loader, plus a matching dot RadioButton, and gives the views to a
 * ViewPager adapter. If there is at least one URL, it posts itself to move one page ahead every
 * 8000 ms. run wraps back to page 0 after the last page and posts itself again until stopPlay sets
 * the stop flag and removes the pending callback. A page listener keeps the index and checked dot
 * in step with swipes, and tapping a page opens ImagePagerActivity with every URL and the tapped
 * index.
 */
package com.talvatec.cnlife.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图切换 ,需要在Activity结束时，调用destoryBitmaps，释放bitmap引用和资源
 *
 */
public class SlideShowView extends FrameLayout implements Runnable{

	// 使用universal-image-loader读取网络图片
	private ImageLoader imageLoader; 
	private final boolean isAutoPlay = true;			//是否自动播放
	private String tag=SlideShowView.class.getName();

	private List<ImageView> imageViewsList;					//存放加载到的图片集合
	private RadioGroup dotGroupButton;						//放置小点的RadioGroupButton
	/**
	 * Written by both run and onPageSelected, so after a manual swipe the automatic advance
	 * continues from the page the user reached.
	 */
	private int currentItem = 0; 							// 当前图片的索引号
	private ViewPager viewPager;			//显示imageViews集合的pager控件
	/**
	 * Cleared by initData and set by stopPlay; run checks it before doing anything or posting
	 * again.
	 */
	private boolean mTickerStopped = false;		//判断是否停止切换

	/**
	 * Milliseconds between automatic advances, also used as the first delay after inits.
	 */
	private final int REFRESH_DELAY = 8000;				// 刷新频率
	/**
	 * Read only inside inits, so setUrlStrings must come before inits for new URLs to show.
	 */
	private List<String> urlStrings=new ArrayList<String>();

	public SlideShowView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	/**
	 * 必须要调用此函数启动轮播图
	 */
	public void inits(){
		// initData has to run first, because initUI walks urlStrings and fills the fresh
		// imageViewsList it creates.
		initData();
		initUI(getContext());
		// With an empty list no timer is posted, so the carousel stays still.
		if(urlStrings.size()>0){
			postDelayed(this, REFRESH_DELAY);
		}
	}

	public SlideShowView(Context context){
		this(context,null);
	}
	public SlideShowView(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}

	public void stopPlay() {
		mTickerStopped = true;
		removeCallbacks(this);
	}

	private void initData() {
		// Cleared here so that calling inits after stopPlay starts the rotation again.
		mTickerStopped=false;

		imageViewsList = new ArrayList<ImageView>();
		urlStrings=getUrlStrings();
		imageLoader=ILUtil.getImageLoder();
	}

	private void initUI(Context context) {
		// Clears any earlier inflation so that calling inits again does not stack a second layout.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager =(ViewPager)findViewById(R.id.viewPager);
		dotGroupButton =(RadioGroup)findViewById(R.id.dotGroupButton);
		dotGroupButton.removeAllViews();
		Long start = System.currentTimeMillis();
		for (String url : urlStrings) {
			ImageView view = new ImageView(context);
			// displayImage loads in the background, so the time logged below covers building the
			// views, not the downloads.
			imageLoader.displayImage(url, view);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);
			RadioButton dotButton = new RadioButton(context);
			RadioGroup.LayoutParams params =new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			dotButton.setLayoutParams(params);
			dotButton.setPadding(10, 1, 1, 1);
			dotButton.setButtonDrawable(R.drawable.dot_bg);
			// The first dot is checked again after each add, so the first page's dot starts
			// selected.
			dotGroupButton.addView(dotButton);
			((RadioButton)dotGroupButton.getChildAt(0)).setChecked(true);
		}
		Long end = System.currentTimeMillis()-start;
		Log.e(tag, "加载图片耗时:"+end);

		// With a single image the dot row is hidden; with none it is just empty.
		if(imageViewsList.size()==1){
			dotGroupButton.setVisibility(View.INVISIBLE);
		}

		//对ViewPager设置适配器
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 当Activity destroy的时候，调用此方法，释放内存空间
	 */
	public void destoryBitmaps() {
		if(imageViewsList!=null){
			for (int i = 0; i < imageViewsList.size(); i++) {
				ImageView imageView = imageViewsList.get(i);
				Drawable drawable = imageView.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						// Recycling frees the pixel memory, and clearing the callback drops the
						// drawable's reference to its view.
						bitmap.recycle();
						drawable.setCallback(null);
						Log.e(SlideShowView.class.getName(), "解除drawable对view的引用  ");
					}
				}
			}
			imageViewsList.clear();
			imageViewsList = null;
			viewPager=null;
		}
	}

	/**
	 * 切换到下一张图片，并延时再次执行
	 */
	@Override
	public void run() {
		if(!mTickerStopped){
			synchronized (viewPager) {
				if(imageViewsList.size()>0){
					// With 3 images the index goes 0→1→2→0.
					currentItem = (currentItem + 1) % imageViewsList.size();
					viewPager.setCurrentItem(currentItem);
					// Posting again from inside run turns it into a repeating timer, which
					// stopPlay's removeCallbacks cancels.
					postDelayed(this, REFRESH_DELAY);
				}
			}
		}
	}

	/**
	 * ViewPager的监听器当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Separate from the outer constant; true once the current scroll has passed through the
		 * settling state.
		 */
		boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			// States 1, 2 and 0 are ViewPager's dragging, settling and idle.
			switch (state) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕

				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
					((RadioButton)dotGroupButton.getChildAt(0)).setChecked(true);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					((RadioButton)dotGroupButton.getChildAt(viewPager.getAdapter().getCount()-1)).setChecked(true);
				}
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in line with the shown page so the timer continues from here.
			currentItem = pos;
			((RadioButton)dotGroupButton.getChildAt(pos)).setChecked(true);

		}

	}

	/**
	 * ViewPager的适配器
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Any exception, for example after destoryBitmaps has set the list to null, is printed
			// and swallowed.
			try {
				((ViewPager) container).removeView(imageViewsList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object instantiateItem(View container, final int position) {

			// The same ImageView is handed out for a position every time, so destroyItem must
			// remove it before it can be added again.
			View iv = imageViewsList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String[] url=new String[urlStrings.size()];
					for(int i=0;i<urlStrings.size();i++){
						url[i]=urlStrings.get(i);
					}
					Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
					intent.putExtra("image_urls",url );
					// The tapped page's position becomes the starting index in the full-screen
					// viewer.
					intent.putExtra("image_index", position);
					v.getContext().startActivity(intent);
				}
			});

			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so comparing references is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
	public List<String> getUrlStrings() {
		return urlStrings;
	}
	public void setUrlStrings(List<String> urlStrings) {
		this.urlStrings = urlStrings;
	}
}
