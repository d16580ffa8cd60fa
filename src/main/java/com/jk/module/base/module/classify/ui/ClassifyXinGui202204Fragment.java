/*
 * Shows an introduction to new-rule practice; the start button fetches question ids and opens
 * LearnActivity with them. When the arguments carry a BeanClassify, a single request fetches
 * questions for its sub ids or its id. Without one, the classification list of type "7" is fetched
 * first, its first entry supplies those ids, and the question request follows. _param_classify_ids
 * is set before every question request and read in doInBackground. The loading dialog shown on
 * click is dismissed in each ending branch of onSuccess.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

/**
 * 新规题练习介绍界面
 */

public class ClassifyXinGui202204Fragment extends BaseFragment {

    private final String TAG = "ClassifyXinGui202204Fragment";

    /**
     * Request codes; the first is used only when no classification was passed in.
     */
    private final int _api_get_classify = 180;

    private final int _api_get_classify_question = 181;

    private BeanClassify mBeanClassify;

    /**
     * Ids sent to getClassifyQuestion: sub_id_ when it is non-empty, otherwise id_.
     */
    private String _param_classify_ids;

    public static ClassifyXinGui202204Fragment newInstance(Bundle bundle) {
        ClassifyXinGui202204Fragment fragment = new ClassifyXinGui202204Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param bean if null, 进入后先请求数据
     */
    public static Bundle getBundle(BeanClassify bean) {
        // A null bean leaves the key out, so getSerializable returns null in onViewCreated and the
        // start button takes the two-step path.
        Bundle bundle = new Bundle();
        if (null != bean)
            bundle.putSerializable("BeanClassify", bean);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classify_xingui_202204_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            mBeanClassify = (BeanClassify) bundle.getSerializable("BeanClassify");
        }

        AppCompatTextView answer2 = view.findViewById(R.id.tv_intro_question2_a);
        answer2.setText(LearnPreferences.getLearnCarTypeToString2());

        AppCompatTextView answer3 = view.findViewById(R.id.tv_intro_question3_a);
        // The question-count row appears only when a classification was passed in, since the count
        // comes from it.
        if (null != mBeanClassify) {
            answer3.setText(mBeanClassify.getCount_() + "题");
        } else {
            answer3.setVisibility(View.GONE);
            view.findViewById(R.id.tv_intro_question3_q).setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_start_learn).setOnClickListener(v -> {
            PLDialogLoadTxt.show(mContext, "请稍候", true);
            if (null != mBeanClassify) {
                if (TextUtils.isEmpty(mBeanClassify.getSub_id_())) {
                    _param_classify_ids = mBeanClassify.getId_();
                } else {
                    _param_classify_ids = mBeanClassify.getSub_id_();
                }
                request(_api_get_classify_question);
            } else {
                request(_api_get_classify);
            }
        });
    }

    @Override
    public Object doInBackground(int what, String urlAddition) throws HttpException {
        if (what == _api_get_classify) {
            return ApiBank.getClassify("7");
        } else if (what == _api_get_classify_question) {
            return ApiBank.getClassifyQuestion(_param_classify_ids);
        }

        return super.doInBackground(what, urlAddition);
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == _api_get_classify) {
            GetClassifyResponse resp = (GetClassifyResponse) response;
            if (resp.isSucc()) {
                ArrayList<BeanClassify> list = resp.getData();
                if (list == null || list.size() <= 0) {
                    PLDialogLoadTxt.dismiss(mContext);
                    PLToast.showAlert(mContext, "暂无分类，详情请咨询客服");
                } else {
                    // Uses the first entry in the order the server returned it; no sorting happens
                    // here.
                    if (TextUtils.isEmpty(list.get(0).getSub_id_())) {
                        _param_classify_ids = list.get(0).getId_();
                    } else {
                        _param_classify_ids = list.get(0).getSub_id_();
                    }
                    // Chains the second request. The dialog stays open until that request ends in
                    // onSuccess.
                    request(_api_get_classify_question);
                }
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showAlert(mContext, resp.getErrInfo());
            }
        } else if (what == _api_get_classify_question) {
            PLDialogLoadTxt.dismiss(mContext);

            DataStringResponse resp = (DataStringResponse) response;
            String question = resp.getData();
            // Learning opens only on a successful response with a non-empty id string; any other
            // case shows the customer-service alert.
            if (resp.isSucc() && null != question && question.length() > 0) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, question, true, TAG);
            } else {
                PLToast.showAlert(mContext, "没有题目？咨询一下客服吧");
            }
        }
        super.onSuccess(what, response);
    }
}
