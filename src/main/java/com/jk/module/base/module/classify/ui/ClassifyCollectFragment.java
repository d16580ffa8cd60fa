/*
 * Shows the collected ("favourite") questions grouped by chapter. doInBackground reads all collect
 * records and builds two comma-separated id strings, one for all collected questions and one for
 * those collected today, storing them in questionIdsAll and questionIdsToday. It then asks the
 * bank database which chapter each collected question belongs to. onSuccess groups the questions
 * by chapter, sorts the chapters, names them and fills AdapterErrorCollect with a Header (counts
 * and practice buttons) and a Footer (clear or go-practise button). Both id strings are shared by
 * the background step, the Header buttons and the Footer's clear action, which resets them.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.adapter.AdapterErrorCollect;
import com.jk.module.base.module.classify.model.BeanErrorCollectList;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnCollect;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 分类练习 收藏夹
 */
public class ClassifyCollectFragment extends BaseFragment {

    /**
     * Request code linking request, doInBackground and onSuccess for the single database load.
     */
    private final int db_getData = 0x12;
    private PLRecyclerView mRecycler;
    private AdapterErrorCollect mAdapter;
    private String questionIdsToday;
    private String questionIdsAll;

    public static ClassifyCollectFragment newInstance() {

        ClassifyCollectFragment fragment = new ClassifyCollectFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);

