/*
 * Shows the user's own feedback threads in a header above a grouped list of help questions. Once
 * the view exists it sets up the list and adds the header, plus a footer when the static-param
 * flag allows it. It then requests the feedback list. Only that first load, whether it succeeds or
 * fails, goes on to request the help questions, so they are fetched and added once. Each request
 * travels by id through request, doInBackground and onSuccess or onFailure. The feedback result is
 * kept in dataFeedback and pushed to the header, and an EventBus event with id 140 fetches it
 * again.
 */
package com.jk.module.base.module.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.base.module.feedback.adapter.AdapterAppHelp;
import com.jk.module.base.module.feedback.view.ViewMineQuestion;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.http.response.GetHelpListResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.model.BeanAppHelp;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackListFragment extends BaseFragment {

    private PLRecyclerView mRecycler;
    private AdapterAppHelp mAdapter;
    private HeaderMineQuestion mHeader;
    /**
     * Request ids passed through request, doInBackground and the callbacks. The refresh id fetches
     * the same feedback list as the first load but never chains the question request, and its
     * failure is ignored.
     */
    private final int _api_get_feedback = 18, _api_get_feedback_refresh = 19;
    private final int _api_get_question = 28;
    public static FeedbackListFragment newInstance(){
        FeedbackListFragment fragment = new FeedbackListFragment();

        Bundle bundle = new Bundle();
        // The arguments bundle is empty, and nothing here reads it.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);

        mRecycler = view.findViewById(R.id.recyclerview);
        // Hides the recycler's no-more-data view, so the end of the list shows no such marker.
        mRecycler.configureView(new ConfigureAdapter(){
            @Override
            public void configureNoMoreView(View view) {
                view.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AdapterAppHelp();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        // The adapter is attached before any data exists; the question request's success or
        // failure later calls addAll on it.
        mRecycler.setAdapterWithLoading(mAdapter);
        // Kept in a field so that each feedback result can rebind it directly through
        // mHeader.onBind.
        mHeader = new HeaderMineQuestion();
        mAdapter.addHeader(mHeader);
        if(BeanStaticParam.get().isShowOnlineKFBtn()){
            mAdapter.addFooter(new FooterSection());
        }
        request(_api_get_feedback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume but removal only in onDestroy, so refresh events
        // still arrive while the fragment is paused. The isRegistered check avoids a second
        // register, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info","["+getClass().getSimpleName()+"][EventBUS]--->"+event.getEventId());
        // 140: feedback list needs refreshing
        if(event.getEventId() == 140){
            // Uses the refresh id so that the help questions are not fetched and added a second
            // time.
            request(_api_get_feedback_refresh);
        }
    }

    @Override
    public Object doInBackground(int act_id, String method) throws HttpException {
        return switch (act_id) {
            // Both feedback ids call the same endpoint; they are told apart only in the callbacks.
            case _api_get_feedback, _api_get_feedback_refresh -> ApiBase.getFeedback(0);
            case _api_get_question -> ApiBase.getCommonHelp(UserPreferences.isNiuBi(), BaseApp.getFlavor());
            default -> super.doInBackground(act_id, method);
        };
    }

    private ArrayList<BeanAppFeedback> dataFeedback;
    @Override
    public void onSuccess(int act_id, Object resp) {
        switch (act_id){
            case _api_get_feedback_refresh,_api_get_feedback -> {
                GetFeedbackListResponse r = (GetFeedbackListResponse) resp;
                ArrayList<BeanAppFeedback> data = r.getData();
                // Sum of the per-thread new-reply counts: threads with 1, 0 and 2 store an unread
                // count of 3. On an unsuccessful or empty response the stored count is left
                // unchanged and the header gets null.
                int hasNew = 0;
                if(r.isSucc() && data != null && data.size() > 0){
                    dataFeedback = data;
                    for (BeanAppFeedback b : data) {
                        hasNew += b.getHas_new_reply_();
                    }
                    DefaultPreferences.setFeedbackUnreadCount(hasNew);
                }else{
                    dataFeedback = null;
                }
                mHeader.onBind();
                // Only the first load chains the question request; a refresh leaves the questions
                // already added in place.
                if(act_id == _api_get_feedback)request(_api_get_question);
            }
            case _api_get_question -> {
                GetHelpListResponse response = (GetHelpListResponse) resp;
                ArrayList<BeanAppHelp> data = new ArrayList<>();
                if(response.isSucc()){
                    // t holds the previous item's group title and i the 1-based position within
                    // the current group.
                    String t = "";
                    int i = 1;
                    // Groups must arrive next to each other. Titles A, A, B become A header, A
                    // item with seq 1, A item with seq 2, B header, B item with seq 1; a later A
                    // would open a second A header.
                    for (BeanAppHelp b : response.getData()) {
                        // start a new group with a title item; numbering restarts per group
                        if(!TextUtils.equals(t,b.getGroup_title_())){
                            t = b.getGroup_title_();
                            data.add(new BeanAppHelp(b.getGroup_title_()));
                            i = 1;
                        }
                        b.setSeq(i);
                        data.add(b);
                        i++;
                    }
                }
                // Reached even when the response was unsuccessful, with an empty list.
                mAdapter.addAll(data);
            }
        }

        // super.onSuccess runs after the local handling, for every id.
        super.onSuccess(act_id, resp);
    }

    @Override
    public void onFailure(int act_id, int code, Object method) {
        switch (act_id){
            case _api_get_feedback -> {
                // A failed first load still clears the header data and requests the help
                // questions, so the list gets filled.
                dataFeedback = null;
                mHeader.onBind();
                request(_api_get_question);
            }
            // Hands the adapter an empty list, the same as an unsuccessful response does.
            case _api_get_question -> mAdapter.addAll(new ArrayList<>());
            // A failed refresh keeps the header's current data.
            case _api_get_feedback_refresh -> {
            }
            default -> {
                super.onFailure(act_id, code, method);
            }
        }
    }

    /**
     * Null until the adapter asks the header to create its view, so any onBind before that is
     * dropped.
     */
    private ViewMineQuestion mViewMineQuestion;
    private class HeaderMineQuestion implements SectionItem{
        @Override
        public View createView(ViewGroup parent) {
            mViewMineQuestion = new ViewMineQuestion(getContext());
            return mViewMineQuestion;
        }

        @Override
        public void onBind() {
            // setData is posted through postRunnable rather than called directly. The lambda reads
            // dataFeedback when it runs, not when onBind is called.
            if(mViewMineQuestion != null)
                postRunnable(() -> mViewMineQuestion.setData(dataFeedback));
        }
    }

    private class FooterSection implements SectionItem{
        @Override
        public View createView(ViewGroup parent) {
            // A static footer inflated from its layout; onBind has nothing to update.
            return LayoutInflater.from(mContext).inflate(R.layout.feedback_question_list_footer,parent,false);
        }

        @Override
        public void onBind() {
        }
    }

}
