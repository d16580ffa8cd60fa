/*
 * Lists entries grouped by the string keys that DBBankManager.queryNewQuestion returns, with a
 * header that starts a session over every shown entry. onViewCreated builds the adapter and issues
 * request code db_getData. doInBackground answers that code with the query. onSuccess turns the
 * returned map into one BeanErrorCollectList row per key, plus a Header that holds the combined
 * count and a comma-joined id string. The header's click opens LearnActivity only when that count
 * is above zero.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jk.together.R;
import jk.together.module.classify.adapter.AdapterErrorCollect;
import jk.together.module.classify.model.BeanErrorCollectList;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;

public class ClassifyNewQuestionFragment extends BaseFragment {
    /**
     * Request code that ties request() to the matching branches in doInBackground and onSuccess;
     * any other code falls through to BaseFragment.
     */
    private final int db_getData = 18;
    private AdapterErrorCollect mAdapter;
    private PLRecyclerView mRecycler;

    public static ClassifyNewQuestionFragment newInstance() {
        ClassifyNewQuestionFragment fragment = new ClassifyNewQuestionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = v.findViewById(R.id.recyclerview);
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View noMoreView) {
                // Hides the recycler's no-more footer so no end-of-list view appears below the
                // rows.
                noMoreView.setVisibility(View.GONE);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before request() is issued because onSuccess adds the header and
        // rows into it.
        mAdapter = new AdapterErrorCollect(true);
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        request(db_getData, false);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == db_getData) {
            return DBBankManager.getInstance(mContext).queryNewQuestion();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == db_getData) {
            // Unchecked cast of whatever queryNewQuestion returned; the LinkedHashMap's iteration
            // order decides the order of the rows.
            LinkedHashMap<String, List<String>> data = (LinkedHashMap<String, List<String>>) result;
            // A null or empty map still gets a header, with count 0 and an empty string, so the
            // header can show its empty-state text.
            if (data != null && data.size() > 0) {
                List<String> allQuestionIds = new ArrayList<>();
                List<BeanErrorCollectList> answerList = new ArrayList<>();
                // With 12 keys, only the first 10 in iteration order become rows, and only their
                // values count toward the header; the last 2 are left out of both. With 10 or
                // fewer keys, every key is used. For example, value lists of sizes 2, 3 and 1 give
                // a header count of 6.
                if (data.size() > 10) {
                    // only the first 10 dates are shown
                    int index = 0;
                    for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                        answerList.add(new BeanErrorCollectList(0, dateConversion(entry.getKey()), entry.getValue()));
                        allQuestionIds.addAll(entry.getValue());
                        index++;
                        if (index >= 10) {
                            break;
                        }
                    }
                } else {
                    for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                        answerList.add(new BeanErrorCollectList(0, dateConversion(entry.getKey()), entry.getValue()));
                        allQuestionIds.addAll(entry.getValue());
                    }
                }
                // Joins all pooled values with a comma after each, then the substring drops the
                // final comma: values a and b build "a,b," and pass "a,b".
                StringBuilder sb = new StringBuilder();
                for (String s : allQuestionIds) {
                    sb.append(s);
                    sb.append(",");
                }
                mAdapter.addHeader(new Header(allQuestionIds.size(), sb.substring(0, sb.length() - 1)));
                mAdapter.addAll(answerList);
            } else {
                mAdapter.addHeader(new Header(0, ""));
                mAdapter.addAll(new ArrayList<>());
            }
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * List header that createView builds and onBind fills. onBind uses the views that createView
     * stored, so it depends on createView having run first for the same instance.
     */
    private class Header implements SectionItem {
        private TextView tv_question_count;
        private TextView tv_tips_arrow;
        private View tv_title_chapter;
        private View layout_question_count;
        String allQuestionIds;
        int newCount;

        public Header(int newCount, String ids) {
            this.newCount = newCount;
            this.allQuestionIds = ids;
        }

        @Override
        public View createView(ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_newquestion_header, parent, false);
            tv_question_count = v.findViewById(R.id.tv_question_count);
            tv_tips_arrow = v.findViewById(R.id.tv_tips_arrow);
            tv_title_chapter = v.findViewById(R.id.tv_title_chapter);
            layout_question_count = v.findViewById(R.id.layout_question_count);
            return v;
        }

        @Override
        public void onBind() {
            tv_question_count.setText(String.valueOf(newCount));
            // A zero count switches the arrow text to the no-new-items message and hides the
            // chapter title view.
            if (newCount > 0) {
                tv_tips_arrow.setText("学习全部新题");
                tv_title_chapter.setVisibility(View.VISIBLE);
            } else {
                tv_tips_arrow.setText("目前没有新题哟");
                tv_title_chapter.setVisibility(View.GONE);
            }
            // The listener is set again on every bind. It starts LearnActivity with TYPE_COLLECT
            // and the joined string only when newCount is positive, so a zero-count header can be
            // tapped but does nothing.
            layout_question_count.setOnClickListener(v -> {
                if (newCount > 0) {
                    LearnActivity.start(EnumLearnType.TYPE_COLLECT, allQuestionIds);
                }
            });
        }
    }

    // yyyyMMdd -> yyyy年MM月dd日
    private String dateConversion(String time) {
        // Null or empty input gives an empty string, and input shorter than 8 characters comes
        // back unchanged. Longer input is formatted from its first 8 characters only, so
        // "12345678" becomes "1234年56月78日".
        String result = "";
        if (TextUtils.isEmpty(time)) {
            return result;
        }
        if (time.length() < 8) {
            return time;
        }
        return time.substring(0, 4) + "年" + time.substring(4, 6) + "月" + time.substring(6, 8) + "日";
    }

}
