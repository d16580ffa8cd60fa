/*
 * Lists the user's wrongly answered questions grouped by chapter, with buttons to practise all of
 * them or only today's. A background database read joins the error records into two
 * comma-separated id strings held in fields, then asks the question bank for each id's chapter.
 * onSuccess groups those ids by chapter, names each group, and fills the adapter with a header,
 * one item per chapter and a footer. The header and footer read the shared id fields when they are
 * built or clicked. The footer's clear action empties the table and rebuilds the list without
 * reloading.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.adapter.AdapterErrorCollect;
import com.jk.module.base.module.classify.model.BeanErrorCollectList;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityLearnError;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.EnumFlavor;
import com.welrotro.PLRecyclerView;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The PLRecyclerView's adapter holds a header, the chapter items and a footer; all of the list
 * content comes from the db_getData request chain.
 */
public class ClassifyErrorFragment extends BaseFragment {
    /**
     * Passed as the source tag when the footer opens the membership page.
     */
    private final String TAG = "ClassifyErrorFragment";
    private PLRecyclerView mRecycler;
    private AdapterErrorCollect mAdapter;
    /**
     * Creates the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static ClassifyErrorFragment newInstance() {
        ClassifyErrorFragment fragment = new ClassifyErrorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ClassifyErrorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        // Hides the recycler's no-more view, since this list is filled by a single request.
        mRecycler.configureView(new ConfigureAdapter(){
            @Override
            public void configureNoMoreView(View noMoreView){
                noMoreView.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after onCreateView has bound mRecycler, and the load starts
        // only once both exist.
        mAdapter = new AdapterErrorCollect(1);
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        request(db_getData, false);
    }

    /**
     * Comma-joined question ids of all wrong questions and of today's; doInBackground and the
     * clear action write them, and Header reads them. They stay null until a non-empty error list
     * is loaded.
     */
    private String questionIdsAll;
    private String questionIdsToday;

    /**
     * Request code passed through request, doInBackground and onSuccess to tell this load apart
     * from other requests.
     */
    private final int db_getData = 18;
    @Override
    public Object doInBackground(int code, String method) throws HttpException {
        Object object = null;
        if(code == db_getData){
            List<EntityLearnError> list = ModuleDBUtils.getInstance(mContext).getLearnError();
            if(list.size()>0){

                // Today's date as yyyyMMdd; a record counts as today's when its createTime string
                // begins with it, so createTime must start with the same year-month-day digits.
                String nowtime = UtilTime.now("yyyyMMdd");

                StringBuilder sb = new StringBuilder();
                StringBuilder sbtoday = new StringBuilder();
                for(EntityLearnError entityLearnError:list){
                    sb.append(entityLearnError.getQuestionId()).append(",");
                    if(entityLearnError.getCreateTime().startsWith(nowtime)){
                        sbtoday.append(entityLearnError.getQuestionId()).append(",");
                    }
                }
                // Drops the trailing comma: ids 12 and 34 build "12,34," and become "12,34".
                if(sb.length() > 1){
                    questionIdsAll = sb.substring(0,sb.length()-1);
                }
                if(sbtoday.length() > 1){
                    questionIdsToday = sbtoday.substring(0,sbtoday.length()-1);
                }

                // Only the all-ids string is sent to the bank lookup; today's ids are used later
                // only for counting and for starting practice.
                object = DBBankManager.getInstance(mContext).queryIdAndChapter(questionIdsAll);
            }else{
                // An empty map keeps onSuccess's cast and loops valid, which gives a header with
                // zero errors and no chapter items.
                object = new HashMap<String,Integer>();
            }
        }else{
            // Other request codes fall through to the base fragment's handling.
            object = super.doInBackground(code, method);
        }
        return object;
    }

