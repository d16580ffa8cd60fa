/*
 * Shows one of four practice menus, picked by the showType argument, as a list or, when
 * BaseApp.isJKSKL() is true, as a grid fed by the same adapter. onViewCreated sets header texts
 * and images for the type, then either fills in four fixed simulation entries at once or calls
 * request with the classify tag to load rows through ApiBank. A tapped row goes through
 * onClickLayoutItem, which stores its parameter in a field before issuing another request.
 * doInBackground reads those fields and onSuccess opens LearnActivity with the question ids it
 * gets back.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.jk.module.library.model.BeanClassifyShow;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;
import java.util.List;

public class ClassifyMoreFragment extends BaseFragment {

    /**
     * Passed to OpenVipDialog.start when a user without the NiuBi flag taps a non-knowledge row.
     */
    private final String TAG = "ClassifyMoreFragment";

    /**
     * Values for the showType argument, compared with TextUtils.equals in onViewCreated,
     * onClickLayoutItem and the adapter; a value matching none of them leaves the screen without
     * data.
     */
    public static final String TYPE_SIMULATION = "simulation";// 模拟试卷
    public static final String TYPE_SHORTHAND = "exam_shorthand";// 口诀速记，也叫专家速记
    public static final String TYPE_CONSOLIDATE = "error_consolidate";// 历年考点真题，也是易错题
    public static final String TYPE_KNOWLEDGE = "knowledge";// 按考点分类

    /**
     * Request tags: the int given to request is the one doInBackground, onSuccess and onFailure
     * switch on to pick the work and the result handling.
     */
    private final int _api_get_classify = 180;
    private final int _api_get_classify_question = 181;
    private final int _db_get_data = 182;

    private AppCompatImageView bg_top;
    private AppCompatTextView tv_tips1;
    private AppCompatTextView tv_tips2;
    private View view_loading;
    private AppCompatTextView view_error;
    private ListView mListViewSkill;
    private GridView mGridViewSkill;

    /**
     * Type code sent to ApiBank.getClassify: "1" for shorthand, "2" for consolidate, "6" for
     * knowledge; it is set again before every classify request, retries included.
     */
    private String _param_classify_type;
    /**
     * Ids of the tapped row, stored before the question request because doInBackground reads them
     * from this field rather than from a parameter.
     */
    private String _param_classify_ids;
    private String showType;
    private boolean isJKSKL;
    /**
     * Index of the tapped simulation row, 0 to 3, read in doInBackground to choose the question
     * range.
     */
    private int _param_position;

    /**
     * Puts showType into the arguments; onViewCreated reads it back and falls back to the
     * simulation type when the key is absent.
     */
    public static ClassifyMoreFragment newInstance(String showType) {
        ClassifyMoreFragment fragment = new ClassifyMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts use the id mListViewSkill, but in the isJKSKL layout that view is a
        // GridView, so exactly one of the two view fields is set and the other stays null, which
        // setListViewVisibility and setListViewAdapter rely on.
        isJKSKL = BaseApp.isJKSKL();
        View view = inflater.inflate(isJKSKL ? R.layout.classify_more_fragment_jkskl : R.layout.classify_more_fragment, container, false);
        bg_top = view.findViewById(R.id.bg_top);
        tv_tips1 = view.findViewById(R.id.tv_tips1);
        tv_tips2 = view.findViewById(R.id.tv_tips2);
        view_loading = view.findViewById(R.id.view_loading);
        view_error = view.findViewById(R.id.view_error);
        if (isJKSKL) {
            mGridViewSkill = view.findViewById(R.id.mListViewSkill);
        } else {
            mListViewSkill = view.findViewById(R.id.mListViewSkill);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments showType stays null, none of the branches below match and nothing is
        // loaded.
        if (getArguments() != null) {
            showType = getArguments().getString("showType", TYPE_SIMULATION);
        }

        // Each network-backed type shows the loading view, hides the list and sets its type code
        // before requesting; the simulation type skips the network and fills the list directly.
        if (TextUtils.equals(showType, TYPE_SHORTHAND)) {// 口诀速记，也叫专家速记
            tv_tips1.setText("专家精选");
            tv_tips2.setText("告别题海刷题");
            bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_kaodian);
            view_loading.setVisibility(View.VISIBLE);
            setListViewVisibility(View.GONE);
            _param_classify_type = "1";
            request(_api_get_classify);
        } else if (TextUtils.equals(showType, TYPE_SIMULATION)) {// 模拟试卷
            tv_tips1.setText("精选4套试题");
            tv_tips2.setText("考点全面复盘");
            if (isJKSKL) {
                // In the isJKSKL variant the simulation header gets a fixed height from
                // Common.getPixels(168), while the consolidate and knowledge headers use
                // MATCH_PARENT.
                bg_top.getLayoutParams().height = Common.getPixels(168);
                bg_top.setBackgroundResource(R.mipmap.vip_pay_header_bg);
                view.findViewById(R.id.bg_top_2).setVisibility(View.VISIBLE);
            } else {
                bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_simulation);
            }
            getData_simulation();
        } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {// 历年考点真题，也是易错题
            tv_tips1.setText("整理历年易错题");
            tv_tips2.setText("针对性集中训练");
            if (isJKSKL) {
                bg_top.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                bg_top.setBackgroundResource(R.mipmap.v2_bg2);
            } else {
                bg_top.setBackgroundResource(R.mipmap.bg_top_sprint_gonggu);
            }
            view_loading.setVisibility(View.VISIBLE);
            setListViewVisibility(View.GONE);
            _param_classify_type = "2";
            request(_api_get_classify);
        } else if (TextUtils.equals(showType, TYPE_KNOWLEDGE)) {// 按考点分类
            tv_tips1.setText("按考点分类练习");
            tv_tips2.setText("");
            if (isJKSKL) {
                bg_top.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                bg_top.setBackgroundResource(R.mipmap.v2_bg1);
            } else {
                bg_top.setBackgroundResource(R.mipmap.bg_top_learn_ready);
            }
            view_loading.setVisibility(View.VISIBLE);
            setListViewVisibility(View.GONE);
            _param_classify_type = "6";
            request(_api_get_classify);
        }

        // Retry after an error: resets the views, sets the type code again from showType and
        // repeats the classify request.
        view_error.setOnClickListener(view1 -> {
            view_error.setVisibility(View.GONE);
            view_loading.setVisibility(View.VISIBLE);
            setListViewVisibility(View.GONE);
            if (TextUtils.equals(showType, TYPE_SHORTHAND)) {// 口诀速记，也叫专家速记
                _param_classify_type = "1";
            } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {// 历年考点真题，也是易错题
                _param_classify_type = "2";
            } else if (TextUtils.equals(showType, TYPE_KNOWLEDGE)) {// 按考点分类
                _param_classify_type = "6";
            }
            request(_api_get_classify);
        });
    }

    // 模拟试卷
    private void getData_simulation() {
        List<BeanClassifyShow> data = new ArrayList<>();
        if (isJKSKL) {
            data.add(new BeanClassifyShow("智能分析定制\n专题试卷"));
            data.add(new BeanClassifyShow("全真模拟考试\n难度系数1级"));
            data.add(new BeanClassifyShow("全真模拟考试\n难度系数2级"));
            data.add(new BeanClassifyShow("全真模拟考试\n难度系数3级"));
        } else {
            data.add(new BeanClassifyShow("智能分析定制的专题试题"));
            data.add(new BeanClassifyShow("难度系数1级全真模拟考试"));
            data.add(new BeanClassifyShow("难度系数2级全真模拟考试"));
            data.add(new BeanClassifyShow("难度系数3级全真模拟考试"));
        }
        setListViewAdapter(data);
    }

    @Override
    public Object doInBackground(int tag, String message) throws HttpException {
        if (tag == _api_get_classify) {
            return ApiBank.getClassify(_param_classify_type);
        } else if (tag == _api_get_classify_question) {
            return ApiBank.getClassifyQuestion(_param_classify_ids);
        } else if (tag == _db_get_data) {
            String questionIds = "";
            // Position 0 builds the custom paper from selectInsightCustom; positions 1 to 3 pick
            // consecutive ranges of hard problems, 50 wide for motor and 100 wide otherwise, e.g.
            // position 2 gives "51-100" for motor and "101-200" for other car types.
            if (_param_position == 0) {// 自定义试题
                questionIds = DBBankManager.getInstance(mContext).selectInsightCustom();
            } else {// 全真模拟考试
                if (LearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {// 摩托车
                    if (_param_position == 1) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("1-50");
                    } else if (_param_position == 2) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("51-100");
                    } else if (_param_position == 3) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("101-150");
                    }
                } else {
                    if (_param_position == 1) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("1-100");
                    } else if (_param_position == 2) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("101-200");
                    } else if (_param_position == 3) {
                        questionIds = DBBankManager.getInstance(mContext).selectHardProblem("201-300");
                    }
                }
            }
            // A position outside 0 to 3 leaves the empty string, which onSuccess treats as nothing
            // to open.
            return questionIds;
        } else {
            return super.doInBackground(tag, message);
        }
    }

    @Override
    public void onSuccess(int tag, Object result) {
        // Classify result: each item becomes a row and the counts are summed for the header; a
        // failed response and empty data both end in the error view with the list hidden.
        if (tag == _api_get_classify) {
            view_loading.setVisibility(View.GONE);
            GetClassifyResponse response = (GetClassifyResponse) result;
            if (response.isSucc()) {
                if (response.getData() != null && response.getData().size() > 0) {
                    List<BeanClassifyShow> data = new ArrayList<>();
                    int _questionCount = 0;
                    for (BeanClassify bean : response.getData()) {
                        _questionCount += bean.getCount_();
                        // An item without a sub id is opened by its own id; otherwise its sub id
                        // is what a tap on the row sends on.
                        if (TextUtils.isEmpty(bean.getSub_id_())) {// 点击显示的是当前一级分类
                            data.add(new BeanClassifyShow(bean.getTitle_(), bean.getIcon_(), bean.getCount_(), bean.getId_()));
                        } else {// 点击显示的是对应的二级分类
                            data.add(new BeanClassifyShow(bean.getTitle_(), bean.getIcon_(), bean.getCount_(), bean.getSub_id_()));
                        }
                    }
                    // The total is the sum of every item's count, e.g. items of 30 and 45
                    // questions put 75 in the header; the knowledge type shows the number of items
                    // instead.
                    if (TextUtils.equals(showType, TYPE_SHORTHAND)) {// 口诀速记，也叫专家速记
                        tv_tips1.setText("专家精选" + _questionCount + "道题");
                    } else if (TextUtils.equals(showType, TYPE_CONSOLIDATE)) {// 历年考点真题，也是易错题
                        tv_tips1.setText("整理历年易错题" + _questionCount + "道");
                    } else if (TextUtils.equals(showType, TYPE_KNOWLEDGE)) {// 按考点分类
                        tv_tips2.setText("共" + response.getData().size() + "个知识点");
                    }
                    view_error.setVisibility(View.GONE);
                    setListViewVisibility(View.VISIBLE);
                    setListViewAdapter(data);
                } else {
                    view_error.setText("暂无分类，详情请咨询客服");
                    view_error.setVisibility(View.VISIBLE);
                    setListViewVisibility(View.GONE);
                }
            } else {
                view_error.setText(response.getErrInfo());
                view_error.setVisibility(View.VISIBLE);
                setListViewVisibility(View.GONE);
            }
        } else if (tag == _api_get_classify_question) {
            // The loading dialog opened in onClickLayoutItem is dismissed before the result is
            // checked, so it closes whether or not questions came back.
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response = (DataStringResponse) result;
            if (response.isSucc() && response.getData() != null && response.getData().length() > 0) {
                // Opens learning in progress mode with the returned question ids and also passes
                // the classify ids that were requested.
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, response.getData(), true, _param_classify_ids);
            } else {
                PLToast.showAlert(mContext, "没有题目？咨询一下客服吧");
            }
        } else if (tag == _db_get_data) {
            String questionIds = (String) result;
            PLDialogLoadTxt.dismiss(mContext);
            // An empty id string opens nothing and shows no message.
            if (!TextUtils.isEmpty(questionIds)) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, questionIds);
            }
        }
        // The base class handler runs after the tag-specific handling, for every tag.
        super.onSuccess(tag, result);
    }

    @Override
    public void onFailure(int tag, int code, Object msg) {
        // Only the classify request updates views here; failures for the other tags go to the base
        // class alone.
        if (tag == _api_get_classify) {
            view_loading.setVisibility(View.GONE);
            setListViewVisibility(View.GONE);
            view_error.setText(HttpUtils.getFailureDesc(code, msg));
            view_error.setVisibility(View.VISIBLE);
        }
        super.onFailure(tag, code, msg);
    }

    // 显示或是否需要显示ListView
    private void setListViewVisibility(int visibility) {
        if (mListViewSkill != null) {
            mListViewSkill.setVisibility(visibility);
        }
        if (mGridViewSkill != null) {
            mGridViewSkill.setVisibility(visibility);
        }
    }

    // 加载ListView数据
    private void setListViewAdapter(List<BeanClassifyShow> data) {
        if (mListViewSkill != null) {
            mListViewSkill.setAdapter(new AdapterListView(data));
        }
        if (mGridViewSkill != null) {
            mGridViewSkill.setAdapter(new AdapterListView(data));
        }
    }

    // 点击列表item
    private void onClickLayoutItem(int position, String ids) {
        if (TextUtils.equals(showType, TYPE_KNOWLEDGE)) {// 按考点分类
            _param_classify_ids = ids;
            if (!TextUtils.isEmpty(ids)) {
                PLDialogLoadTxt.show(mContext);
                request(_api_get_classify_question);
            }
            return;
        }
        if (UserPreferences.isNiuBi()) {// 牛币用户
            if (TextUtils.equals(showType, TYPE_SIMULATION)) {// 模拟考试生成试卷
                _param_position = position;
                PLDialogLoadTxt.show(mContext, "试卷生成中...", true);
                // Unlike the other calls this passes false as a second argument; the query result
                // comes back in onSuccess under _db_get_data.
                request(_db_get_data, false);
            } else {// 按分类IDS获取题目
                _param_classify_ids = ids;
                if (!TextUtils.isEmpty(ids)) {
                    PLDialogLoadTxt.show(mContext);
                    request(_api_get_classify_question);
                }
            }
        } else {
            OpenVipDialog.start(TAG);
        }
    }

    /**
     * Adapter shared by the list and the grid. Each row shows a title, a count, a 1-based sequence
     * number and an optional icon, and a click forwards the row's classify ids.
     */
    private class AdapterListView extends BaseAdapter {
        private final List<BeanClassifyShow> data;

        public AdapterListView(List<BeanClassifyShow> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows rather than an exception.
            return this.data == null ? 0 : this.data.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout depends on the variant and, in the isJKSKL variant, also on showType;
            // recycled views reuse the ViewHolder kept in their tag.
            if (convertView == null) {
                if (isJKSKL) {
                    if (TextUtils.equals(showType, TYPE_SIMULATION)) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_more_exam_jkskl, parent, false);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_more_jkskl, parent, false);
                    }
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_lotskill_listview, parent, false);
                }
                holder = new ViewHolder();
                holder.layout = convertView.findViewById(R.id.layout);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_count = convertView.findViewById(R.id.tv_count);
                holder.tv_seq = convertView.findViewById(R.id.tv_seq);
                holder.img_seq = convertView.findViewById(R.id.img_seq);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeanClassifyShow model = this.data.get(position);
            holder.tv_title.setText(model.getTitle());
            // A negative count clears the count text; otherwise the count gets a suffix, e.g. 12
            // is shown as "12题".
            if (model.getCount() < 0) {
                holder.tv_count.setText("");
            } else {
                holder.tv_count.setText(model.getCount() + "题");
            }
            // The sequence is position plus one, so the first row shows 1; when the row has an
            // icon the number is hidden, GONE in the isJKSKL layout and INVISIBLE otherwise so its
            // space is kept.
            holder.tv_seq.setText(String.valueOf(position + 1));
            if (TextUtils.isEmpty(model.getIcon())) {
                holder.tv_seq.setVisibility(View.VISIBLE);
                holder.img_seq.setImageResource(R.drawable.trans);
            } else {
                holder.tv_seq.setVisibility(isJKSKL ? View.GONE : View.INVISIBLE);
                GlideUtil.show(holder.img_seq, model.getIcon(), R.drawable.trans);
            }
            // The listener is set on every bind so a recycled view reports its current position,
            // not the one it was inflated for.
            holder.layout.setOnClickListener(v -> {
                onClickLayoutItem(position, this.data.get(position).getClassifyIds());
            });
            return convertView;
        }

        private class ViewHolder {
            View layout;
            TextView tv_title;
            TextView tv_count;
            TextView tv_seq;
            AppCompatImageView img_seq;
        }
    }
}
