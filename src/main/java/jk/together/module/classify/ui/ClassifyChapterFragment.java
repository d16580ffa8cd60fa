/*
 * Lists the chapters that have questions in the bank, each with a progress bar of right and wrong
 * answers. onViewCreated sets up the recycler and fires the db_getData request, and doInBackground
 * loads a question-id to chapter-id map. onSuccess keeps only the ChapterCount entries whose ids
 * occur in that map and adds them to the adapter. It then reads the learn records for all those
 * question ids and tallies right and wrong answers per chapter into two maps. ViewHolder reads
 * those maps at bind time, so notifyDataSetChanged after counting redraws the rows with the
 * tallies.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.model.BeanBankVersion.ChapterCount;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jk.together.R;
import jk.together.module.learn.LearnActivity;

/**
 * 分类信息 分章
 *
 *
 */
public class ClassifyChapterFragment extends BaseFragment {

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static ClassifyChapterFragment newInstance() {
        ClassifyChapterFragment fragment = new ClassifyChapterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Main
    private PLRecyclerView mRecycler;
    private Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = mView.findViewById(R.id.recyclerview);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built here, after onCreateView has set mRecycler, and the request comes
        // last so that onSuccess finds mAdapter ready.
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));// 设置布局
        mRecycler.setAdapterWithLoading(mAdapter);// 设置适配器

        request(db_getData, false);
    }

    /**
     * This request code routes the single database load through both doInBackground and onSuccess.
     */
    private final int db_getData = 18;

    /**
     * Maps chapter id to the number of learn records answered right, and errorCountMap does the
     * same for wrong answers. Both are replaced with fresh maps on each load in onSuccess and are
     * read by ViewHolder.setData.
     */
    private HashMap<Integer, Integer> rightCountMap = new HashMap<>();
    private HashMap<Integer, Integer> errorCountMap = new HashMap<>();

    @Override
    public Object doInBackground(int requestCode, String url) throws HttpException {
        if (requestCode == db_getData) {
            // Codes other than db_getData fall through to BaseFragment.
            return DBBankManager.getInstance(mContext).queryIdAndChapter();
        }
        return super.doInBackground(requestCode, url);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object bean) {
        if (requestCode == db_getData) {
            // The keys are question ids as strings, and the values are chapter ids.
            HashMap<String, Integer> idAndChapter = (HashMap<String, Integer>) bean;
            rightCountMap = new HashMap<>();
            errorCountMap = new HashMap<>();
            // 获取全部章节
            Set<Integer> chapterIds = new HashSet<>();
            // Builds a comma-separated id list, e.g. keys "12" and "15" give "12,15," and the trim
            // below makes it "12,15". The order follows HashMap iteration and is not fixed.
            StringBuilder allQuestionIds = new StringBuilder();
            for (Map.Entry<String, Integer> i : idAndChapter.entrySet()) {
                allQuestionIds.append(i.getKey()).append(",");
                chapterIds.add(i.getValue());
            }
            String allQuestionIdsStr = "";
            // With an empty map the builder stays empty, so the string remains "". That leads to
            // the early notify-and-return below, with no record lookup.
            if (allQuestionIds.length() > 1) {
                allQuestionIdsStr = allQuestionIds.substring(0, allQuestionIds.length() - 1);
            }
            // Keeps the bank's own chapter order and counts, but drops chapters that have no
            // question in the map.
            List<ChapterCount> chapterCountList = BankPreferences.getBankVersion().getChapterCount();
            List<ChapterCount> newChapterCountList = new ArrayList<>();
            for (ChapterCount chapterCount : chapterCountList) {
                if (chapterIds.contains(chapterCount.getId())) {
                    newChapterCountList.add(chapterCount);
                }
            }
            mAdapter.addAll(newChapterCountList);

            if (TextUtils.isEmpty(allQuestionIdsStr)) {
                mAdapter.notifyDataSetChanged();
                return;
            } else {
                List<EntityLearnRecord> records = ModuleDBUtils.getInstance(mContext).getLearnRecord(allQuestionIdsStr);
                // Each record adds one to its chapter's right or wrong tally. For example, three
                // records in chapter 4 with two right give rightCountMap {4:2} and errorCountMap
                // {4:1}.
                for (EntityLearnRecord record : records) {
                    if (!idAndChapter.containsKey(String.valueOf(record.getQuestionId()))) {
                        return;
                    }
                    // The lookup uses the string form of the question id because the map keys are
                    // strings.
                    int chapterId = idAndChapter.get(String.valueOf(record.getQuestionId()));
                    // 处理正确率
                    if (record.isRight()) {
                        if (rightCountMap.containsKey(chapterId)) {
                            rightCountMap.put(chapterId, rightCountMap.get(chapterId) + 1);
                        } else {
                            rightCountMap.put(chapterId, 1);
                        }
                    } else {
                        if (errorCountMap.containsKey(chapterId)) {
                            errorCountMap.put(chapterId, errorCountMap.get(chapterId) + 1);
                        } else {
                            errorCountMap.put(chapterId, 1);
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        }
        super.onSuccess(requestCode, bean);
    }

    private class Adapter extends AbstractAdapter<ChapterCount, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            ChapterCount mData = get(position);
            holder.setData(mData);
        }
    }

    private class ViewHolder extends AbstractViewHolder<ChapterCount> {
        private final View layout = itemView.findViewById(R.id.layout);
        private final AppCompatTextView seq = itemView.findViewById(R.id.seq);
        private final AppCompatImageView seqBg = itemView.findViewById(R.id.seqBg);
        private final AppCompatTextView title = itemView.findViewById(R.id.title);
        private final AppCompatTextView tv_progress = itemView.findViewById(R.id.tv_progress);
        private final ProgressBar learn_progress = itemView.findViewById(R.id.learn_progress);
        private final AppCompatButton btn_start = itemView.findViewById(R.id.btn_start);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.classify_chapter_list);
        }

        @Override
        public void setData(ChapterCount mData) {
            // The shown number is the position plus one, so the first row reads 1. The same value
            // picks the badge tint through Common.getColor.
            seq.setText(String.valueOf(getAdapterPosition() + 1));// 序号
            ImageViewCompat.setImageTintList(seqBg,
                    AppCompatResources.getColorStateList(requireContext(),
                            Common.getColor(getAdapterPosition() + 1)));
            title.setText(mData.getName());// 章节名
            // Both the start button and the whole row open chapter learning for this chapter's id.
            btn_start.setOnClickListener(view -> LearnActivity.startChapter(mData.getId()));
            layout.setOnClickListener(view -> LearnActivity.startChapter(mData.getId()));

            // A chapter with no entry in either map counts as zero answered; the size check just
            // skips the lookup on an empty map.
            int rightCount = 0;
            if (rightCountMap.size() > 0) {
                if (rightCountMap.containsKey(mData.getId())) {
                    rightCount = rightCountMap.get(mData.getId());
                }
            }
            int errorCount = 0;
            if (errorCountMap.size() > 0) {
                if (errorCountMap.containsKey(mData.getId())) {
                    errorCount = errorCountMap.get(mData.getId());
                }
            }
            // The bar's maximum is the chapter's question count, the primary progress is right
            // answers, and the secondary progress is all answers, so the band past the primary
            // shows wrong answers. For example, count 50, right 8 and wrong 2 give primary 8,
            // secondary 10 and text starting "10/50".
            learn_progress.setMax(mData.getCount());
            learn_progress.setProgress(rightCount);
            learn_progress.setSecondaryProgress(errorCount + rightCount);
            tv_progress.setText((errorCount + rightCount) + "/" + mData.getCount() + " 正确率 " + Common.calcPercentage(rightCount, errorCount + rightCount, 0) + "%");
        }
    }

}