    @Override
    public void onSuccess(int code, Object obj) {
        if(code == db_getData){

            // This unchecked cast depends on doInBackground returning a HashMap for this code.
            HashMap<String,Integer> data = (HashMap<String,Integer>)obj;

            HashMap<Integer, List<String>> m = new HashMap<>();
            //key 章节id，value 题目id列表
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                // Groups question ids by chapter: if ids 12 and 34 are in chapter 3 and 56 is in
                // chapter 0, the result is chapter 3 with [12, 34] and chapter 0 with [56].
                if(m.containsKey(entry.getValue())){
                    m.get(entry.getValue()).add(entry.getKey());
                }else{
                    List<String> ids = new ArrayList<>();
                    ids.add(entry.getKey());
                    m.put(entry.getValue(),ids);
                }

            }

            //按章节id升序排序
            TreeMap<Integer, List<String>> treeMap = new TreeMap<>(Integer::compareTo);
            // Because the keys sort ascending, chapter 0 always comes first when present.
            treeMap.putAll(m);

            // Chapter names come from the stored bank version, keyed by chapter id.
            HashMap<Integer, String> mapChapter = BankPreferences.getBankVersion().getChapterIdAndName();


            List<BeanErrorCollectList> beanErrorCollectList = new ArrayList<>();
            //key 为章节id，0表示新增题
            for (Map.Entry<Integer, List<String>> entry : treeMap.entrySet()) {
                String mapName = "新增题";
                if(entry.getKey() == 0){
                    mapName = "新增题";
                }else if(mapChapter.containsKey(entry.getKey())){
                    mapName = mapChapter.get(entry.getKey());
                }else{
                    // A chapter id with no stored name still gets a row, under a generic label.
                    mapName = "其它";
                }
                beanErrorCollectList.add(new BeanErrorCollectList(entry.getKey(), mapName,entry.getValue()));
            }

            // The header's total is the number of entries in the bank map. Its today count comes
            // from questionIdsToday, which doInBackground set before this callback.
            mAdapter.addHeader(new Header(data.size()));
            mAdapter.addFooter(new Footer());
            mAdapter.addAll(beanErrorCollectList);
        }

