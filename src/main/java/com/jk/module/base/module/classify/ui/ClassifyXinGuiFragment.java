/*
 * Starts a practice session over a question list fetched from the server in two chained requests.
 * The start button shows a loading dialog and issues the classify request. onSuccess takes the id
 * of the first returned classify, stores it in _param_classify_ids and issues the question
 * request. That response's comma-separated string becomes the id list given to LearnActivity. The
 * loading dialog stays open across both requests and is dismissed on every onSuccess path that
 * does not chain on. The intro text shows the current car type and a stored question count.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.List;

public class ClassifyXinGuiFragment extends BaseFragment {
    private final String TAG = "ClassifyXinGuiFragment";

    /**
     * Request codes; doInBackground and onSuccess branch on them, so the two must differ, and any
     * other code falls through to the superclass.
     */
    private final int _api_get_classify = 180;
    private final int _api_get_classify_question = 181;

    public static ClassifyXinGuiFragment newInstance() {
        ClassifyXinGuiFragment fragment = new ClassifyXinGuiFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classify_xingui_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatTextView tv_car_type_name = view.findViewById(R.id.tv_intro_question2_a);
        tv_car_type_name.setText(LearnPreferences.getLearnCarTypeToString2());
        AppCompatTextView tv_question_count = view.findViewById(R.id.tv_intro_question3_a);
        // The count comes from the bank version's stored value for the current car type, with "题"
        // appended.
        tv_question_count.setText(BankPreferences.getBankVersion().getXinguiCountByCarType() + "题");
        view.findViewById(R.id.btn_start_learn).setOnClickListener((v) -> {
            // The dialog opened here is dismissed only in onSuccess, after a classify response
            // that ends the flow or after the question response.
            PLDialogLoadTxt.show(mContext, "请稍候", true);
            request(_api_get_classify);
        });
        // The question count is hidden for subject type 12
        if (LearnPreferences.getLearnKMType() == 12) {
            view.findViewById(R.id.tv_intro_question3_q).setVisibility(View.GONE);
            view.findViewById(R.id.tv_intro_question3_a).setVisibility(View.GONE);
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _api_get_classify) {
            return ApiBank.getClassify("7");
        } else if (requestCode == _api_get_classify_question) {
            // Reads _param_classify_ids, which onSuccess sets just before issuing this request, so
            // this request only makes sense after a successful classify response.
            return ApiBank.getClassifyQuestion(_param_classify_ids);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Written on the classify response and read by the next background request; it holds the id of
     * the first classify only.
     */
    private String _param_classify_ids;

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == _api_get_classify) {
            GetClassifyResponse response = (GetClassifyResponse) object;
            if (response.isSucc()) {
                List<BeanClassify> list = response.getData();
                // Only the first entry is used and any others are ignored; a null or empty list
                // ends the flow with an alert.
                if (list != null && list.size() > 0) {
                    _param_classify_ids = list.get(0).getId_();
                    request(_api_get_classify_question);
                } else {
                    PLDialogLoadTxt.dismiss(mContext);
                    PLToast.showAlert(mContext, "暂无分类，详情请咨询客服");
                }
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showAlert(mContext, response.getErrInfo());
            }
        } else if (requestCode == _api_get_classify_question) {
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response = (DataStringResponse) object;
            String data = response.getData();
            // An unsuccessful response or null or empty data ends with a toast, and no session
            // starts.
            if (!response.isSucc() || data == null || data.length() == 0) {
                UtilToast.showAlert("没有题目？咨询一下客服吧");
            } else {
                // The count is taken by splitting on commas, so "101,102,103" gives 3; a string
                // made only of commas, such as ",", gives 0, because split drops trailing empty
                // strings, and then the stored count is left unchanged while the session still
                // starts.
                int size = data.split(",").length;
                if (size > 0) {
                    LearnPreferences.setXinguiCountByCarType(size);
                }
                // The whole response string is passed unchanged as the id list, with TAG as the
                // last argument.
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, data, true, TAG);
            }
        }
        // The superclass callback runs after both branches, whatever the request code.
        super.onSuccess(requestCode, object);
    }
}
