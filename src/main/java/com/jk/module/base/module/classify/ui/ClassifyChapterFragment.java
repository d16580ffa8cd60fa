/*
 * Builds the chapter-practice list for the current question bank. onViewCreated starts
 * request(db_getData), which runs doInBackground off the main thread and then onSuccess.
 * doInBackground maps each question id in the bank's chapters to its chapter id. onSuccess keeps
 * only chapters that own at least one question, sorts them, tallies right and wrong learn records
 * per chapter and passes the totals to AdapterChapter. isV2Activity, set before the request
 * starts, decides both the adapter mode and whether a two-column grid or a single-column list is
 * used.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.adapter.AdapterChapter;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.PLGridLayoutManager;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 章节练习子页面
 */
public class ClassifyChapterFragment extends BaseFragment {

    /**
     * Request code that ties this fragment's request call to its doInBackground and onSuccess
     * branches.
     */
    private final int db_getData = 0x12;
    private PLRecyclerView mRecycler;
    private boolean isV2Activity;

    public static ClassifyChapterFragment newInstance() {

        ClassifyChapterFragment fragment = new ClassifyChapterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);

        mRecycler = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before request is sent, because onSuccess reads it to choose the layout
        // manager, the adapter mode and the footer.
        isV2Activity = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity();
        if (isV2Activity) {
            mRecycler.setBackgroundResource(R.color.default_line);
            mRecycler.setPadding(0, 0, Common.getPixels(16), 0);
        }

        request(db_getData, false);
    }

    @Override
    public Object doInBackground(int what, String method) throws HttpException {
        switch (what) {
            case db_getData:
                // Chapter ids come from the saved bank version; onSuccess casts the result to a
                // map from question id text to chapter id.
                List<Integer> list = BankPreferences.getBankVersion().getChapterIds();
                return DBBankManager.getInstance(mContext).queryIdAndChapter(list);

        }
        return super.doInBackground(what, method);
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case db_getData:
                HashMap<String, Integer> questionIds = (HashMap<String, Integer>) result;

                HashMap<Integer, Integer> correctMap = new HashMap<>();
                HashMap<Integer, Integer> incorrectMap = new HashMap<>();
                Set<Integer> chapterId = new HashSet<>();

                StringBuilder builder = new StringBuilder();
                // Joins every question id into one comma-separated string and collects the
                // distinct chapter ids. For example, {"101":3, "102":3, "205":5} yields the ids in
                // map iteration order and the chapter set {3, 5}.
                for (Map.Entry<String, Integer> entry : questionIds.entrySet()) {
                    builder.append(entry.getKey()).append(",");
                    chapterId.add(entry.getValue());
                }

                String questionIdsStr = "";
                // Removes the trailing comma. With an empty map the string stays empty, and that
                // empty string selects the no-questions branch below.
                if (builder.length() > 1) {
                    questionIdsStr = builder.substring(0, builder.length() - 1);
                }

                List<BeanBankVersion.ChapterCount> chapterCount = BankPreferences.getBankVersion().getChapterCount();

                List<BeanBankVersion.ChapterCount> chapterCountList = new ArrayList<>();
                // Drops chapters from the bank version that have no questions in the query result,
                // so empty chapters are not listed.
                for (BeanBankVersion.ChapterCount chapter : chapterCount) {
                    if (chapterId.contains(chapter.getId())) {
                        chapterCountList.add(chapter);
                    }
                }

                // Sorts ascending by chapter id, so the list order does not depend on HashMap
                // iteration.
                Collections.sort(chapterCountList, (o1, o2) -> o1.getId() - o2.getId());

                AdapterChapter mAdapter;
                // 题库中没有题目
                if (TextUtils.isEmpty(questionIdsStr)) {
                    // With no questions there are no records to tally, so both count maps are
                    // passed as null. The first argument is 1 in V2 mode and 0 otherwise.
                    mAdapter = new AdapterChapter(isV2Activity ? 1 : 0, null, null);
                } else {
                    // Loads learn records only for the question ids collected above, using the
                    // comma-separated string as the filter.
                    List<EntityLearnRecord> learnRecordList = ModuleDBUtils.getInstance(mContext).getLearnRecord(questionIdsStr);
                    for (EntityLearnRecord record : learnRecordList) {
                        if (!questionIds.containsKey(String.valueOf(record.getQuestionId()))) {
                            return;
                        }
                        Integer sectionValue = questionIds.get(String.valueOf(record.getQuestionId()));
                        // A question whose chapter value is null is counted under chapter 0.
                        int section = sectionValue == null ? 0 : sectionValue;
                        // Each record adds one to its chapter's right or wrong count. For example,
                        // two right records and one wrong record in chapter 3 give correctMap
                        // {3:2} and incorrectMap {3:1}.
                        if (record.isRight()) {
                            if (correctMap.containsKey(section)) {
                                Integer count = correctMap.get(section);
                                correctMap.put(section, (count == null ? 0 : count) + 1);
                            } else {
                                correctMap.put(section, 1);
                            }
                        } else {
                            if (incorrectMap.containsKey(section)) {
                                Integer count = incorrectMap.get(section);
                                incorrectMap.put(section, (count == null ? 0 : count) + 1);
                            } else {
                                incorrectMap.put(section, 1);
                            }
                        }
                    }
                    mAdapter = new AdapterChapter(isV2Activity ? 1 : 0, correctMap, incorrectMap);
                }

                if (isV2Activity) {
                    // V2 mode uses a two-column grid and appends a blank Space footer, sized with
                    // Common.getPixels(64), below the last row.
                    mRecycler.setLayoutManager(new PLGridLayoutManager(getActivity(), 2));
                    mRecycler.setAdapterWithLoading(mAdapter);
                    mAdapter.addFooter(new SectionItem() {
                        @Override
                        public View createView(ViewGroup parent) {
                            Space space = new Space(mContext);
                            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.getPixels(64)));
                            return space;
                        }

                        @Override
                        public void onBind() {

                        }
                    });

                } else {
                    // Any other mode shows the chapters as a single-column list with no footer.
                    mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
                    mRecycler.setAdapterWithLoading(mAdapter);
                }

                // Chapters are added after the adapter is attached to the recycler. Chapters with
                // no learn records are still listed, simply without entries in the count maps.
                mAdapter.addAll(chapterCountList);
                break;
        }
        super.onSuccess(what, result);
    }

}
