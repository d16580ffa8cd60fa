/*
 * Shows a list of sprint-practice entries in one of three modes chosen by the "showType" argument.
 * In the two server-backed modes it requests classifications, turns them into rows, sums their
 * question counts into the header and, on a row tap, fetches that row's questions and opens
 * LearnActivity. In the simulation mode it shows four fixed rows and, on a tap, builds a paper
 * from the local question bank. Request codes route each call through doInBackground to onSuccess
 * or onFailure. The inputs travel in the _param_* fields, which are set just before each request.
 * Row taps first pass a membership check.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.module.classify.model.BeanClassifyShow;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.member.OpenVipDialog;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

/**
 * 冲刺 1、专家精选 ，2、整理历年易错题，3、精选4套试题
 */
public class ClassifySprint2Fragment extends BaseFragment {
    /**
     * Passed to OpenVipDialog.start when a non-member taps a row.
     */
    private final String TAG = "ClassifySprint2Fragment";
    /**
     * Request codes compared in doInBackground, onSuccess and onFailure to pick a branch; 180 and
     * 181 call ApiBank, 182 queries DBBankManager.
     */
    private final int _api_get_classify = 180,
            _api_get_classify_question = 181,
            _db_get_data = 182;

    /**
     * The showType values onViewCreated recognises; any other value matches no branch, so the
     * header and list are left as inflated.
     */
    public static final String TYPE_SHORTHAND = "exam_shorthand",
            TYPE_SIMULATION = "simulation",
            TYPE_CONSOLIDATE = "error_consolidate";
    /**
     * Null when the fragment has no arguments, which also matches none of the branches in
     * onViewCreated.
     */
    private String showType;

    private AppCompatImageView bg_top;
    private AppCompatTextView tv_tips1, tv_tips2;
    private ListView mListViewSkill;

    private View view_loading;
    private AppCompatTextView view_error;//空布局或者出错布局, 点击布局可刷新

