/*
 * Fetches skill classifications from the server, lists them with locked or open rows depending on
 * membership, and loads a tapped row's questions before opening LearnActivity. onViewCreated, and
 * events 120 or 121, issue _api_get_classify; onSuccess passes non-empty data to initData, which
 * builds the rows and the freeSKill set. A tap on a row whose key is in freeSKill stores it in
 * _param_classify_ids and issues _api_get_classify_question, whose success starts learning; taps
 * on other rows open OpenVipDialog. When isNiuBi() is true the request asks for type "3" and every
 * row is open; otherwise it asks for "3,4", shows the type-3 rows and opens only keys also found
 * on type-4 entries.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.jk.module.library.ui.ViewActionBar;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jk.together.R;
import jk.together.module.classify.model.BeanClassifyShow;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.member.OpenVipActivity;
import jk.together.module.member.OpenVipDialog;
import jk.together.module.member.view.ViewLockNeedPay;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyLotSkillFragment extends BaseFragment {

    private final String TAG = "ClassifyLotSkillFragment";
    private ViewActionBar mViewActionBar;
    private AppCompatTextView tv_tips1;
    private ViewLockNeedPay mViewLockNeedPay;
    private ListView mListViewSkill;
    private View view_loading;
    private AppCompatTextView view_error;
    /**
     * Request codes for the classification list and for the questions of one classification,
     * matched in doInBackground, onSuccess and onFailure.
     */
    private final int _api_get_classify = 180;
    private final int _api_get_classify_question = 181;
    /**
     * Key of the last tapped open row, set before the question request and read again in
     * doInBackground and onSuccess; a second tap before the first finishes overwrites it.
     */
    private String _param_classify_ids;
    /**
     * Row keys that may be opened; replaced on each initData call, so it always matches the list
     * currently shown.
     */
    private Set<String> freeSKill = new HashSet<>();

    public static ClassifyLotSkillFragment newInstance() {
        ClassifyLotSkillFragment fragment = new ClassifyLotSkillFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_lotskill_fragment, container, false);

        mViewActionBar = (ViewActionBar) view.findViewById(R.id.mViewActionBar);
        tv_tips1 = (androidx.appcompat.widget.AppCompatTextView) view.findViewById(R.id.tv_tips1);
        mViewLockNeedPay = (ViewLockNeedPay) view.findViewById(R.id.mViewLockNeedPay);
        mListViewSkill = (ListView) view.findViewById(R.id.mListViewSkill);
        view_loading = view.findViewById(R.id.view_loading);
        view_error = (AppCompatTextView) view.findViewById(R.id.view_error);

        // Tapping the lock bar goes to OpenVipActivity, tagged with this fragment's TAG.
        mViewLockNeedPay.setOnClickListener((view1)->{
            OpenVipActivity.start(TAG);
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading view stays visible until onSuccess or onFailure for _api_get_classify hides
        // it.
        view_loading.setVisibility(View.VISIBLE);
        mListViewSkill.setVisibility(View.GONE);

        request(_api_get_classify);
    }

    /**
     * Each row's key is sub_id_ when non-empty, else id_, and the same rule builds freeSKill, so
     * the tap check compares like with like. Example for a non-member: {type 3, id "5"}, {type 4,
     * id "5"}, {type 3, id "8", sub "8,9"} gives two rows, title count 2, and only row "5" open.
     */
    private void initData(List<BeanClassify> result) {
        boolean niuBi = UserPreferences.isNiuBi();
        freeSKill = new HashSet<>();
        List<BeanClassifyShow> classifyShows = new ArrayList<>();
        int allQuestionCount = 0;
        int classifyCount = 0;

        // Members: every returned item is a row, counted and summed, and every key is added to
        // freeSKill.
        if(niuBi){
            classifyCount = result.size();
            allQuestionCount = 0;
            for (BeanClassify c: result){
                allQuestionCount += c.getCount_();
                if(TextUtils.isEmpty(c.getSub_id_())){//只有本身
                    classifyShows.add(new BeanClassifyShow(c.getTitle_(),c.getCount_(),c.getId_()));
                    freeSKill.add(c.getId_());
                }else {
                    classifyShows.add(new BeanClassifyShow(c.getTitle_(),c.getCount_(),c.getSub_id_()));
                    freeSKill.add(c.getSub_id_());
                }

            }
        }else{
            // Non-members: only type 3 items become rows and count; type 4 items only unlock
            // matching keys; any other type is ignored.
            for (BeanClassify c: result){
                if(c.getType_()==3){
                    classifyCount++;
                    allQuestionCount += c.getCount_();
                    if(TextUtils.isEmpty(c.getSub_id_())){//只有本身
                        classifyShows.add(new BeanClassifyShow(c.getTitle_(),c.getCount_(),c.getId_()));
                    }else {
                        classifyShows.add(new BeanClassifyShow(c.getTitle_(),c.getCount_(),c.getSub_id_()));
                    }

                }else if(c.getType_()==4){
                    if(TextUtils.isEmpty(c.getSub_id_())){//只有本身
                        freeSKill.add(c.getId_());
                    }else {
                        freeSKill.add(c.getSub_id_());
                    }

                }
            }
        }


        // A new adapter is set on each load; the lock bar shows only for non-members.
        mListViewSkill.setAdapter(new AdapterLotSkill(classifyShows));
        mViewActionBar.setTitle("精选"+classifyCount+"道技巧");
        tv_tips1.setText("掌握技巧"+classifyCount+"个，精通"+allQuestionCount+"道题！");
        mViewLockNeedPay.set("解锁全部精选技巧","开通会员，解锁全部精选技巧，快速完成"+allQuestionCount+"道题");

        view_error.setVisibility(View.GONE);
        mListViewSkill.setVisibility(View.VISIBLE);

        mViewLockNeedPay.setVisibility(niuBi?View.GONE:View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded by isRegistered so repeated resumes don't register twice; the matching
        // unregister happens in onDestroy.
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

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // Events 120 and 121 reload the list with the loading state shown; any other id is only
        // logged.
        if(event.getEventId()== 120 || event.getEventId()== 121){
            view_loading.setVisibility(View.VISIBLE);
            mListViewSkill.setVisibility(View.GONE);
            request(_api_get_classify);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if(requestCode == _api_get_classify){
            // The type filter "3" or "3,4" must match the branches in initData, which look only at
            // types 3 and 4.
            return ApiBank.getClassify(LearnPreferences.getLearnKMType(),LearnPreferences.getLearnCarTypeReal(),UserPreferences.isNiuBi()?"3":"3,4");
        }else if(requestCode == _api_get_classify_question){
            return ApiBank.getClassifyQuestion(_param_classify_ids);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if(requestCode == _api_get_classify){
            // Loading is hidden on every response; a failed response shows its errInfo, and an
            // empty list shows a fixed message in place of the rows.
            view_loading.setVisibility(View.GONE);
            GetClassifyResponse response = (GetClassifyResponse)result;
            if(response.isSucc()){

                if(response.getData()!=null && response.getData().size()>0){
                    initData(response.getData());
                }else {
                    view_error.setText("暂无分类，详情请咨询客服");
                    view_error.setVisibility(View.VISIBLE);
                    mListViewSkill.setVisibility(View.GONE);
                }
            }else {
                view_error.setText(response.getErrInfo());
                view_error.setVisibility(View.VISIBLE);
                mListViewSkill.setVisibility(View.GONE);
            }
        }else if(requestCode == _api_get_classify_question){
            // Closes the loading dialog the row tap opened before this request.
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response = (DataStringResponse)result;
            // Learning opens only for a successful, non-empty id string; members get
            // TYPE_NORMAL_PROGRESS with the raw key, others TYPE_EXPERIENCE with TAG put in front
            // of the key.
            if(response.isSucc() && response.getData()!=null && response.getData().length()>0){
                if(UserPreferences.isNiuBi()){
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, response.getData(),true, _param_classify_ids);
                }else {
                    LearnActivity.start(EnumLearnType.TYPE_EXPERIENCE, response.getData(),true, TAG+_param_classify_ids);
                }

            }else {
                UtilToast.showAlert("没有题目？咨询一下客服吧");

            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object errorInfo) {
        // Only a failed list request is shown in view_error, with HttpUtils turning the state code
        // into text; other request codes go only to BaseFragment.
        if(requestCode == _api_get_classify){
            view_loading.setVisibility(View.GONE);
            mListViewSkill.setVisibility(View.GONE);
            view_error.setText(HttpUtils.getFailureDesc(stateCode, errorInfo));
            view_error.setVisibility(View.VISIBLE);
        }
        super.onFailure(requestCode, stateCode, errorInfo);
    }

    /**
     * ListView adapter over the rows built in initData; the open or locked state is read from
     * freeSKill on each getView.
     */
    private class AdapterLotSkill extends BaseAdapter {
        private final List<BeanClassifyShow> data;
        public AdapterLotSkill(List<BeanClassifyShow> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return data==null?0:data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated once and their children kept in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.classify_lotskill_listview,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.layout = view.findViewById(R.id.layout);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                viewHolder.bg_block = view.findViewById(R.id.bg_block);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)view.getTag();
            }

            BeanClassifyShow item = data.get(i);
            viewHolder.tv_count.setText(item.getCount()+"题");
            // Reset on each getView because a recycled view would otherwise keep the previous
            // row's item in its click lambda.
            viewHolder.layout.setOnClickListener((v)->{
                if(freeSKill.contains(item.getClassifyIds())){
                    _param_classify_ids = item.getClassifyIds();
                    // An open row with an empty key only shows an error toast and sends no
                    // request.
                    if(TextUtils.isEmpty(_param_classify_ids)){
                        UtilToast.showErr("请截图咨询客服");
                        return;
                    }

                    PLDialogLoadTxt.show(mContext);
                    request(_api_get_classify_question);
                }else {
                    OpenVipDialog.start(TAG);
                }

            });

            // Open rows show up to three lines of title; locked rows show one line with the block
            // overlay, and a long title is cut to five characters, so "ABCDEFG" becomes
            // "ABCDE...".
            if(freeSKill.contains(item.getClassifyIds())){
                viewHolder.title.setMaxLines(3);
                viewHolder.title.setText(item.getTitle());
                viewHolder.bg_block.setVisibility(View.GONE);
            }else {
                viewHolder.title.setMaxLines(1);
                if(item.getTitle().length()>5){
                    viewHolder.title.setText(item.getTitle().substring(0,5)+"...");
                }else {
                    viewHolder.title.setText(item.getTitle()+"...");
                }

                viewHolder.bg_block.setVisibility(View.VISIBLE);
            }
            return view;
        }

        private class ViewHolder{
            View layout,bg_block;
            TextView title,tv_count;
        }
    }

}
