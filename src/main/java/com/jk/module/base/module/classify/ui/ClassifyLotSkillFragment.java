/*
 * Shows the list of skill categories with their question counts, locking most of them for
 * non-members. Members load the list straight from the local question bank. Others first fetch
 * free categories from the server, and that result (or null) goes into the same bank query so free
 * items can be marked. Tapping an item does one of three things: it opens practice for members,
 * loads a free category's question ids and opens trial practice, or shows the membership dialog.
 * An EventBus event with id 120 or 121 switches the fragment to member mode and reloads the list.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.module.member.view.ViewLockNeedPay;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.model.BeanClassify;
import com.jk.module.library.model.BeanClassifyShow;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBar;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyLotSkillFragment extends BaseFragment {
    public static final String TAG = "ClassifyLotSkillFragment";
    private ViewActionBar mViewActionBar;
    private AppCompatTextView tv_tips1;
    private ViewLockNeedPay mViewLockNeedPay;

    private View view_loading;
    private ListView mListViewSkill;
    private AppCompatTextView view_error;

    public static ClassifyLotSkillFragment newInstance() {
        ClassifyLotSkillFragment fragment = new ClassifyLotSkillFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ClassifyLotSkillFragment() {
        // Required empty public constructor
    }

    /**
     * Free categories from the server. It is null for members, when the server fetch fails, and
     * when the response is not successful; it is passed as-is to the bank query.
     */
    private List<BeanClassify> freeClassify = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.classify_lotskill_fragment, container, false);

        mViewActionBar = view.findViewById(R.id.mViewActionBar);
        tv_tips1 = view.findViewById(R.id.tv_tips1);
        mViewLockNeedPay = view.findViewById(R.id.mViewLockNeedPay);
        mListViewSkill = view.findViewById(R.id.mListViewSkill);
        view_loading = view.findViewById(R.id.view_loading);
        view_error = view.findViewById(R.id.view_error);

        mViewLockNeedPay.setOnClickListener(view1 -> OpenVipActivity.start(TAG));

        return view;
    }

    /**
     * Membership state read once in onViewCreated. Later only the event handler changes it,
     * setting it to true, and it drives both how items look and what a tap does.
     */
    private boolean isNiuBi = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isNiuBi = UserPreferences.isNiuBi();
        // The list stays hidden behind the loading view until initData or an error path runs.
        view_loading.setVisibility(View.VISIBLE);
        mListViewSkill.setVisibility(View.GONE);

        //如果不是牛逼用户，获取试听分类数据
        request(isNiuBi?_api_get_data:_api_get_classify_4);
    }

    /**
     * ListView adapter over the displayed categories; locked items show a shortened title behind a
     * cover view.
     */
    private class AdapterLotSkill extends BaseAdapter {

        private final List<BeanClassifyShow> data;

        public AdapterLotSkill(List<BeanClassifyShow> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag saves
            // repeated view lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.classify_lotskill_listview,
                        viewGroup, false);

                holder = new ViewHolder();
                holder.layout = view.findViewById(R.id.layout);

                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_count = view.findViewById(R.id.tv_count);
                holder.bg_block = view.findViewById(R.id.bg_block);

                holder.tv_seq = view.findViewById(R.id.tv_seq);
                holder.img_seq = view.findViewById(R.id.img_seq);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BeanClassifyShow mBeanClassify = data.get(i);

            holder.tv_count.setText(mBeanClassify.getCount() + "题");
            holder.tv_seq.setText(String.valueOf(i + 1));

            // The click listener is set again on every bind because a reused row may now show a
            // different category.
            holder.layout.setOnClickListener(v -> {
                if (isNiuBi) {
                    // The practice key joins TAG with the MD5 of title and count, so a category
                    // whose title or count changes gets a new key.
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL_IDENTICAL_SKILL, mBeanClassify.getTitle(), true,
                            TAG + HttpUtils.getStringMD5(mBeanClassify.getTitle() + "_" + mBeanClassify.getCount()), true);
                } else {
                    if (mBeanClassify.isFreeClassify()) {
                        PLDialogLoadTxt.show(mContext);
                        // Kept in a field so doInBackground and onSuccess of the question request
                        // know which category was tapped.
                        pickFreeClassify = mBeanClassify;
                        request(_api_get_classify_question);
                    } else {
                        OpenVipDialog.start(TAG);
                    }
                }
            });

            if (mBeanClassify.isFreeClassify() || isNiuBi) {
                holder.tv_title.setMaxLines(3);
                holder.tv_title.setText(mBeanClassify.getTitle());
                holder.bg_block.setVisibility(View.GONE);
            } else {
                holder.tv_title.setMaxLines(1);
                // Locked titles are cut to their first five characters plus an ellipsis; shorter
                // titles still get the ellipsis added.
                if (mBeanClassify.getTitle().length() > 5) {
                    holder.tv_title.setText(mBeanClassify.getTitle().substring(0, 5) + "...");
                } else {
                    holder.tv_title.setText(mBeanClassify.getTitle() + "...");
                }
                holder.bg_block.setVisibility(View.VISIBLE);
            }
            return view;
        }

        private class ViewHolder {
            View layout;
            TextView tv_title;
            TextView tv_count;

            TextView tv_seq;
            AppCompatImageView img_seq;

            View bg_block;
        }
    }

    /**
     * Fills the list and the texts from the loaded categories: counts 3 and 5 give a title with 2
     * skills and a total of 8 questions.
     */
    private void initData(List<BeanClassifyShow> mData) {

        int totalCount = 0;

        for (BeanClassifyShow b : mData) {
            totalCount += b.getCount();
        }

        mListViewSkill.setAdapter(new AdapterLotSkill(mData));//创建并设置Adapter
        mViewActionBar.setTitle("精选" + mData.size() + "道技巧");
        tv_tips1.setText("掌握技巧" + mData.size() + "个，精通" + totalCount + "道题！");

        mViewLockNeedPay.set("解锁全部精选技巧", "开通会员，解锁全部精选技巧，快速完成" + totalCount + "道题");

        view_error.setVisibility(View.GONE);
        mListViewSkill.setVisibility(View.VISIBLE);

        // The lock banner is shown only to non-members.
        mViewLockNeedPay.setVisibility(isNiuBi ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onResume runs on every return to the fragment; the fragment
        // stays registered until onDestroy.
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

    /**
     * Runs on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // Event ids 120 and 121 both reload the list in member mode, skipping the free-category
        // fetch.
        if ((event.getEventId() == 120)
                || (event.getEventId() == 121)) {
            view_loading.setVisibility(View.VISIBLE);
            mListViewSkill.setVisibility(View.GONE);
            isNiuBi = true;
            request(_api_get_data);
        }
    }

    @Override
    public Object doInBackground(int code, String method) throws HttpException {
        if (code == _api_get_data) {
            // freeClassify is null on the member path and holds the server result, or null, on the
            // non-member path.
            return DBBankManager.getInstance(mContext).getIdenticalSkillClassify(freeClassify);
        } else if (code == _api_get_classify_4) {
            return ApiBank.getClassify("4");
        } else if (code == _api_get_classify_question) {
            // Looks up the questions of the category tapped last, by its title.
            return DBBankManager.getInstance(mContext).selectByIdenticalSkill(pickFreeClassify.getTitle());
        }
        return super.doInBackground(code, method);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        if (code == _api_get_data) {
            view_loading.setVisibility(View.GONE);
            List<BeanClassifyShow> data = (List<BeanClassifyShow>) obj;
            // A null or empty result shows the no-category message instead of the list.
            if (data != null && data.size() > 0) {
                initData(data);
            } else {
                view_error.setText("暂无分类，详情请咨询客服");
                view_error.setVisibility(View.VISIBLE);
                mListViewSkill.setVisibility(View.GONE);
            }
        } else if (code == _api_get_classify_4) {
            GetClassifyResponse response = (GetClassifyResponse) obj;
            if (response.isSucc()) {
                freeClassify = response.getData();
            } else {
                freeClassify = null;
            }
            // The free-category result is passed on to the bank query whether or not the response
            // succeeded.
            request(_api_get_data);
        } else if (code == _api_get_classify_question) {
            // Closes the loading dialog that the item tap opened.
            PLDialogLoadTxt.dismiss(mContext);
            ArrayList<BeanLearn> entities = (ArrayList<BeanLearn>) obj;
            if (entities != null && entities.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (BeanLearn entity : entities) {
                    sb.append(entity.getId()).append(",");
                }
                // The list is non-empty here, so cutting the last character always removes a
                // trailing comma: ids 7 and 9 give "7,9".
                String ids = sb.substring(0, sb.length() - 1);
                // Trial practice uses the same key format as member practice, built from the
                // remembered category.
                LearnActivity.start(EnumLearnType.TYPE_EXPERIENCE, ids, true,
                        TAG + HttpUtils.getStringMD5(pickFreeClassify.getTitle() + "_" +pickFreeClassify.getCount()), true);
            } else {
                PLToast.showAlert(mContext, "没有题目？咨询一下客服吧");
            }
        }
        super.onSuccess(code, obj);
    }

    private BeanClassifyShow pickFreeClassify;

    @Override
    public void onFailure(int code, int errType, Object obj) {
        if (code == _api_get_data) {
            view_loading.setVisibility(View.GONE);
            mListViewSkill.setVisibility(View.GONE);
            view_error.setText("没有分类，详情请咨询客服");
            view_error.setVisibility(View.VISIBLE);
        } else if (code == _api_get_classify_4) {
            // A failed free-category fetch still loads the list, with no free items, and returns
            // before super.onFailure, so base handling is skipped for this code.
            freeClassify = null;
            request(_api_get_data);
            return;
        }
        super.onFailure(code, errType, obj);
    }

    /**
     * Request codes that tell the three background tasks apart in doInBackground, onSuccess and
     * onFailure.
     */
    private final int _api_get_data = 180;
    private final int _api_get_classify_4 = 181;
    private final int _api_get_classify_question = 182;
}
