/*
 * Shows the collected questions grouped by chapter. doInBackground reads the collected question
 * ids, keeps them in questionIds and queries their chapters. onSuccess groups the ids by chapter,
 * orders chapters by ascending id and names each one from the bank version. It fills an
 * AdapterErrorCollect in collect mode, plus a Header with the total and a practise-all entry, and
 * a Footer whose button practises or clears. Clearing swaps in a new adapter and repeats the same
 * load.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jk.together.R;
import jk.together.module.classify.adapter.AdapterErrorCollect;
import jk.together.module.classify.model.BeanErrorCollectList;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;

/**
 * 收藏夹
 *
 *
 */
public class ClassifyCollectFragment extends BaseFragment {

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static ClassifyCollectFragment newInstance() {
        ClassifyCollectFragment fragment = new ClassifyCollectFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Main
    private PLRecyclerView mRecycler;
    private AdapterErrorCollect mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = mView.findViewById(R.id.recyclerview);
        // Hides the recycler's no-more view at the end of the list.
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing true selects collect mode, which gives a blue tint and opens TYPE_COLLECT when a
        // row is tapped.
        mAdapter = new AdapterErrorCollect(true);
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));// 设置布局
        mRecycler.setAdapterWithLoading(mAdapter);// 设置适配器

        request(db_getData, false);
    }

    /**
     * Set in doInBackground and read in onSuccess, so the Header gets the same id string that the
     * chapter query used.
     */
    private String questionIds;
    private final int db_getData = 18;

    @Override
    public Object doInBackground(int requestCode, String url) throws HttpException {
        if (requestCode == db_getData) {
            questionIds = ModuleDBUtils.getInstance(mContext).getLearnCollectIds();
            // The query is limited to the collected ids, so the returned map only holds collected
            // questions that the bank knows.
            return DBBankManager.getInstance(mContext).queryIdAndChapter(questionIds);
        }
        return super.doInBackground(requestCode, url);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object bean) {
        if (requestCode == db_getData) {
            HashMap<String, Integer> idAndChapter = (HashMap<String, Integer>) bean;
            // Inverts the id-to-chapter map into chapter-to-ids. For example, {"7":2,"9":2,"11":5}
            // gives {2:["7","9"],5:["11"]}, with the order inside each list following HashMap
            // iteration.
            HashMap<Integer, List<String>> classifyChapterId = new HashMap<>();
            for (Map.Entry<String, Integer> i : idAndChapter.entrySet()) { // i.getKey()是Id, i.getValue()是分类
                if (classifyChapterId.containsKey(i.getValue())) {
                    classifyChapterId.get(i.getValue()).add(i.getKey());
                } else {
                    List<String> elist = new ArrayList<>();
                    elist.add(i.getKey());
                    classifyChapterId.put(i.getValue(), elist);
                }
            }
            // The TreeMap with Integer compare orders chapters by ascending id, which the HashMap
            // above does not guarantee.
            TreeMap<Integer, List<String>> sortedChapterId = new TreeMap<Integer, List<String>>(Integer::compareTo);
            sortedChapterId.putAll(classifyChapterId);

            HashMap<Integer, String> chapterIdAndName = BankPreferences.getBankVersion().getChapterIdAndName();
            List<BeanErrorCollectList> showList = new ArrayList<>();
            for (Map.Entry<Integer, List<String>> i : sortedChapterId.entrySet()) {
                // A chapter missing from the bank's id-to-name map is still listed, labelled "其它".
                String title = "其它";
                if (chapterIdAndName.containsKey(i.getKey())) {
                    title = chapterIdAndName.get(i.getKey());
                }
                showList.add(new BeanErrorCollectList(i.getKey(), title, i.getValue()));
            }
            // Header and footer both count the size of the returned map, which is the collected
            // questions found in the bank, not the raw number of ids in questionIds.
            mAdapter.addHeader(new Header(idAndChapter.size(), questionIds));
            mAdapter.addFooter(new Footer(idAndChapter.size()));
            mAdapter.addAll(showList);
        }
        super.onSuccess(requestCode, bean);
    }

    /**
     * createView inflates the header and keeps its views, and onBind fills them, so onBind relies
     * on createView having run first.
     */
    private class Header implements SectionItem {
        private TextView tv_collect_count;
        private AppCompatTextView tv_title_chapter;
        private AppCompatTextView tv_empty;

        int collectCount;
        String allQuestionIds;

        public Header(int collectCount, String allQuestionIds) {
            this.collectCount = collectCount;
            this.allQuestionIds = allQuestionIds;
        }
        @Override
        public View createView(ViewGroup parent) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_collect_header, parent, false);
            tv_collect_count = headerView.findViewById(R.id.tv_collect_count);
            tv_title_chapter = headerView.findViewById(R.id.tv_title_chapter);
            tv_empty = headerView.findViewById(R.id.tv_empty);
            headerView.findViewById(R.id.layout_collect_count).setOnClickListener(v -> {
                // Tapping the count practises all collected questions only when there is at least
                // one.
                if (collectCount > 0) {
                    LearnActivity.start(EnumLearnType.TYPE_COLLECT, allQuestionIds);
                }
            });
            return headerView;
        }
        @Override
        public void onBind() {
            tv_collect_count.setText(String.valueOf(collectCount));
            // With no collected questions, the chapter title is hidden and the empty message is
            // shown instead.
            if (collectCount > 0) {
                tv_title_chapter.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            } else {
                tv_title_chapter.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    private class Footer implements SectionItem {
        private AppCompatButton btn_job;

        int collectCount;

        public Footer(int collectCount) {
            this.collectCount = collectCount;
        }

        @Override
        public View createView(ViewGroup parent) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_collect_footer, parent, false);
            btn_job = footerView.findViewById(R.id.btn_job);
            return footerView;
        }

        @Override
        public void onBind() {
            // The label doubles as state: the click handler compares the text with "去练习" to decide
            // what to do, so both strings must change together.
            btn_job.setText(collectCount > 0 ? "清空收藏夹" : "去练习");
            btn_job.setOnClickListener(view -> {
                if (TextUtils.equals(btn_job.getText().toString(), "去练习")) {
                    LearnActivity.startAll();
                } else {
                    // Clearing needs confirmation in the dialog before cleanLearnCollect runs; the
                    // list is then loaded again into a fresh adapter.
                    PLDialogTips dialogTips = new PLDialogTips(getActivity(), "您确定要清空吗？");
                    dialogTips.setOnClickOK(v -> {
                        ModuleDBUtils.getInstance(getActivity()).cleanLearnCollect();
                        // A new adapter replaces the old one, which drops the old header, footer
                        // and rows. The request that follows rebuilds them from the emptied
                        // collection.
                        mAdapter = new AdapterErrorCollect(true);
                        mRecycler.setAdapterWithLoading(mAdapter);
                        request(db_getData, false);
                    });
                    dialogTips.setShowBtnClose();
                    dialogTips.setBtnOkText("确定清空");
                    dialogTips.show();
                }
            });
        }
    }

}
