/*
 * Feeds the local order list from a list the caller also holds. Each row shows one order: its
 * check state, a thumbnail under FILE_HOST, the name, time, and whether it is a print or an
 * electronic order. Ticking a box writes into that order object. getCheckedOrderIds then reads the
 * selection back from the same list, without any separate selection state.
 */
package com.cymezo.VisaIDPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.domain.bean.LocalOrderBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单列表：每行一个勾选框、照片缩略图、规格名称、时间和订单类型。勾选状态存在订单对象上。
 */
public class LocalPicAdapter extends BaseAdapter {
    /**
     * 订单照片 url 是文件服务器上的相对路径。
     */
    private static final String FILE_HOST = "http://files.sample-site.example/";
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes made by the caller show after
     * notifyDataSetChanged.
     */
    private List<LocalOrderBean.OrderList> orderList;

    public LocalPicAdapter(Context context, List<LocalOrderBean.OrderList> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    /**
     * Returns the ids in list order, or an empty list when nothing is ticked.
     */
    public List<String> getCheckedOrderIds() {
        List<String> ids = new ArrayList<>();
        for (LocalOrderBean.OrderList order : orderList) {
            if (order.isChecked()) {
                ids.add(order.getOrder_id());
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public LocalOrderBean.OrderList getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_pic, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.local_pic_item_check_box);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.local_pic_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.local_pic_item_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.local_pic_item_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.local_pic_item_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LocalOrderBean.OrderList order = orderList.get(position);
        // setChecked does not fire the OnClickListener, so binding a recycled row cannot write a
        // stale state into the order.
        holder.checkBox.setChecked(order.isChecked());
        // Each bind replaces the listener, so a recycled checkbox always writes to the order at
        // the current position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order.setChecked(((CheckBox) v).isChecked());
            }
        });
        // The order url is relative; for example, "a/b.jpg" is loaded from FILE_HOST followed by
        // "a/b.jpg".
        holder.image.setImageURI(FILE_HOST + order.getUrl());
        holder.nameText.setText(order.getName());
        holder.timeText.setText(order.getTime());
        // is_print 1 shows the print label; any other value shows the electronic label.
        holder.typeText.setText(order.getIs_print() == 1 ? R.string.local_pic_item_print : R.string.local_pic_item_electronic);
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        SimpleDraweeView image;
        TextView nameText;
        TextView timeText;
        TextView typeText;
    }
}
