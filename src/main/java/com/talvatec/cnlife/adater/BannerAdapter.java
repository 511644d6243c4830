/*
 * Binds advert entries to list rows, each showing the entry's first picture, its title, date, read
 * count and review status label. The constructor sets the first list. upDataList later replaces
 * the list and stores the image base path, display type and click callback, then asks the list to
 * redraw. getView reuses or inflates a row, finds child views through MyUtils, and builds each
 * image address from the stored base path plus the picture's own path parts.
 */
package com.talvatec.cnlife.adater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

	private String attachpath;
	private List<BannerBean.Attr.Advert.AdList> adLists;
	private ImageLoader imageLoder = ILUtil.getImageLoder();
	private DisplayImageOptions options = ILUtil.getOptionsSquere();
	private int banner_type;

	public BannerAdapter(List<BannerBean.Attr.Advert.AdList> adLists) {
		// The list must not be null, because getCount and getView read it directly.
		this.adLists = adLists;
	}

	private IteamImageClick imageClick;

	public void upDataList(List<BannerBean.Attr.Advert.AdList> adLists, String attachpath, int banner_type, IteamImageClick imageClick) {
		this.adLists = adLists;
		this.attachpath = attachpath;
		this.banner_type = banner_type;
		this.imageClick = imageClick;
		// Triggers the list to call getCount and getView again, so the new list, path and type
		// appear on screen.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adLists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever visibility and texts it had from an earlier position until
		// the code below overwrites them.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_banner_iteam, null);
		}

		BannerBean.Attr.Advert.AdList adList = adLists.get(position);
		List<BannerBean.Attr.Advert.AdList.PicList> picList = adList.getPicList();
		ImageView iv_ico = MyUtils.getViewFromVH(convertView, R.id.iv_ico);
		// Only the first picture of an entry is shown; any later pictures are ignored.
		if (picList != null && picList.size() > 0) {
			BannerBean.Attr.Advert.AdList.PicList picList2 = picList.get(0);
			// The address is base path + picture path + "/" + name + type, for example "B" + "p" +
			// "/" + "n" + ".t" gives "Bp/n.t".
			imageLoder.displayImage(attachpath + picList2.getAttachpath() + "/" + picList2.getAttachname() + picList2.getAttachtype(), iv_ico, options);
		} else {
			// An entry with no pictures still makes a loader call, so this view gets a new request
			// instead of keeping the previous request for another row.
			imageLoder.displayImage("", iv_ico, options);
		}

		TextView tv_desc = MyUtils.getViewFromVH(convertView, R.id.tv_desc);
		TextView tv_time = MyUtils.getViewFromVH(convertView, R.id.tv_time);
		TextView tv_read_num = MyUtils.getViewFromVH(convertView, R.id.tv_read_num);
		TextView tv_audit = MyUtils.getViewFromVH(convertView, R.id.tv_audit);
		// Type 1 reveals the read count, while types 2 and 3 reveal the review label; any other
		// type leaves both as the layout or an earlier use set them.
		switch (banner_type) {
			case 1:
				tv_read_num.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_audit.setVisibility(View.VISIBLE);//审核状态显示
				break;
			case 3:
				tv_audit.setVisibility(View.VISIBLE);//审核状态显示
				break;
		}
		tv_time.setText(adList.getIn_date());
		tv_desc.setText(adList.getTitle());
		tv_read_num.setText(adList.getRead_num() + "");
		// A null or non-numeric status makes Integer.valueOf throw NumberFormatException; a number
		// other than 0, 1 or 2 leaves the label's earlier text.
		switch (Integer.valueOf(adList.getVerifystatus())) {
			case 0:
				tv_audit.setText("待审核");
				break;
			case 1:
				tv_audit.setText("审核通过");
				break;
			case 2:
				tv_audit.setText("审核不通过");
				break;
		}

		return convertView;
	}

	public interface IteamImageClick {
		void clickImage(int position);
	}

}
