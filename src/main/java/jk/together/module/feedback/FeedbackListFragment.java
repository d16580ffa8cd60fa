/*
 * Shows the user's own feedback entries in a header above a grouped list of common help questions.
 * On view creation it loads feedback with code 18, stores the list and the total unread-reply
 * count, rebinds the header, and then chains the help request with code 28. The help result is
 * grouped by title and added to the adapter. A failed feedback load still chains the help request.
 * Event 140 triggers a feedback-only reload with code 19, which rebinds the header without adding
 * the help list again.
 */
package jk.together.module.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.http.response.GetHelpListResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;

import jk.together.R;
import jk.together.module.feedback.adapter.AdapterAppHelp;
import jk.together.module.feedback.view.ViewMineQuestion;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackListFragment extends BaseFragment {

    /**
     * 18 is the first load and chains the help request; 19 is the refresh started by event 140 and
     * does not chain it.
     */
    private final int _api_get_feedback = 18;
    private final int _api_get_feedback_refresh = 19;
    private final int _api_get_question = 28;

    private PLRecyclerView mRecycler;
    private AdapterAppHelp mAdapter;
    private HeaderMineQuestion mHeader;
    /**
     * Null when the request failed or returned no items; the header view is then given null.
     */
    private ArrayList<BeanAppFeedback> dataFeedback;
    /**
     * Created in the header's createView, so it stays null until the adapter builds the header.
     */
    private ViewMineQuestion mViewMineQuestion;

    public FeedbackListFragment() {
        // Required empty public constructor
    }

    public static FeedbackListFragment newInstance() {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);

        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View v) {
                // Hides the list's "no more" footer view.
                v.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AdapterAppHelp(getActivity());
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);

        mHeader = new HeaderMineQuestion();
        mAdapter.addHeader(mHeader);

        request(_api_get_feedback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.POSTING)//设置订阅方法的回调线程
    public void onMessageEventPosting(final BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // 140：反馈已提交，刷新列表
        if (event.getEventId() == 140) {
            request(_api_get_feedback_refresh);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _api_get_feedback || requestCode == _api_get_feedback_refresh) {
            return ApiBase.getFeedback(0);
        } else if (requestCode == _api_get_question) {
            return ApiBase.getCommonHelp(UserPreferences.isNiuBi());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _api_get_feedback || requestCode == _api_get_feedback_refresh) {
            GetFeedbackListResponse response = (GetFeedbackListResponse) result;
            ArrayList<BeanAppFeedback> dataList = response.getData();
            // A failed response, a null list or an empty list all clear dataFeedback.
            if (response.isSucc() && dataList != null && dataList.size() > 0) {
                dataFeedback = dataList;

                /*统计未读数量*/
                int unReadCount = 0;
                for (BeanAppFeedback item : dataList) {
                    // Sums each item's new-reply value, for example 1, 0 and 2 give 3, and saves
                    // the total to preferences.
                    unReadCount += item.getHas_new_reply_();
                }
                DefaultPreferences.setFeedbackUnreadCount(unReadCount);
            } else {
                dataFeedback = null;
            }
            mHeader.onBind();

            // Only the first load chains the help request; a refresh from event 140 would
            // otherwise add the help list again.
            if (requestCode == _api_get_feedback) {
                request(_api_get_question);
            }
        } else if (requestCode == _api_get_question) {
            GetHelpListResponse response = (GetHelpListResponse) result;
            ArrayList<BeanAppHelp> dataList = new ArrayList<>();
            if (response.isSucc()) {
                String _tmp_groupTitle = "";
                int _tmp_seq = 1;
                // Inserts a title item whenever the group title changes and restarts numbering at
                // 1 in each group. For example, titles A, A, B give [A, item 1, item 2, B, item
                // 1]. Consecutive items with the same title share one header.
                for (BeanAppHelp item : response.getData()) {
                    if (!TextUtils.equals(_tmp_groupTitle, item.getGroup_title_())) {
                        _tmp_groupTitle = item.getGroup_title_();
                        dataList.add(new BeanAppHelp(item.getGroup_title_()));
                        _tmp_seq = 1;
                    }
                    item.setSeq(_tmp_seq);
                    dataList.add(item);
                    _tmp_seq++;
                }
            }
            mAdapter.addAll(dataList);
        }

        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMessage) {
        // The header is cleared and the help list still loads even when the feedback load fails.
        if (requestCode == _api_get_feedback) {
            dataFeedback = null;
            mHeader.onBind();
            request(_api_get_question);
        } else if (requestCode == _api_get_question) {
            // On help failure the adapter still receives a list, an empty one.
            mAdapter.addAll(new ArrayList<>());
        } else if (requestCode == _api_get_feedback_refresh) {
            // 刷新失败时不做处理
        } else {
            super.onFailure(requestCode, errorCode, errorMessage);
        }
    }

    /**
     * Header item for the adapter that builds ViewMineQuestion and pushes dataFeedback into it on
     * each bind.
     */
    private class HeaderMineQuestion implements SectionItem {

        @Nullable
        @Override
        public View createView(ViewGroup parent) {
            mViewMineQuestion = new ViewMineQuestion(getContext());
            return mViewMineQuestion;
        }

        @Override
        public void onBind() {
            // Skips the update until createView has run, and posts the data change through
            // postRunnable like the other view updates here.
            if (mViewMineQuestion != null) {
                postRunnable(() -> mViewMineQuestion.setData(dataFeedback));
            }
        }
    }
}
