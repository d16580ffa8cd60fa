/*
 * Supplies a fixed list of popular cities to a list or grid view; the list is built once in the
 * constructor and never changed afterward. Count, item lookup and row views all read that same
 * list, and each row shows only the name of the entry at its position.
 */
package jk.together.module.pickercity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.module.pickercity.PickCityBean;

public class HotCityAdapter extends BaseAdapter {
    private final Context ctx;

    private final List<PickCityBean> hotCity;

    /**
     * Builds twelve entries in display order, and every one gets the same second constructor
     * argument "1".
     */
    public HotCityAdapter(Context context) {
        ctx = context;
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
        // The position doubles as the id, which stays stable because the list never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a row from the item layout without attaching it to the parent, then
        // fills its city text view from the entry's name.
        View layout = LayoutInflater.from(ctx).inflate(R.layout.pickercity_hot_city_item, parent, false);
        TextView city = layout.findViewById(R.id.city);
        city.setText(hotCity.get(position).getName());
        return layout;
    }


}
