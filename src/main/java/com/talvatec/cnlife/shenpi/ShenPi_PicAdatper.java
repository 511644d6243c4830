/*
 * Shows the images picked for an approval form as a grid, read from the shared static
 * Constans.publish_pics rather than from a list of its own. Changes other pages make to that list
 * show here only after the adapter is notified, for example through refreshAdapter. The cell count
 * is 1 when nothing is picked and picks + 2 otherwise: the pictures, then add, then the
 * delete/done toggle.
 */
package com.talvatec.cnlife.shenpi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyUtils;

/**
 * 审批表单的图片格子：已选的图片（Constans.publish_pics），然后是“添加”格和“删除”格
 */
public class ShenPi_PicAdatper extends CommonAdapter {

    private boolean isDelModel;

    public ShenPi_PicAdatper(Context context) {
        super(context, R.layout.shenpi_grid_item);
    }

    /** @param isDelModel 删除模式：点图片即删除 */
    public void refreshAdapter(boolean isDelModel) {
        this.isDelModel = isDelModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = Constans.publish_pics.size();
        return size == 0 ? 1 : size + 2;
    }

    @Override
    public void getView(View convertView, int position) {
        ImageView iv_pic = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_pic);
        TextView tv_label = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_label);
        // Image cells have no name line, so the member-name view of the shared layout is hidden.
        MyUtils.getViewFromVH(convertView, R.id.tv_membername).setVisibility(View.GONE);
        int size = Constans.publish_pics.size();
        ILUtil.getImageLoder().cancelDisplayTask(iv_pic);
        if (position < size) {
            // Entries are prefixed as file URIs so the image loader reads them from local storage.
            ILUtil.getImageLoder().displayImage("file://" + Constans.publish_pics.get(position), iv_pic,
                    ILUtil.getOptionsSquere());
            tv_label.setText(isDelModel ? "×" : "");
        } else {
            // Action cells clear the image so that a reused cell does not keep an old picture.
            iv_pic.setImageDrawable(null);
            if (position == size) {
                tv_label.setText("添加");
            } else {
                tv_label.setText(isDelModel ? "完成" : "删除");
            }
        }
    }
}
