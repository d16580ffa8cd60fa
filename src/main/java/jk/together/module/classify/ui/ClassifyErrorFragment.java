/*
 * Reads the stored error question ids, looks up each question's chapter and shows them in a
 * recycler list grouped by chapter in ascending chapter-id order, under a header and above a
 * footer. onViewCreated issues request(db_getData); doInBackground returns the question-to-chapter
 * map, and onSuccess inverts and sorts it, then adds the header, footer and one row per chapter to
 * mAdapter. The header starts practice on all errors, and the footer offers clearing everything,
 * the auto-remove setting and two practice entries gated by UserPreferences.isNiuBi(). Clearing
 * replaces mAdapter and runs the same request again, so the whole list is rebuilt from scratch.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.PLRecyclerView;
import com.welrotro.pldialog.PLDialogChoice;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jk.together.R;
import jk.together.module.classify.adapter.AdapterErrorCollect;
import jk.together.module.classify.model.BeanErrorCollectList;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class ClassifyErrorFragment extends BaseFragment {

    private final String TAG = "ClassifyErrorFragment";
    private PLRecyclerView mRecycler;
    private AdapterErrorCollect mAdapter;
    /**
     * Request code passed to request and matched in doInBackground and onSuccess; any other code
     * falls through to BaseFragment.
     */
    private final int db_getData = 18;
    /**
     * Comma-separated ids written by doInBackground and read later in onSuccess for the header, so
     * it only holds data once the request has run.
     */
    private String questionIds;

    /**
     * The arguments bundle is empty and nothing in this fragment reads it.
     */
    public static ClassifyErrorFragment newInstance() {
        ClassifyErrorFragment fragment = new ClassifyErrorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);

        mRecycler = (PLRecyclerView) view.findViewById(R.id.recyclerview);
        // All rows are added in one go in onSuccess, and the recycler's no-more-data view is
        // hidden.
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View root) {
                root.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in onCreateView, after mRecycler is known; the list shows its
        // loading state until onSuccess fills it.
        mAdapter = new AdapterErrorCollect(false);
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        request(db_getData, false);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == db_getData) {
            //获取错题列表所有题目的id 1,2,3,4
            questionIds = ModuleDBUtils.getInstance(mContext).getLearnErrorIds();
            //查询题目id对应的章节id <questionId,chapterId>
            return DBBankManager.getInstance(mContext).queryIdAndChapter(questionIds);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == db_getData) {
            // Keys are question ids and values chapter ids, matching what queryIdAndChapter
            // returned in doInBackground.
            HashMap<String,Integer> hashMap = (HashMap<String,Integer>)result;
            // 转换hashmap key:chapter,value:list<id_>
            HashMap<Integer,List<String>> hashMapIds = new HashMap<>();
            // Groups question ids by chapter. Example: {"7"->2, "9"->1, "12"->2} becomes
            // {2->["7","12"], 1->["9"]}; the order inside each list follows HashMap iteration and
            // is not fixed.
            Set<Map.Entry<String,Integer>> entries = hashMap.entrySet();
            for( Map.Entry<String,Integer> entry:entries){
                if(hashMapIds.containsKey(entry.getValue())){
                    hashMapIds.get(entry.getValue()).add(entry.getKey());
                }else {
                    List<String> list = new ArrayList<>();
                    list.add(entry.getKey());
                    hashMapIds.put(entry.getValue(),list);
                }
            }

            // 排序
            TreeMap<Integer,List<String>> treeMapIds = new TreeMap<>(Integer::compareTo);
            // The TreeMap sorts chapters numerically, so in the example above chapter 1 becomes
            // the first row and chapter 2 the second, whatever order the HashMap gave.
            treeMapIds.putAll(hashMapIds);

            // 转bean
            HashMap<Integer,String> chapterIdAndName = BankPreferences.getBankVersion().getChapterIdAndName();
            List<BeanErrorCollectList> data = new ArrayList<>();
            Set<Map.Entry<Integer,List<String>>> treeMapIdsEntries = treeMapIds.entrySet();
            for(Map.Entry<Integer,List<String>> entry :treeMapIdsEntries){
                String chapterName;
                // Chapters missing from the stored bank version still get a row, under the
                // fallback name, so no question is dropped from the list.
                if(chapterIdAndName.containsKey(entry.getKey())){
                    chapterName = chapterIdAndName.get(entry.getKey());
                }else {
                    chapterName = "其它";
                }
                data.add(new BeanErrorCollectList(entry.getKey(),chapterName,entry.getValue()));
            }

            // The header count is the number of entries in the looked-up map, while its tap passes
            // the full questionIds string.
            mAdapter.addHeader(new Header(hashMap.size(),questionIds));
            mAdapter.addFooter(new Footer());
            mAdapter.addAll(data);
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Header row: shows the error count and swaps the chapter title for the empty text when the
     * count is zero or less.
     */
    private class Header implements SectionItem {

        AppCompatTextView tv_title_chapter;
        AppCompatTextView tv_empty;
        TextView tv_err_count;
        int errorCount;
        String allQuestionIds;
        public Header(int errorCount, String allQuestionIds) {
            this.errorCount = errorCount;
            this.allQuestionIds = allQuestionIds;
        }

        @Override
        public View createView(ViewGroup parent) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_error_header,parent,false);
            tv_err_count = (TextView)root.findViewById(R.id.tv_err_count);
            tv_title_chapter = (AppCompatTextView) root.findViewById(R.id.tv_title_chapter);
            tv_empty = (AppCompatTextView)root.findViewById(R.id.tv_empty);
            root.findViewById(R.id.layout_error_count).setOnClickListener((view)->{
                // A zero count ignores the tap, so LearnActivity is never opened with an empty
                // error list.
                if(errorCount > 0){
                    LearnActivity.start(EnumLearnType.TYPE_ERROR, allQuestionIds);
                }
            });
            return root;
        }

        @Override
        public void onBind() {
            tv_err_count.setText(String.valueOf(errorCount));
            if(errorCount<=0){
                tv_title_chapter.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }else {
                tv_title_chapter.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Footer row: clear-all link, auto-remove setting and the error-prone and hard-problem
     * entries.
     */
    private class Footer implements SectionItem {
        private TextView btn_remove_setting;
        @Override
        public View createView(ViewGroup parent) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_error_footer,parent,false);
            btn_remove_setting = (TextView) root.findViewById(R.id.btn_remove_setting);

            TextView btn_remove_all = (TextView)root.findViewById(R.id.btn_remove_all);
            btn_remove_all.setText(Html.fromHtml("<u>清空全部错题</u>"));
            btn_remove_all.setOnClickListener((view)->{
                PLDialogTips dialogTips = new PLDialogTips(getActivity(),"你确定要清空所有错题吗？");
                dialogTips.setShowBtnClose();
                dialogTips.setBtnOkText("确认清空");
                // The stored error records are cleared here, then the list is loaded again into a
                // fresh adapter.
                dialogTips.setOnClickOK((view2)->{
                    ModuleDBUtils.getInstance(getActivity()).cleanLearnError();
                    // A new adapter is used because onSuccess only adds header, footer and rows;
                    // running it on the old adapter would add them on top of the old ones.
                    mAdapter = new AdapterErrorCollect(false);
                    mRecycler.setAdapterWithLoading(mAdapter);
                    request(db_getData, false);
                });
                dialogTips.show();
            });

            root.findViewById(R.id.layout_error_prone).setOnClickListener((view)->{
                // Both practice entries open LearnActivity only when isNiuBi() is true; otherwise
                // OpenVipActivity is started with TAG.
                if(UserPreferences.isNiuBi()){
                    LearnActivity.start(EnumLearnType.TYPE_ERROR_PRONE,null);
                }else {
                    OpenVipActivity.start(TAG);
                }
            });

            root.findViewById(R.id.layout_difficulties).setOnClickListener((view)->{
                if(UserPreferences.isNiuBi()){
                    LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM,null);
                }else {
                    OpenVipActivity.start(TAG);
                }
            });
            return root;
        }

        @Override
        public void onBind() {
            showRemoveTimes();
            // The listener is set again on each bind; the choice dialog is skipped when the
            // fragment has no activity.
            btn_remove_setting.setOnClickListener((v)->{
                if(getActivity()==null){
                    return;
                }

                PLDialogChoice dialogChoice = new PLDialogChoice(getActivity());
                dialogChoice.setItems(new String[]{"仅手动移出错题","答对后，自动移出错题"});
                dialogChoice.setOnClickListener((dialog,i)->{
                    // Index 0 turns auto-remove off and index 1 turns it on; any other index
                    // leaves the preference as it was but still refreshes the label.
                    if(i==0){
                        LearnPreferences.setAutoRemoveError(false);
                    }else if(i==1){
                        LearnPreferences.setAutoRemoveError(true);
                    }

                    showRemoveTimes();
                });
                dialogChoice.show();
            });
        }

        /**
         * Rebuilds the label from the current preference each time, inserting the colour
         * resource's int value into the font tag; getResources needs the fragment to be attached.
         */
        private void showRemoveTimes(){
            if(LearnPreferences.isAutoRemoveError()){
                btn_remove_setting.setText(Html.fromHtml("再次答对时自动移出错题\t<font color="+ getResources().getColor(R.color.colorBlue) + ">设置</font>\t"));
            }else {
                btn_remove_setting.setText(Html.fromHtml("答对不自动移出错题\t<font color="+ getResources().getColor(R.color.colorBlue) + ">设置</font>\t"));
            }

        }
    }

}
