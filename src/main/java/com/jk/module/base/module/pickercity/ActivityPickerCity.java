/*
 * Shows a city list made of a location row, a hot-city grid and an alphabetical city list, lets
 * the user search it or jump by letter, and saves the chosen city. onCreate fills allCity_lists
 * with three header rows followed by the sorted cities from a string array, wraps it in
 * ListAdapter and asks for the current location in the background. onSuccess and onFailure then
 * set locateProcess and redraw the location row. Typing switches to a filtered result list. The
 * letter bar, the scroll callbacks and OverlayThread share the overlay view and the isScroll flag.
 * Every pick path ends in chooseCityAndFinish.
 */
package com.jk.module.base.module.pickercity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.pickercity.adapter.HotCityAdapter;
import com.jk.module.base.module.pickercity.adapter.ResultListAdapter;
import com.jk.module.base.module.pickercity.http.GetBaiduCityResponse;
import com.jk.module.base.module.pickercity.http.OssAction;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.ClearWriteEditText;
import com.jk.module.library.http.network.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityPickerCity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Request code passed to request() and matched in doInBackground, onSuccess and onFailure.
     */
    private final int _GET_BAIDU_CITY = 18;
    /**
     * Index 0 is the location row, 1 the hot-city row and 2 the all-cities header; cities start at
     * index 3. Indexes equal the positions in allCityList, which the click, search and scroll code
     * rely on.
     */
    private final ArrayList<PickCityBean> allCity_lists = new ArrayList<>();

    private Handler handler;
    private ClearWriteEditText editSearch;
    /**
     * Search hits, refilled in place by getResultCityList. The same list object backs
     * resultListAdapter, so notifyDataSetChanged is enough after each refill.
     */
    private final ArrayList<PickCityBean> city_result = new ArrayList<>();
    private ResultListAdapter resultListAdapter;
    private ListView resultList;
    private TextView tv_no_result;
    private LetterView letterListView;    // 快速导航条
    private OverlayThread overlayThread;    // 快速导航条对应的显示线程

    private TextView overlay;         // 显示当前导航位置

    private BaseAdapter adapter;
    private String currentLocationCity;
    /**
     * State of the location row: 1 locating, 2 located, 3 failed. ListAdapter.getView reads it to
     * pick the row's text and what a tap does.
     */
    private int locateProcess = 1;

    /**
     * Maps a group letter to the list position of the first row in that group. Each ListAdapter
     * constructor rebuilds it, and the letter bar reads it.
     */
    private HashMap<String, Integer> alphaIndexer;
    private ListView allCityList;

    /**
     * True only while the user drags or flings the list; onScroll updates the overlay only then.
     */
    private boolean isScroll = false;

    /**
     * Starts the picker from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. When
     * Common.isPadBySize() is true the dialog-window subclass is opened instead.
     */
    public static void start() {
        Intent intent = new Intent();
        if (Common.isPadBySize()) {
            intent.setClass(BaseApp.getContext(), ActivityPickerCityDialog.class);
        } else {
            intent.setClass(BaseApp.getContext(), ActivityPickerCity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickercity_activity);
        // In the pad subclass the window becomes a card: Common.getPixels(480) wide and the screen
        // height minus Common.getPixels(72) tall, on a rounded white background.
        if (this instanceof ActivityPickerCityDialog) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.height = getResources().getDisplayMetrics().heightPixels - Common.getPixels(72);
            layoutParams.width = Common.getPixels(480);
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawableResource(R.drawable.bg_r6_white);
        } else {
            getWindow().setStatusBarColor(Color.WHITE);
        }
        allCityList = findViewById(R.id.list_view);
        resultList = findViewById(R.id.search_result);
        editSearch = findViewById(R.id.pickercity_edit_search);
        tv_no_result = findViewById(R.id.tv_no_result);
        overlay = findViewById(R.id.tv_overlay);
        letterListView = findViewById(R.id.MyLetterListView01);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s1, int start, int before,
                                      int count) {
                // Clearing the text brings back the full list and the letter bar and hides both
                // search views.
                if (TextUtils.isEmpty(s1)) {
                    letterListView.setVisibility(View.VISIBLE);
                    allCityList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    tv_no_result.setVisibility(View.GONE);
                } else {
                    // Cleared before searching so hits from the previous keyword do not pile up.
                    city_result.clear();
                    letterListView.setVisibility(View.GONE);
                    allCityList.setVisibility(View.GONE);
                    getResultCityList(s1.toString());
                    if (city_result.size() <= 0) {
                        tv_no_result.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                    } else {
                        tv_no_result.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        resultListAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        allCityList.setOnItemClickListener((parent, view1, position, id) -> {
            // Positions 0 to 2 are header rows whose own views handle taps, so only city rows are
            // picked here.
            if (position >= 3) {
                chooseCityAndFinish(allCity_lists.get(position).getName());
            }
        });
        locateProcess = 1;
        allCityList.setAdapter(adapter);
        allCityList.setOnScrollListener(this);
        resultListAdapter = new ResultListAdapter(ActivityPickerCity.this, city_result);
        resultList.setAdapter(resultListAdapter);
        resultList.setOnItemClickListener((parent, view, position, id) -> chooseCityAndFinish(city_result.get(position).getName()));
        // cityInit must run before setAdapter because the ListAdapter constructor indexes the list
        // only once.
        cityInit();
        setAdapter(allCity_lists);

        // Asks for the location; the outcome arrives in onSuccess or onFailure and sets
        // locateProcess to 2 or 3.
        request(_GET_BAIDU_CITY);
    }

    private void cityInit() {
        allCity_lists.add(new PickCityBean("定位", "0"));
        allCity_lists.add(new PickCityBean("热门", "1"));
        allCity_lists.add(new PickCityBean("全部", "2"));
        ArrayList<PickCityBean> cityList = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.picker_cities)) {
            // Entries without a comma are skipped; the rest are parsed by the PickCityBean(String)
            // constructor.
            if (!TextUtils.isEmpty(item) && item.contains(",")) {
                cityList.add(new PickCityBean(item));
            }
        }
        // Compares only the first pinyin character. Collections.sort is stable, so cities sharing
        // a first letter keep their order from the string array.
        Collections.sort(cityList, (o1, o2) -> {
            String py1 = o1.getPinyin().substring(0, 1);
            String py2 = o2.getPinyin().substring(0, 1);
            int sta = py1.compareTo(py2);
            if (sta == 0) {
                return py1.compareTo(py2);
            }
            return sta;
        });
        allCity_lists.addAll(cityList);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _GET_BAIDU_CITY) {
            return OssAction.getLocateCity(null);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _GET_BAIDU_CITY) {
            String city = ((GetBaiduCityResponse) result).getCity();
            // An empty city counts as not located and shows the retry state 3 with no city.
            if (TextUtils.isEmpty(city)) {
                locateProcess = 3;
                currentLocationCity = "";
                adapter.notifyDataSetChanged();
            } else {
                locateProcess = 2;
                // Every "市" is removed from the located name before it is shown and picked.
                currentLocationCity = city.replace("市", "");
                adapter.notifyDataSetChanged();
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == _GET_BAIDU_CITY) {
            // On failure the row switches to the retry state. The method returns early, so the
            // base onFailure never sees this request.
            locateProcess = 3;
            currentLocationCity = "";
            adapter.notifyDataSetChanged();
            return;
        }
        super.onFailure(requestCode, state, result);
    }

    private void getResultCityList(String keyword) {
        // The three header rows at positions 0–2 are skipped.
        for (PickCityBean city : allCity_lists.subList(3, allCity_lists.size())) {
            // Matches a substring of the name or the pinyin. String.contains is case-sensitive, so
            // the keyword must use the same case as the stored pinyin.
            if (city.getName().contains(keyword) || city.getPinyin().contains(keyword)) {

                city_result.add(city);
            }
        }
    }


    private void setAdapter(List<PickCityBean> list) {
        // Each new ListAdapter also replaces alphaIndexer.
        adapter = new ListAdapter(list);
        allCityList.setAdapter(adapter);
    }

    public class ListAdapter extends BaseAdapter {
        /**
         * Five view types, matching the values 0 to 4 that getItemViewType returns.
         */
        final int VIEW_TYPE = 5;

        private final List<PickCityBean> list;
        private final LayoutInflater inflater;


        ListAdapter(List<PickCityBean> list) {
            this.inflater = LayoutInflater.from(mContext);
            this.list = list;
            alphaIndexer = new HashMap<>();
            // Records the first position of each run of equal letters. For example, pinyin
            // starting a, a, b at positions 3, 4, 5 gives "A"→3 and "B"→5. Position 4 is left out
            // because its letter matches the row before it.
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentAlpha = getAlpha(list.get(i)
                        .getPinyin());
                // 上个汉语拼音首字母，如果不存在为" "
                String previewAlpha = (i - 1) >= 0 ? getAlpha(list
                        .get(i - 1).getPinyin()) : " ";
                if (!previewAlpha.equals(currentAlpha)) {
                    String name = getAlpha(list.get(i)
                            .getPinyin());
                    alphaIndexer.put(name, i);
                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 get their own types, position 3 gets type 3 and every later
            // position type 4. Types 3 and 4 both use the city-row layout.
            return Math.min(position, 4);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View itemView = convertView;
            // Header rows are inflated fresh on every call and ignore convertView, so their text
            // and click handler always follow the current locateProcess.
            if (viewType == 0) {
                itemView = inflater.inflate(R.layout.pickercity_loc_city, parent, false);
                TextView locateHint = itemView.findViewById(R.id.locateHint);
                TextView lng_city = itemView.findViewById(R.id.lng_city);
                ProgressBar pbLocate = itemView.findViewById(R.id.pbLocate);
                // A tap picks the located city in state 2 and, from state 3, goes back to state 1
                // and asks for the location again. In state 1 a tap does nothing.
                itemView.findViewById(R.id.bg_view).setOnClickListener(v -> {
                    if (locateProcess == 2) {
                        chooseCityAndFinish(lng_city.getText().toString());
                    } else if (locateProcess == 3) {
                        locateProcess = 1;
                        currentLocationCity = "";
                        adapter.notifyDataSetChanged();
                        request(_GET_BAIDU_CITY);
                    }
                });
                if (locateProcess == 1) {
                    locateHint.setText("正在定位");
                    lng_city.setVisibility(View.GONE);
                    pbLocate.setVisibility(View.VISIBLE);
                    lng_city.setText("");
                } else if (locateProcess == 2) {
                    locateHint.setText("当前定位城市");
                    lng_city.setVisibility(View.VISIBLE);
                    lng_city.setText(currentLocationCity);
                    pbLocate.setVisibility(View.GONE);
                } else if (locateProcess == 3) {
                    locateHint.setText("未定位到城市，请选择");
                    lng_city.setVisibility(View.VISIBLE);
                    lng_city.setText("重新获取");
                    pbLocate.setVisibility(View.GONE);
                }
            } else if (viewType == 1) {
                itemView = inflater.inflate(R.layout.pickercity_hot_city, parent, false);
                GridView mFullGridView_hot = itemView.findViewById(R.id.mFullGridView_hot);
                // A new grid adapter is made each time the hot-city row is drawn; taps pick the
                // tapped grid item.
                HotCityAdapter hotCityAdapter = new HotCityAdapter(ActivityPickerCity.this.mContext);
                mFullGridView_hot.setOnItemClickListener((parent1, view, position12, id) -> {
                    PickCityBean item = hotCityAdapter.getItem(position12);
                    chooseCityAndFinish(item.getName());
                });
                mFullGridView_hot.setAdapter(hotCityAdapter);
            } else if (viewType == 2) {
                itemView = inflater.inflate(R.layout.pickercity_all_city, parent, false);
            } else {

                // City rows reuse convertView, keeping their two text views in a ViewHolder stored
                // as the view's tag.
                if (convertView == null) {
                    itemView = inflater.inflate(R.layout.pickercity_all_city_item, parent, false);
                    holder = new ViewHolder();
                    holder.alpha = itemView.findViewById(R.id.alpha);
                    holder.name = itemView.findViewById(R.id.name);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                // Positions here are always at least 3, so position - 1 is a valid index.
                if (position >= 1) {
                    holder.name.setText(list.get(position).getName());
                    String currentStr = getAlpha(list.get(position)
                            .getPinyin());
                    String previewStr = getAlpha(list.get(position - 1)
                            .getPinyin());
                    // The first row of a group shows its letter (blank for the "#" group) and gets
                    // the top background. Later rows hide the letter and get the middle
                    // background, or the bottom one when the next row's letter differs or the row
                    // is last. For example, pinyin a, a, a, b at positions 4 to 7 gives 5 middle,
                    // 6 bottom and 7 top.
                    if (!previewStr.equals(currentStr)) {
                        holder.alpha.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("#", currentStr)) {
                            holder.alpha.setText("");
                        } else {
                            holder.alpha.setText(currentStr);
                        }
                        holder.name.setBackgroundResource(R.drawable.btn_r4_stroke_white_top);
                    } else {
                        holder.alpha.setText("");
                        holder.alpha.setVisibility(View.GONE);
                        if (position < list.size() - 1) {
                            String nextStr = getAlpha(list.get(position + 1).getPinyin());
                            if (TextUtils.equals(nextStr, currentStr)) {
                                holder.name.setBackgroundResource(R.drawable.btn_r4_stroke_white_middle);
                            } else {
                                holder.name.setBackgroundResource(R.drawable.btn_r4_stroke_white_bottom);
                            }
                        } else {
                            holder.name.setBackgroundResource(R.drawable.btn_r4_stroke_white_bottom);
                        }
                    }
                }
            }
            return itemView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns the uppercased first character when it is an ASCII letter, "#" for null, blank or
     * other input, and a header label for the whole strings "0", "1" and "2". For example,
     * "beijing" gives "B" and "  " gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // The pattern is tested against the single first character only.
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            // These checks compare the whole string, not just its first character.
            if (str.equals("0")) {
                return "定位";
            } else if (str.equals("1")) {
                return "热门";
            } else if (str.equals("2")) {
                return "全部";
            }
            return "#";
        }
    }

    /**
     * 导航条触摸监听对象
     */
    private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Cleared so the scroll callbacks fired by setSelection do not overwrite the overlay
            // with the scrolled-to row's letter.
            isScroll = false;
            if (alphaIndexer == null || !alphaIndexer.containsKey(s) || alphaIndexer.get(s) == null) {
                return;
            }
            Integer position = alphaIndexer.get(s);
            if (position != null) {
                allCityList.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting restarts the one-second delay on each
                // new letter.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    /**
     * 延时线程
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Skips the view change once the activity is finishing.
            if (!isFinishing()) {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the user's own drag or fling lets onScroll update the overlay.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
            isScroll = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            isScroll = false;
            // Hides the overlay one second after the list comes to rest.
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 1000);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!isScroll) {
            return;
        }
        // Header rows show their name; city rows show their pinyin's first character uppercased.
        // For example, a top row with pinyin "shanghai" shows "S".
        String itemStr = firstVisibleItem < 3 ? allCity_lists.get(firstVisibleItem).getName() : allCity_lists.get(firstVisibleItem).getPinyin().substring(0, 1).toUpperCase();
        overlay.setText(itemStr);
        overlay.setVisibility(View.VISIBLE);
    }


    /**
     * 更新城市并关闭页面
     */
    private void chooseCityAndFinish(String nowCity) {
        // Picking a new city saves it and sends event 101 with its province and the city. The
        // page closes when the confirmation dialog is dismissed. Picking the current city just
        // closes the page.
        if (!TextUtils.equals(LearnPreferences.getCityChoose(), nowCity)) {
            // setCityChoose returns the province, which is used both in the event and in the
            // dialog.
            String province = LearnPreferences.setCityChoose(nowCity);
            // 发送城市更改通知
            DataSynEvent.send(101, province, nowCity);
            DialogCityPick dialogCityPick = new DialogCityPick(this);
            dialogCityPick.setCity(province, nowCity);
            dialogCityPick.setOnDismissListener(dialog -> finish());
            dialogCityPick.show();
        } else {
            finish();
        }
    }

}
