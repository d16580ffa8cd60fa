/*
 * Supplies a fixed list of twelve hot cities to a list or grid view, each shown as one text item
 * from the pickercity_hot_city_item layout. The constructor builds the list once, and the count,
 * item and view methods all index into that same list by position, so the list order is the
 * display order.
 */
package com.jk.module.base.module.pickercity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.module.pickercity.PickCityBean;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private final Context ctx;
    /**
     * Filled only in the constructor and never changed afterwards, so positions stay stable for
     * the adapter's lifetime.
     */
    private final List<PickCityBean> hotCity;

    public HotCityAdapter(Context context) {
        this.ctx = context;
        hotCity = new ArrayList<>();

        hotCity.add(new PickCityBean("上海", "1"));
        hotCity.add(new PickCityBean("北京", "1"));
        hotCity.add(new PickCityBean("广州", "1"));
        hotCity.add(new PickCityBean("深圳", "1"));
        hotCity.add(new PickCityBean("武汉", "1"));
        hotCity.add(new PickCityBean("杭州", "1"));
        hotCity.add(new PickCityBean("成都", "1"));
        hotCity.add(new PickCityBean("重庆", "1"));
        hotCity.add(new PickCityBean("天津", "1"));
        hotCity.add(new PickCityBean("西安", "1"));
        hotCity.add(new PickCityBean("南京", "1"));
        hotCity.add(new PickCityBean("福州", "1"));
    }

    @Override
    public int getCount() {
        return hotCity.size();
    }

    @Override
    public PickCityBean getItem(int position) {
        return hotCity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the list never changes; the first entry has id 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its TextView
        // cached in a holder tag; recycled rows reuse the holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.pickercity_hot_city_item, parent, false);
            holder = new ViewHolder();
            holder.city = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold the previous city's text, so the text is set on every call, not
        // just on inflation.
        holder.city.setText(hotCity.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView city;
    }

}
