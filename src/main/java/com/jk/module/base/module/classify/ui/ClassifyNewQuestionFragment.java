/*
 * Shows two lists on one screen: new-rule classifications fetched from the server with classify
 * type "7", and question ids added recently, read from the local bank database and grouped by
 * date. onViewCreated starts both loads. The framework's doInBackground picks the API or the
 * database by request code, and onSuccess builds the adapters. Each list has a tip view that shows
 * loading, empty or error text, and tapping it repeats that list's load. The full sorted
 * classification list and the comma-joined ids of every shown date group are kept in fields for
 * the two "all" buttons.
 */
package com.jk.module.base.module.classify.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.adapter.AdapterXinGuiList;
import com.jk.module.base.module.classify.model.BeanErrorCollectList;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.FullListView;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新规题分类及近期新增题目页面
 */

public class ClassifyNewQuestionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ClassifyNewQuestionFragment";

    /**
     * Request codes passed through request() and matched in doInBackground, onSuccess and
     * onFailure; the two values must stay distinct.
     */
    private final int _api_get_classify = 18;

    private final int _db_getData = 28;

    private FullListView mFullListViewXinGui, mFullListViewDate;

    private AppCompatTextView btn_all_xingui, btn_learn_all_question;

    private AppCompatTextView tv_xingui_tips, tv_date_tips;

    /**
     * Comma-joined ids of all questions in the shown date groups, for example "12,15,40". It stays
     * null until the database load has produced groups.
     */
    private String allQuestionByDateId;

    /**
     * Whole sorted classification list, passed to the list page when btn_all_xingui is tapped; at
     * most the first three are shown here.
     */
    private ArrayList<BeanClassify> listAllClassify;

    public static ClassifyNewQuestionFragment newInstance() {
        ClassifyNewQuestionFragment fragment = new ClassifyNewQuestionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_newquestion_fragment, container, false);
        mFullListViewXinGui = view.findViewById(R.id.mFullListViewXinGui);
        mFullListViewDate = view.findViewById(R.id.mFullListViewDate);
        btn_all_xingui = view.findViewById(R.id.btn_all_xingui);
        btn_learn_all_question = view.findViewById(R.id.btn_learn_all_question);
        tv_xingui_tips = view.findViewById(R.id.tv_xingui_tips);
        tv_date_tips = view.findViewById(R.id.tv_date_tips);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_all_xingui.setOnClickListener(this);
        btn_learn_all_question.setOnClickListener(this);
        tv_xingui_tips.setOnClickListener(this);
        tv_date_tips.setOnClickListener(this);

        getClassifyData();
        getDateData();
    }

    private void getClassifyData() {
        // The tip doubles as a retry control. It stays visible with an error or empty message, and
        // onClick reloads when it is tapped.
        tv_xingui_tips.setText("加载中，请稍候...");
        tv_xingui_tips.setVisibility(View.VISIBLE);

        request(_api_get_classify);
    }

    private void getDateData() {
        tv_date_tips.setText("加载中，请稍候...");
        tv_date_tips.setVisibility(View.VISIBLE);

        request(_db_getData, false);
    }

    @Override
    public Object doInBackground(int what, String urlAddition) throws HttpException {
        if (what == _api_get_classify) {
            return ApiBank.getClassify("7");
        } else if (what == _db_getData) {
            return DBBankManager.getInstance(mContext).queryNewQuestion();
        }
        return super.doInBackground(what, urlAddition);
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == _api_get_classify) {
            GetClassifyResponse resp = (GetClassifyResponse) response;
            if (resp.isSucc()) {
                ArrayList<BeanClassify> datas = resp.getData();
                // On an empty result the method returns here, so super.onSuccess at the end is not
                // reached in this case.
                if (datas == null || datas.size() <= 0) {
                    tv_xingui_tips.setText("没有新规题分类\n详情请咨询客服");
                    btn_all_xingui.setVisibility(View.GONE);
                    return;
                }

                // Sorts descending by sort_ parsed as a double, and a non-numeric value throws
                // NumberFormatException. Values are compared with Double.compare, so values less
                // than 1 apart still order correctly: 2.5 sorts before 2.0. List.sort needs API 24,
                // which is why Collections.sort covers older devices with the same comparator.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    datas.sort((o1, o2) -> Double.compare(Double.parseDouble(o2.getSort_()),
                            Double.parseDouble(o1.getSort_())));
                } else {
                    Collections.sort(datas, (o1, o2) -> Double.compare(Double.parseDouble(o2.getSort_()),
                            Double.parseDouble(o1.getSort_())));
                }

                listAllClassify = new ArrayList<>();
                listAllClassify.addAll(datas);

                tv_xingui_tips.setVisibility(View.GONE);
                // With more than three entries, only the top three after sorting are listed and
                // the button opens the rest. For example, 5 entries show indices 0..2 with the
                // button visible, while 3 entries are all shown with the button hidden.
                btn_all_xingui.setVisibility(datas.size() > 3 ? View.VISIBLE : View.GONE);
                if (datas.size() > 3) {
                    ArrayList<BeanClassify> list = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        list.add(datas.get(i));
                    }
                    mFullListViewXinGui.setAdapter(new AdapterXinGuiList(mContext, list));
                } else {
                    mFullListViewXinGui.setAdapter(new AdapterXinGuiList(mContext, datas));
                }
            } else {
                tv_xingui_tips.setText(resp.getErrInfo());
                btn_all_xingui.setVisibility(View.GONE);
            }
        } else if (what == _db_getData) {
            // The map keeps the order produced by queryNewQuestion. Keys are date strings passed
            // through dateConversion, and values are lists of question ids.
            LinkedHashMap<String, List<String>> datas = (LinkedHashMap<String, List<String>>) response;
            if (datas == null || datas.size() <= 0) {
                tv_date_tips.setText("太棒了！\n\n近半年没有新增题目！");
                btn_learn_all_question.setVisibility(View.GONE);
                return;
            }

            tv_date_tips.setVisibility(View.GONE);

            List<String> all = new ArrayList<>();
            List<BeanErrorCollectList> listQuestionGroup = new ArrayList<>();
            // Only the first ten date groups in map order are kept, and all ids come from those
            // same groups. With 12 dates the loop breaks after the tenth entry, so ids from the
            // last two are also left out of allQuestionByDateId.
            if (datas.size() > 10) {
                int count = 0;
                for (Map.Entry<String, List<String>> entry : datas.entrySet()) {
                    BeanErrorCollectList group = new BeanErrorCollectList(
                            0, dateConversion(entry.getKey()), entry.getValue());
                    listQuestionGroup.add(group);
                    all.addAll(entry.getValue());

                    count++;
                    if (count >= 10)
                        break;
                }
            } else {
                for (Map.Entry<String, List<String>> entry : datas.entrySet()) {
                    BeanErrorCollectList group = new BeanErrorCollectList(
                            0, dateConversion(entry.getKey()), entry.getValue());
                    listQuestionGroup.add(group);
                    all.addAll(entry.getValue());
                }
            }

            StringBuilder sb = new StringBuilder();
            for (String id : all) {
                sb.append(id).append(",");
            }
            btn_learn_all_question.setVisibility(View.VISIBLE);
            // Drops the trailing comma added by the loop, so ids "3" and "7" become "3,7".
            allQuestionByDateId = sb.substring(0, sb.length() - 1);
            mFullListViewDate.setAdapter(new AdapterDate(listQuestionGroup));
        }
        super.onSuccess(what, response);
    }

    @Override
    public void onFailure(int what, int httpCode, Object response) {
        // Only the classification load writes the failure text into its tip; a failed database
        // load is left to the base class.
        if (what == _api_get_classify) {
            tv_xingui_tips.setText(HttpUtils.getFailureDesc(httpCode, response));
        } else {
            super.onFailure(what, httpCode, response);
        }
    }

    /**
     * Turns a key of at least eight characters, read as year, month and day digits, into a Chinese
     * date: "20220315" becomes "2022年03月15日". Empty input gives "", shorter input is returned
     * unchanged, and characters after the eighth are dropped.
     */
    private String dateConversion(String value) {
        if (TextUtils.isEmpty(value))
            return "";

        if (value.length() < 8)
            return value;

        return value.substring(0, 4) +
                "年" +
                value.substring(4, 6) +
                "月" +
                value.substring(6, 8) + "日";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_all_xingui) {
            // Passes the full list kept from the last successful load, not just the three rows
            // shown.
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_XINGUI_List,
                    "按新规题学习",
                    ClassifyXinGuiListFragment.getBundle(listAllClassify));
        } else if (id == R.id.btn_learn_all_question) {
            // Guarded because the button can be tapped before any date group has been loaded.
            if (!TextUtils.isEmpty(allQuestionByDateId)) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, allQuestionByDateId, true,
                        TAG + "_all");
            }
        } else if (id == R.id.tv_xingui_tips) {
            getClassifyData();
        } else if (id == R.id.tv_date_tips) {
            getDateData();
        }
    }

    /**
     * Lists one row per date group, showing a sequence number, the converted date as title and the
     * question count. Tapping a row starts learning with only that group's ids.
     */
    private class AdapterDate extends BaseAdapter {

        private final List<BeanErrorCollectList> listData;

        public AdapterDate(List<BeanErrorCollectList> list) {
            this.listData = list;
        }

        @Override
        public int getCount() {
            // getCount tolerates a null list, but getItem and getView assume it is non-null.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public BeanErrorCollectList getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.classify_listview, viewGroup, false);
                viewHolder.layout = convertView.findViewById(R.id.layout);
                viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
                viewHolder.tvSeq = convertView.findViewById(R.id.tv_seq);
                viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
                // The description line is hidden once at inflation. Recycled rows come back
                // through the holder with that state kept, so it need not be set again.
                convertView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BeanErrorCollectList item = listData.get(position);
            viewHolder.tvTitle.setText(item.getChapterName());
            viewHolder.tvCount.setText(item.getQuestionCount() + "题");
            viewHolder.tvSeq.setText(String.valueOf((position + 1)));
            // Masking with 0x99ffffff keeps the RGB of material_blue and ANDs its alpha with 0x99.
            // For an opaque color this gives alpha 0x99, about 60% opacity.
            viewHolder.tvSeq.setBackgroundTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.material_blue,
                            null) & 0x99ffffff));

            // The source tag passed to LearnActivity combines TAG with the group's title, which is
            // the converted date.
            viewHolder.layout.setOnClickListener(v -> LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS,
                    item.getQuestionIdsToString(), true,
                    TAG + "_" + item.getChapterName()));

            return convertView;
        }

        private final class ViewHolder {
            View layout;

            AppCompatTextView tvTitle;

            AppCompatTextView tvCount;

            AppCompatTextView tvSeq;
        }
    }

}
