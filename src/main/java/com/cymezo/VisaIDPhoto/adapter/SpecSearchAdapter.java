/*
 * Backs a list of spec search results. getCount, getItem and getView all read straight from the
 * list given to the constructor, and each row shows a spec's name and its size in millimetres.
 * Inflated rows are recycled, with their two text views cached in a ViewHolder stored as the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.cymezo.VisaIDPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.domain.Spec;

import java.util.List;

/**
 * 搜索结果列表：每行显示规格名称和尺寸。持有调用方的列表，列表改动后由调用方 notifyDataSetChanged。
 */
public class SpecSearchAdapter extends BaseAdapter {
    private Context context;
    private List<Spec> specs;

    public SpecSearchAdapter(Context context, List<Spec> specs) {
        this.context = context;
        this.specs = specs;
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public Spec getItem(int position) {
        return specs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_search, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.spec_search_item_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.spec_search_item_size);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the ViewHolder set on it at inflation.
            holder = (ViewHolder) convertView.getTag();
        }
        Spec spec = specs.get(position);
        holder.nameText.setText(spec.getName());
        // The millimetre fields are strings joined as they stand: width "33" and height "48" give
        // "33×48mm", and a null field prints as "null".
        holder.sizeText.setText(spec.getWidth_mm() + "×" + spec.getHeight_mm() + "mm");
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView sizeText;
    }
}
