/*
 * Backs a ListView of search results with the platform's single-text row and shows each city's
 * name. It keeps a reference to the caller's list, so the count and the rows follow whatever that
 * list holds at the next refresh.
 */
package com.jk.module.base.module.pickercity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.module.base.module.pickercity.PickCityBean;

import java.util.List;

/**
 * The search results: one row per matching city, by name. The list is the caller's, refilled
 * before each notifyDataSetChanged.
 */
public class ResultListAdapter extends BaseAdapter {
    private final Context ctx;
    private final List<PickCityBean> results;

    public ResultListAdapter(Context context, List<PickCityBean> results) {
        this.ctx = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public PickCityBean getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(results.get(position).getName());
        return convertView;
    }
}