    /**
     * Stores the mode under the "showType" key that onViewCreated reads back; a fragment built
     * without this has no arguments and a null showType.
     */
    public static ClassifySprint2Fragment newInstance(String showType) {
        ClassifySprint2Fragment fragment = new ClassifySprint2Fragment();
        Bundle args = new Bundle();
        args.putString("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are kept in fields because onViewCreated, the request callbacks and the adapter
        // change their text and visibility later.
        View view = inflater.inflate(R.layout.classify_sprint2_fragment, container, false);
        bg_top = view.findViewById(R.id.bg_top);
        tv_tips1 = view.findViewById(R.id.tv_tips1);
        tv_tips2 = view.findViewById(R.id.tv_tips2);
        mListViewSkill = view.findViewById(R.id.mListViewSkill);
        view_loading = view.findViewById(R.id.view_loading);
        view_error = view.findViewById(R.id.view_error);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the simulation mode only when arguments exist but lack the key.
            showType = getArguments().getString("showType", TYPE_SIMULATION);
        }
        // Server-backed modes show the loading view and hide the list until onSuccess or onFailure
        // swaps them; the "---" placeholder in the header is replaced by the summed count.
        if (TextUtils.equals(showType, TYPE_SHORTHAND)) {//专家精选--题目
            tv_tips1.setText("专家精选---道题");
            tv_tips2.setText("告别题海刷题");
            bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_kaodian);
            view_loading.setVisibility(View.VISIBLE);
            mListViewSkill.setVisibility(View.GONE);
            // Must be set before request, since doInBackground reads this field to pass the
            // classification type ("1" here, "2" for the consolidate mode) to ApiBank.getClassify.
            _param_classify_type = "1";
            request(_api_get_classify);
        } else if (TextUtils.equals(showType, TYPE_SIMULATION)) {//精选4套试题
            tv_tips1.setText("精选4套试题");
            tv_tips2.setText("考点全面复盘");
            bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_simulation);
            // This mode needs no network call; its rows are built synchronously.
            getData_simulation();
        } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {//整理历年易错题--道
            tv_tips1.setText("整理历年易错题---道");
            tv_tips2.setText("针对性集中训练");
            bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_gonggu);
            view_loading.setVisibility(View.VISIBLE);
            mListViewSkill.setVisibility(View.GONE);
            _param_classify_type = "2";
            request(_api_get_classify);
        }

        // Retry resets the views to the loading state and sets the type again from showType, so
        // the retried request sends the same type as the first one.
        view_error.setOnClickListener(v -> {
            view_error.setVisibility(View.GONE);
            view_loading.setVisibility(View.VISIBLE);
            mListViewSkill.setVisibility(View.GONE);
            if (TextUtils.equals(showType, TYPE_SHORTHAND)) {
                _param_classify_type = "1";
            } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {
                _param_classify_type = "2";
            }
            request(_api_get_classify);
        });
    }

    /**
     * Each fixed row has count -1, which getView shows as a blank count, and null ids; in this
     * mode a tap sends the row position instead, so the order must match the position branches in
     * doInBackground.
     */
    private void getData_simulation() {
        List<BeanClassifyShow> beanClassifyShows = new ArrayList<>();
        beanClassifyShows.add(new BeanClassifyShow("智能分析定制的专题试题", -1, null));
        beanClassifyShows.add(new BeanClassifyShow("难度系数1级全真模拟考试", -1, null));
        beanClassifyShows.add(new BeanClassifyShow("难度系数2级全真模拟考试", -1, null));
        beanClassifyShows.add(new BeanClassifyShow("难度系数3级全真模拟考试", -1, null));
        AdapterSprint adapterSprint = new AdapterSprint(beanClassifyShows);
        mListViewSkill.setAdapter(adapterSprint);
    }


    /**
     * Written before each _api_get_classify request and read in doInBackground.
     */
    private String _param_classify_type;

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The returned object is what onSuccess casts for the same request code.
        if (requestCode == _api_get_classify) {//获取分类
            return ApiBank.getClassify(LearnPreferences.getLearnKMType(), LearnPreferences.getLearnCarTypeReal(), _param_classify_type);
        } else if (requestCode == _api_get_classify_question) {//获取单个分类（多个分类ID）下的所有题目，即答题界面显示
            return ApiBank.getClassifyQuestion(_param_classify_ids);
        } else if (requestCode == _db_get_data) {//查询
            // Stays empty when _param_position matches no branch, and onSuccess opens nothing for
            // an empty result.
            String data = "";
            //0 智能分析定制  1 1-50 or 1-100 简单  2 51-100 or 101-200 普通  3 101-150 or 201-300 困难
            if (_param_position == 0) {
                // Position 0 uses the same query whatever the car type.
                data = DBBankManager.getInstance(mContext).selectInsightCustom();
            } else if (LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
                //摩托车
                switch (_param_position) {
                    case 1:
                        // Motorcycle ranges are 50 wide, e.g. position 2 queries "51-100".
                        data = DBBankManager.getInstance(mContext).selectHardProblem("1-50");
                        break;
                    case 2:
                        data = DBBankManager.getInstance(mContext).selectHardProblem("51-100");
                        break;
                    case 3:
                        data = DBBankManager.getInstance(mContext).selectHardProblem("101-150");
                        break;
                }
            } else {
                //汽车
                switch (_param_position) {
                    case 1:
                        // Car ranges are 100 wide, e.g. position 2 queries "101-200".
                        data = DBBankManager.getInstance(mContext).selectHardProblem("1-100");
                        break;
                    case 2:
                        data = DBBankManager.getInstance(mContext).selectHardProblem("101-200");
                        break;
                    case 3:
                        data = DBBankManager.getInstance(mContext).selectHardProblem("201-300");
                        break;
                }
            }
            return data;
        }
        // Codes not handled here go to BaseFragment.
        return super.doInBackground(requestCode, id);
    }

    /**
     * Set from the tapped row and sent with the fetched questions to LearnActivity.
     */
    private String _param_classify_ids;//点击之后请求网络接口的ids,下面用于显示答题界面
    /**
     * Set from the tapped row's position before the _db_get_data request.
     */
    private int _param_position;//精选4套试题 0 , 1 2 3

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The loading view is hidden first so every branch below ends showing either the list or
        // the error view.
        if (requestCode == _api_get_classify) {
            view_loading.setVisibility(View.GONE);
            GetClassifyResponse response = (GetClassifyResponse) result;
            if (response.isSucc()) {
                // A null or empty list falls to the "no classification" message. Otherwise counts
                // are summed for the header, e.g. two items with 30 and 20 give "专家精选50道题".
                if (response.getData() != null && response.getData().size() > 0) {
                    int totalCount = 0;
                    List<BeanClassifyShow> beanClassifyShows = new ArrayList<>();
                    BeanClassifyShow beanClassifyShow;
                    for (BeanClassify item : response.getData()) {
                        totalCount += item.getCount_();
                        // A row carries its sub id when one is present, otherwise its own id; this
                        // string becomes _param_classify_ids when the row is tapped.
                        if (TextUtils.isEmpty(item.getSub_id_())) {
                            beanClassifyShow = new BeanClassifyShow(item.getTitle_(), item.getCount_(), item.getId_());
                        } else {
                            beanClassifyShow = new BeanClassifyShow(item.getTitle_(), item.getCount_(), item.getSub_id_());
                        }
                        beanClassifyShows.add(beanClassifyShow);
                    }
                    if (TextUtils.equals(showType, TYPE_SHORTHAND)) {
                        tv_tips1.setText("专家精选" + totalCount + "道题");
                    } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {
                        tv_tips1.setText("整理历年易错题" + totalCount + "道");
                    }
                    view_error.setVisibility(View.GONE);
                    mListViewSkill.setVisibility(View.VISIBLE);
                    AdapterSprint adapterSprint = new AdapterSprint(beanClassifyShows);
                    mListViewSkill.setAdapter(adapterSprint);
                } else {
                    view_error.setText("暂无分类，详情请咨询客服");
                    view_error.setVisibility(View.VISIBLE);
                    mListViewSkill.setVisibility(View.GONE);
                }
            } else {
                // A failed server response shows the server's own error text, and tapping that
                // view retries.
                view_error.setText(response.getErrInfo());
                view_error.setVisibility(View.VISIBLE);
                mListViewSkill.setVisibility(View.GONE);
            }
        } else if (requestCode == _api_get_classify_question) {
            // Dismissed before checking the response, so the dialog opened by the tap closes even
            // when no questions come back.
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response1 = (DataStringResponse) result;
            if (response1.isSucc() && response1.getData() != null && response1.getData().length() > 0) {
                // Opens the learning screen only for non-empty data, passing along the classify
                // ids that produced it.
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, response1.getData(), true, _param_classify_ids);
            } else {
                UtilToast.showAlert("没有题目？咨询一下客服吧");
            }
        } else if (requestCode == _db_get_data) {
            String result1 = (String) result;
            // An empty query result closes the dialog without opening anything or showing a
            // message.
            PLDialogLoadTxt.dismiss(mContext);
            if (!TextUtils.isEmpty(result1)) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, result1);
            }
        }
        // BaseFragment still receives every success after the local handling.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the classification request updates the layout on failure; failures of the other two
        // codes go to BaseFragment only.
        if (requestCode == _api_get_classify) {
            view_loading.setVisibility(View.GONE);
            mListViewSkill.setVisibility(View.GONE);
            view_error.setText(HttpUtils.getFailureDesc(state, result));
            view_error.setVisibility(View.VISIBLE);
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * Shared by both modes; rows come from a list fixed at construction, and a new adapter is set
     * each time data arrives.
     */
    private class AdapterSprint extends BaseAdapter {
        private final List<BeanClassifyShow> data;

        public AdapterSprint(List<BeanClassifyShow> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the row's views only when there is no recycled view; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_lotskill_listview, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.layout = convertView.findViewById(R.id.layout);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.tv_count = convertView.findViewById(R.id.tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(data.get(position).getTitle());
            // Negative counts mark the fixed simulation rows and show no count; server counts show
            // as e.g. "30题".
            if (data.get(position).getCount() < 0) {
                viewHolder.tv_count.setText("");
            } else {
                viewHolder.tv_count.setText(data.get(position).getCount() + "题");
            }
            // The listener is attached again on every bind, so a recycled row always acts on its
            // current position.
            viewHolder.layout.setOnClickListener(v -> {
                // Non-members get the membership dialog instead of any request.
                if (UserPreferences.isNiuBi()) {
                    if (TextUtils.equals(showType, TYPE_SIMULATION)) {
                        _param_position = position;
                        PLDialogLoadTxt.show(mContext, "试卷生成中...", true);
                        request(_db_get_data, false);
                    } else {
                        _param_classify_ids = data.get(position).getClassifyIds();
                        // Rows without ids are ignored silently and no dialog is shown.
                        if (TextUtils.isEmpty(_param_classify_ids)) {
                            return;
                        }
                        PLDialogLoadTxt.show(mContext);
                        request(_api_get_classify_question);
                    }
                } else {
                    OpenVipDialog.start(TAG);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so binding avoids repeated findViewById calls.
         */
        private class ViewHolder {
            View layout;
            TextView title;
            TextView tv_count;
        }
    }
}