        super.onSuccess(code, obj);
    }

    /**
     * Both counts are fixed when the Header is constructed, so showing new numbers needs a new
     * Header, as the clear action does.
     */
    private class Header implements SectionItem {
        private AppCompatTextView tv_empty,tv_title_chapter;
        private TextView tv_err_count;
        private AppCompatButton btn_err_today;
        int errorCountAll = 0;
        int errorCountToday = 0;

        public Header(int errorCountAll) {
            this.errorCountAll = errorCountAll;
            if(TextUtils.isEmpty(questionIdsToday)){
                errorCountToday = 0;
            }else{
                // Counts today's ids by splitting the string: "12,34" gives 2.
                errorCountToday = questionIdsToday.split(",").length;
            }
        }

        @Override
        public View createView(ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_error_header,parent,false);

            tv_empty = view.findViewById(R.id.tv_empty);
            tv_err_count = view.findViewById(R.id.tv_err_count);
            tv_title_chapter = view.findViewById(R.id.tv_title_chapter);
            btn_err_today = view.findViewById(R.id.btn_err_today);
            view.findViewById(R.id.btn_err_all).setOnClickListener(v -> {
                // Needs both a positive count and a non-empty id string; after the clear action
                // the ids are null, so a tap does nothing.
                if(errorCountAll>0 && !TextUtils.isEmpty(questionIdsAll)){
                    LearnActivity.start(EnumLearnType.TYPE_ERROR,questionIdsAll);
                }
            });
            btn_err_today.setOnClickListener(v -> {
                if(errorCountToday>0 && !TextUtils.isEmpty(questionIdsToday)){
                    LearnActivity.start(EnumLearnType.TYPE_ERROR,questionIdsToday);
                }else{
                    PLToast.showSimple(mContext,"今日没有错题哟~");
                }
            });

            return view;
        }

        @Override
        public void onBind() {
            tv_err_count.setText(String.valueOf(errorCountAll));
            btn_err_today.setText("今日错题("+String.valueOf(errorCountToday)+")");
            // Shows the chapter title above the groups only when there are errors; otherwise it
            // shows the empty-state text.
            if(errorCountAll>0){
                tv_title_chapter.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }else{
                tv_title_chapter.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list footer holds the clear-all link, the auto-remove setting and two entries that only
     * members can open.
     */
    private class Footer implements SectionItem {
        private TextView btn_remove_setting;
        @Override
        public View createView(ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_error_footer,parent,false);
            btn_remove_setting = view.findViewById(R.id.btn_remove_setting);
            TextView btn_remove_all = view.findViewById(R.id.btn_remove_all);

            // The Huawei flavor gets different heading text and an empty tag.
            if(EnumFlavor.isHuawei()){
                ((TextView)view.findViewById(R.id.tv_title)).setText("提分必备");
                ((TextView)view.findViewById(R.id.tv_title_tag)).setText("");
            }else{
                ((TextView)view.findViewById(R.id.tv_title)).setText("推荐学习");
                ((TextView)view.findViewById(R.id.tv_title_tag)).setText("提分必备");
            }


            //删除按钮
            btn_remove_all.setText(Html.fromHtml("<u>清空全部错题</u>"));
            btn_remove_all.setOnClickListener(v->{
                PLDialogTips dialog = new PLDialogTips(getActivity(), "你确定要清空所有错题吗？");
                dialog.setShowBtnClose();
                dialog.setBtnOkText("确认清空");
                dialog.setOnClickOK(dialog1 -> {

                    // Deletes every error record, then nulls the shared ids so they match the
                    // now-empty table.
                    ModuleDBUtils.getInstance(getActivity()).cleanLearnError();
                    questionIdsAll = null;
                    questionIdsToday = null;

                    // Rebuilds the list as a zero-count header plus a fresh footer, with no
                    // chapter items and no new database read.
                    mAdapter.clear();
                    mAdapter.addHeader(new Header(0));
                    mAdapter.addFooter(new Footer());
                });
                dialog.show();
            });

            //易错题目
            View layout_error_prone = view.findViewById(R.id.layout_error_prone);
            layout_error_prone.setOnClickListener( v->{
                // Members start practice directly; others are sent to the membership page tagged
                // with TAG.
                if(UserPreferences.isNiuBi()){
                    LearnActivity.start(EnumLearnType.TYPE_ERROR_PRONE, null);
                }else {
                    OpenVipActivity.start(TAG);
                }
            });

            //疑难问题
            View layout_difficulties = view.findViewById(R.id.layout_difficulties);
            layout_difficulties.setOnClickListener( v->{
                if(UserPreferences.isNiuBi()){
                    LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM,null);
                }else {
                    OpenVipActivity.start(TAG);
                }
            });


            return view;
        }

        @Override
        public void onBind() {
            // The label and the click handler are set on every bind, reading the stored preference
            // each time.
            showRemoveTimes();
            btn_remove_setting.setOnClickListener(view -> {
                if(getActivity()==null){
                    return;
                }
                PLDialogChoice dialog = new PLDialogChoice(getActivity());
                String[] items = new String[]{"仅手动移出错题","答对后，自动移出错题"};
                dialog.setItems(items);
                // Index 0 turns auto-removal off and index 1 turns it on; the label is then
                // redrawn from the saved preference.
                dialog.setOnClickListener((dialog1, which) -> {
                    if(which == 0){
                        LearnPreferences.setAutoRemoveError(false);
                    }else if(which == 1){
                        LearnPreferences.setAutoRemoveError(true);
                    }
                    showRemoveTimes();
                });
                dialog.show();
            });
        }
        /**
         * Writes the current auto-remove mode into the setting link as HTML, colouring the setting
         * word with the integer returned for R.color.colorBlue.
         */
        private void showRemoveTimes(){
            if(LearnPreferences.isAutoRemoveError()){
                btn_remove_setting.setText(Html.fromHtml("再次答对时自动移出错题" + "\t\t<font color="+getResources().getColor(R.color.colorBlue,null)+">设置</font>"+"\t"));
            }else{
                btn_remove_setting.setText(Html.fromHtml("答对不自动移出错题"+"\t\t<font color="+getResources().getColor(R.color.colorBlue,null)+">设置</font>"+"\t"));
            }
        }
    }
}
