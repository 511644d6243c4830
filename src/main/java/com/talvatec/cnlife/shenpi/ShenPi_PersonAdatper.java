/*
 * Shows the chosen approvers of an approval form as a grid that ends in action cells. It reads the
 * caller's list directly, so removals made through removeItem appear at once. The count is 1 when
 * the list is empty, which leaves only the add cell, and size + 2 otherwise. With 3 approvers,
 * positions 0–2 are people, 3 is add and 4 is the delete/done toggle. refreshAdapter switches the
 * delete mode that decides the labels.
 */
package com.talvatec.cnlife.shenpi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.List;

/**
 * 审批表单的审批人格子：选中的审批人，然后是“添加”格和“删除”格（没有审批人时只有“添加”格）
 */
public class ShenPi_PersonAdatper extends CommonAdapter {

    /**
     * The caller's list is kept as given, not copied, so removeItem changes it for the caller as
     * well.
     */
    private final List<BuMenListBean.MemberBean> persons;
    private boolean isDelModel;

    public ShenPi_PersonAdatper(Context context, List<BuMenListBean.MemberBean> persons) {
        super(context, R.layout.shenpi_grid_item);
        this.persons = persons;
    }

    /** @param isDelModel 删除模式：点审批人即移除 */
    public void refreshAdapter(boolean isDelModel) {
        this.isDelModel = isDelModel;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        persons.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return persons.isEmpty() ? 1 : persons.size() + 2;
    }

    @Override
    public void getView(View convertView, int position) {
        ImageView iv_pic = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_pic);
        TextView tv_label = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_label);
        TextView tv_membername = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_membername);
        // Cells are reused, so any pending load is cancelled and the picture cleared first;
        // otherwise a recycled cell could show the previous approver's head or a late-arriving
        // image.
        ILUtil.getImageLoder().cancelDisplayTask(iv_pic);
        iv_pic.setImageDrawable(null);
        int size = persons.size();
        if (position < size) {
            BuMenListBean.MemberBean person = persons.get(position);
            String head = person.getMemberHead();
            // An approver without a head image keeps the cleared picture.
            if (!TextUtils.isEmpty(head)) {
                ILUtil.getImageLoder().displayImage("http://approval.example:8092/cnlife/upload/" + head, iv_pic,
                        ILUtil.getOptionsRound());
            }
            tv_label.setText(isDelModel ? "×" : "");
            tv_membername.setText(person.getMemberNm());
        } else {
            // position == size is the add cell; the only other position past the people is the
            // last one, whose label toggles between done and delete with the mode.
            tv_label.setText(position == size ? "添加" : (isDelModel ? "完成" : "删除"));
            tv_membername.setText("");
        }
    }
}