        mRecycler = view.findViewById(R.id.recyclerview);
        // Hides the recycler's "no more" footer, since the list is loaded once and never pages.
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View footerView) {
                footerView.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached with its loading state before the request starts, so onSuccess
        // only adds header, footer and rows.
        mAdapter = new AdapterErrorCollect(0);
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);

        request(db_getData, false);
    }

    @Override
    public Object doInBackground(int what, String method) throws HttpException {
        switch (what) {
            case db_getData:

                List<EntityLearnCollect> list = ModuleDBUtils.getInstance(mContext).getLearnCollect();

                // With no collect records, both id strings are reset and an empty map is returned.
                // onSuccess then builds a header and footer with count 0 and no chapter rows.
                if (list.size() <= 0) {
                    questionIdsAll = null;
                    questionIdsToday = null;
                    return new HashMap<String, Integer>();
                }

                // A record counts as today's when its createTime string starts with the current
                // day formatted as yyyyMMdd.
                String now = UtilTime.now("yyyyMMdd");
                StringBuilder builderAll = new StringBuilder();
                StringBuilder builderToday = new StringBuilder();

                for (EntityLearnCollect collect : list) {
                    builderAll.append(collect.getQuestionId()).append(",");
                    if (collect.getCreateTime().startsWith(now)) {
                        builderToday.append(collect.getQuestionId()).append(",");
                    }
                }
                // Trims the trailing comma from each string. A builder that stays empty leaves its
                // field unchanged.
                if (builderAll.length() > 1) {
                    questionIdsAll = builderAll.substring(0, builderAll.length() - 1);
                }
                if (builderToday.length() > 1) {
                    questionIdsToday = builderToday.substring(0, builderToday.length() - 1);
                }
                // Passes the comma-separated string of all collected ids. onSuccess casts the
                // result to a map from question id text to chapter id.
                return DBBankManager.getInstance(mContext).queryIdAndChapter(questionIdsAll);
        }
        return super.doInBackground(what, method);
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case db_getData:
                HashMap<String, Integer> questionIds = (HashMap<String, Integer>) result;

                // 根据 章节id 分组
                HashMap<Integer, List<String>> idSection = new HashMap<>();
                // Groups question ids by chapter id. For example, {"11":2, "12":2, "30":0} becomes
                // {2:["11","12"], 0:["30"]}.
                for (Map.Entry<String, Integer> entry : questionIds.entrySet()) {
                    if (idSection.containsKey(entry.getValue())) {
                        List<String> list = idSection.get(entry.getValue());
                        list.add(entry.getKey());
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(entry.getKey());
                        idSection.put(entry.getValue(), list);
                    }
                }
                // 按章节大小排序
                TreeMap<Integer, List<String>> idSectionNew = new TreeMap<>(Integer::compareTo);
                // The TreeMap orders chapters by ascending id, so chapter 0 comes first when
                // present.
                idSectionNew.putAll(idSection);

                // 章节名称
                HashMap<Integer, String> chapterIdName = BankPreferences.getBankVersion().getChapterIdAndName();
                // Each chapter becomes one row: id 0 is labelled "新增题", ids known to the bank
                // version use their stored name, and any other id is labelled "其它".
                List<BeanErrorCollectList> dataList = new ArrayList<>();
                for (Map.Entry<Integer, List<String>> entry : idSectionNew.entrySet()) {
                    String chapterName;
                    if (entry.getKey() == 0) {
                        chapterName = "新增题";
                    } else if (chapterIdName.containsKey(entry.getKey())) {
                        chapterName = chapterIdName.get(entry.getKey());
                    } else {
                        chapterName = "其它";
                    }
                    BeanErrorCollectList item = new BeanErrorCollectList(entry.getKey(), chapterName, entry.getValue());
                    dataList.add(item);
                }

                // Header and Footer counts use the number of questions returned by the bank query,
                // not the number of collect records read in doInBackground.
                mAdapter.addHeader(new Header(questionIds.size()));
                mAdapter.addFooter(new Footer(questionIds.size()));
                mAdapter.addAll(dataList);
                break;
        }

        super.onSuccess(what, result);
    }

    /**
     * The top section of the list shows the total and today's counts and offers buttons to
     * practise all collected questions or only today's.
     */
    private class Header implements SectionItem {

        int collectCountAll;
        int collectCountToday;

        private AppCompatTextView tv_empty;
        private TextView tv_collect_count;
        private AppCompatTextView tv_title_chapter;
        private AppCompatButton btn_collect_today;

        /**
         * Today's count is the number of comma-separated ids in questionIdsToday. For example,
         * "5,9,12" gives 3, and a null or empty string gives 0.
         */
        public Header(int collectCountAll) {
            this.collectCountAll = collectCountAll;
            if (TextUtils.isEmpty(questionIdsToday)) {
                collectCountToday = 0;
            } else {
                collectCountToday = questionIdsToday.split(",").length;
            }
        }

        @Override
        public View createView(ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_collect_header, parent, false);
            tv_empty = convertView.findViewById(R.id.tv_empty);
            tv_collect_count = convertView.findViewById(R.id.tv_collect_count);
            tv_title_chapter = convertView.findViewById(R.id.tv_title_chapter);
            btn_collect_today = convertView.findViewById(R.id.btn_collect_today);
            View btn_collect_all = convertView.findViewById(R.id.btn_collect_all);

            // Opens the collect practice mode with all collected ids, but only when there is at
            // least one collected question and the id string is set.
            btn_collect_all.setOnClickListener(v -> {
                // 全部收藏
                if (collectCountAll > 0 && !TextUtils.isEmpty(questionIdsAll)) {
                    LearnActivity.start(EnumLearnType.TYPE_COLLECT, questionIdsAll);
                }
            });
            // Opens practice with today's ids when there are any, otherwise shows a toast saying
            // nothing was collected today.
            btn_collect_today.setOnClickListener(v -> {
                // 今日收藏
                if (collectCountToday > 0 && !TextUtils.isEmpty(questionIdsToday)) {

                    LearnActivity.start(EnumLearnType.TYPE_COLLECT, questionIdsToday);
                } else {
                    PLToast.showSimple(mContext, "今日没有收藏哟~");
                }
            });
            return convertView;
        }

        /**
         * Shows the chapter title when the count is above zero, otherwise the empty-state text, so
         * exactly one of the two is visible.
         */
        @Override
        public void onBind() {
            tv_collect_count.setText(String.valueOf(collectCountAll));
            btn_collect_today.setText("今日收藏(" + collectCountToday + ")");
            if (collectCountAll > 0) {
                tv_title_chapter.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            } else {
                tv_title_chapter.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The bottom section holds one button that clears the favourites when the count is above zero
     * and starts general practice when it is zero.
     */
    private class Footer implements SectionItem {

        int collectCount;
        private AppCompatButton btn_job;

        public Footer(int collectCount) {
            this.collectCount = collectCount;
        }

        @Override
        public View createView(ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_collect_footer, parent, false);
            btn_job = convertView.findViewById(R.id.btn_job);
            return convertView;
        }

        @Override
        public void onBind() {
            // The click handler below branches on the button's text, so the "去练习" label set here
            // must stay identical to the string compared in the listener.
            if (collectCount > 0) {
                btn_job.setText("清空收藏夹");
                btn_job.setBackgroundResource(R.drawable.list_selector_r64);
                btn_job.setTextColor(getResources().getColor(R.color.text_999, null));
                btn_job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                btn_job.setText("去练习");
                btn_job.setBackgroundResource(R.drawable.btn_r64);
                btn_job.setTextColor(getResources().getColor(R.color.colorWhite, null));
                btn_job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            btn_job.setOnClickListener(v -> {
                if (TextUtils.equals(btn_job.getText().toString(), "去练习")) {
                    LearnActivity.startAll();
                } else {
                    // Clearing is confirmed in a dialog first. On OK, the collect table is
                    // emptied, both shared id strings are reset, and the adapter is rebuilt with a
                    // zero-count Header and Footer, which shows the empty text and switches the
                    // button to "去练习".
                    PLDialogTips plDialogTips = new PLDialogTips(getActivity(), "您确定要清空吗？");
                    plDialogTips.setOnClickOK(v1 -> {
                        // 清空收藏夹
                        ModuleDBUtils.getInstance(getActivity()).cleanLearnCollect();
                        questionIdsAll = null;
                        questionIdsToday = null;
                        mAdapter.clear();
                        mAdapter.addHeader(new Header(0));
                        mAdapter.addFooter(new Footer(0));
                    });
                    plDialogTips.setShowBtnClose();
                    plDialogTips.setBtnOkText("确定清空");
                    plDialogTips.show();
                }
            });

        }
    }
}
