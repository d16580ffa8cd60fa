/*
 * Shows the list of 新规题 classify categories, either from a list passed in through the fragment
 * arguments or, when none was passed, by fetching it from the server. The caller builds arguments
 * with getBundle and creates the fragment with newInstance. onViewCreated then either binds the
 * passed list straight to the ListView or starts a request. The request code is matched in
 * doInBackground, onSuccess and onFailure to pick this fragment's branch. tv_tips is shared by
 * every state: loading text, empty message, server error or HTTP failure description, and it is
 * hidden once a list is shown.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.adapter.AdapterXinGuiList;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 新规题-列表
 */
public class ClassifyXinGuiListFragment extends BaseFragment {

    public static final String TAG = "ClassifyXinGuiListFragment";

    /**
     * The bundle should come from getBundle so that the "listData" key matches what onViewCreated
     * reads.
     */
    public static ClassifyXinGuiListFragment newInstance(Bundle bundle) {
        ClassifyXinGuiListFragment fragment = new ClassifyXinGuiListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle getBundle(ArrayList<BeanClassify> classifyArrayList) {
        Bundle args = new Bundle();
        // An empty or null list is left out of the bundle, so the fragment treats it the same as
        // no list and loads from the server instead.
        if (classifyArrayList != null && classifyArrayList.size() > 0) {
            args.putSerializable("listData", classifyArrayList);
        }
        return args;
    }

    /**
     * 获取分类
     */
    private final int _api_get_classify = 18;

    private ListView mListView;
    private AppCompatTextView tv_tips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_xingui_list_fragment, container, false);
        mListView = view.findViewById(R.id.mListView);
        tv_tips = view.findViewById(R.id.tv_tips);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // An unchecked cast: whatever was stored under "listData" is assumed to be an
            // ArrayList of BeanClassify.
            ArrayList<BeanClassify> classifyArrayList = (ArrayList<BeanClassify>) arguments.getSerializable("listData");
            if (classifyArrayList != null && classifyArrayList.size() > 0) {

                tv_tips.setVisibility(View.GONE);
                mListView.setAdapter(new AdapterXinGuiList(mContext, classifyArrayList));

                // Returning here skips the network load and leaves tv_tips without a retry click
                // listener.
                return;
            }
        }

        // Tapping the tips text retries the load, so a failed or empty result can be fetched again
        // without leaving the screen.
        tv_tips.setOnClickListener(v -> getClassifyData());
        getClassifyData();
    }

    private void getClassifyData() {
        tv_tips.setText("加载中，请稍候...");
        tv_tips.setVisibility(View.VISIBLE);
        // The background work runs through doInBackground with this code, and the result comes
        // back to onSuccess or onFailure with the same code.
        request(_api_get_classify);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _api_get_classify) {
            return ApiBank.getClassify("7");
        } else {
            // Other request codes fall through to the base fragment so it can handle its own
            // requests.
            return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _api_get_classify) {
            GetClassifyResponse response = (GetClassifyResponse) result;
            if (response.isSucc()) {

                ArrayList<BeanClassify> classifyArrayList = response.getData();
                // An empty or missing list shows the "no categories" message and returns before
                // super.onSuccess is reached.
                if (classifyArrayList == null || classifyArrayList.size() <= 0) {
                    tv_tips.setText("没有新规题分类\n详情请咨询客服");
                    tv_tips.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    return;
                } else {

                    // 由大到小的顺序
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Sorts in descending order of getSort_ parsed as a double, so "10", "3",
                        // "2.5" end up as 10, 3, 2.5 rather than in string order. A value that
                        // does not parse makes Double.parseDouble throw NumberFormatException.
                        // Both branches use the same comparator, because List.sort exists only
                        // from API 24.
                        classifyArrayList.sort((o1, o2) -> Double.compare(Double.parseDouble(o2.getSort_()), Double.parseDouble(o1.getSort_())));
                    } else {
                        Collections.sort(classifyArrayList, (o1, o2) -> Double.compare(Double.parseDouble(o2.getSort_()), Double.parseDouble(o1.getSort_())));
                    }

                    tv_tips.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setAdapter(new AdapterXinGuiList(mContext, classifyArrayList));
                }
            } else {
                // The server's own error text is shown in place of the list.
                tv_tips.setText(response.getErrInfo());
                tv_tips.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == _api_get_classify) {
            // HttpUtils turns the failure state and result into readable text. For this request
            // code, the base class onFailure is not called.
            tv_tips.setText(HttpUtils.getFailureDesc(state, result));
            tv_tips.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            super.onFailure(requestCode, state, result);
        }
    }
}
