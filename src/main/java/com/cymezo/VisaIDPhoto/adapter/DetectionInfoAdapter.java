/*
 * Shows each requirement of a spec next to its check verdict. Labels and values come from
 * SpecChecklist. The constructor builds results by walking the same CheckItem values with the same
 * skip test, so all three lists line up by index. getView reads all three lists at one position,
 * shows the label and value, and colors the verdict.
 */
package com.cymezo.VisaIDPhoto.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.checklist.SpecChecklist;
import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.Spec;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测结果列表：规格的每一项要求，配上检测结果中同名字段的结论（1 通过，其他不通过，缺失不显示）。
 */
public class DetectionInfoAdapter extends BaseAdapter {
    private Context context;
    private List<String> labels;
    private List<String> values;
    /**
     * Holds one entry for each item that is not skipped; an entry is null when the check result
     * has no value under that key.
     */
    private List<Integer> results = new ArrayList<>();

    public DetectionInfoAdapter(Context context, Spec spec, CheckResult checkResult) {
        this.context = context;
        SpecChecklist checklist = new SpecChecklist(spec);
        labels = checklist.getLabels();
        values = checklist.getValues();
        // 与 SpecChecklist 相同的跳过规则，保证结果与标签按下标对应
        JSONObject specJson = (JSONObject) JSONObject.toJSON(spec);
        JSONObject resultJson = (JSONObject) JSONObject.toJSON(checkResult);
        for (SpecChecklist.CheckItem checkItem : SpecChecklist.CheckItem.values()) {
            Object value = specJson.get(checkItem.getKey());
            // For example, a spec field that is null or "" gets neither a label nor a result,
            // which keeps the indexes of the lists the same.
            if (value == null || "".equals(value))
                continue;
            // getInteger returns null for a missing key, which getView shows as blank text.
            results.add(resultJson.getInteger(checkItem.getKey()));
        }
    }

    @Override
    public int getCount() {
        // The count comes from labels; values and results must be the same length, since getView
        // reads all three at the same position.
        return labels.size();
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
        // Rows are inflated only once; a recycled row reuses the TextViews stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detection_info, parent, false);
            holder = new ViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.detection_item_label);
            holder.valueText = (TextView) convertView.findViewById(R.id.detection_item_value);
            holder.resultText = (TextView) convertView.findViewById(R.id.detection_item_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.labelText.setText(labels.get(position));
        holder.valueText.setText(values.get(position));
        Integer result = results.get(position);
        if (result == null) {
            holder.resultText.setText("");
        } else if (result == 1) {
            holder.resultText.setText(R.string.detection_item_pass);
            holder.resultText.setTextColor(ContextCompat.getColor(context, R.color.detection_item_pass));
        } else {
            holder.resultText.setText(R.string.detection_item_fail);
            holder.resultText.setTextColor(ContextCompat.getColor(context, R.color.detection_item_fail));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView labelText;
        TextView valueText;
        TextView resultText;
    }
}
