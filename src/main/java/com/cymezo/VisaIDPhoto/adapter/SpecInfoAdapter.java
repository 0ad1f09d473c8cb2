/*
 * Shows a spec's requirements as label and value rows, built once from a SpecChecklist in the
 * constructor. getCount caps the visible rows at five until expand is called. expand and collapse
 * flip the flag and call notifyDataSetChanged, so the list asks for the new count and redraws.
 * getTotalCount ignores the flag, which lets a caller tell whether there is anything to expand.
 * Rows reuse their inflated views through a ViewHolder kept in the view's tag.
 */
package com.cymezo.VisaIDPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.checklist.SpecChecklist;
import com.cymezo.VisaIDPhoto.domain.Spec;

import java.util.List;

/**
 * 规格要求列表：收起时只显示前 5 项，展开后显示全部。
 */
public class SpecInfoAdapter extends BaseAdapter {
    private static final int COLLAPSED_COUNT = 5;
    private Context context;
    private List<String> labels;
    private List<String> values;
    private boolean expanded = false;

    public SpecInfoAdapter(Context context, Spec spec) {
        this.context = context;
        SpecChecklist checklist = new SpecChecklist(spec);
        labels = checklist.getLabels();
        values = checklist.getValues();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        notifyDataSetChanged();
    }

    public void collapse() {
        expanded = false;
        notifyDataSetChanged();
    }

    public int getTotalCount() {
        return labels.size();
    }

    @Override
    public int getCount() {
        // With 8 labels a collapsed list shows 5 rows and an expanded one 8; with 3 labels both
        // show 3.
        return expanded ? labels.size() : Math.min(COLLAPSED_COUNT, labels.size());
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_info, parent, false);
            holder = new ViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.spec_info_item_label);
            holder.valueText = (TextView) convertView.findViewById(R.id.spec_info_item_value);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the ViewHolder set on it when it was first inflated,
            // so the lookups by id run once per inflated row.
            holder = (ViewHolder) convertView.getTag();
        }
        // values is read at the same position as labels, so it must hold at least as many entries
        // as labels for every shown row, or this throws.
        holder.labelText.setText(labels.get(position));
        holder.valueText.setText(values.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView labelText;
        TextView valueText;
    }
}
