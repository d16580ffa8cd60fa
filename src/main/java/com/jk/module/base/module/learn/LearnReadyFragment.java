/*
 * Shows the practice home screen for the current question bank. onViewCreated sets the button
 * labels for the KM type, then calls request(db_getData); doInBackground loads every question id
 * off the UI thread, and onSuccess matches them against learn records to fill in the unlearned,
 * wrong and error-rate counts and animate the progress bar. Most buttons start a practice mode or
 * a classify list and then finish the hosting activity. Clearing the records is guarded by a
 * captcha dialog; it deletes the user's learn records, resets classify positions and runs the same
 * request again, so the counts refresh.
 */
package com.jk.module.base.module.learn;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.EnumOpenVIPIntroType;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.entity.EntityLearnRecord_;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.PLDialogInputCaptcha;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.ui.ViewActionBar;
import com.jk.module.library.ui.ViewLearnProgress;
import com.welrotro.pldialog.PLToast;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class LearnReadyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to OpenVipActivity as the source tag when a user without access taps the
     * simplified-set button.
     */
    private final String TAG = LearnReadyFragment.class.getSimpleName();
    private ViewLearnProgress mLearnProgressView;
    private TextView tv_count_error, tv_count_un_learn, tv_count_error_p;
    private AppCompatButton btn_start_learn, btn_start_learn_500, btn_learn_new;
    private AppCompatTextView tv_learn_new_tag, btn_remove_all;

    /**
     * The title is stored under "title" and read in onCreateView without a null check on the
     * arguments, so build the fragment through this method.
     */
    public static LearnReadyFragment newInstance(String title) {
        LearnReadyFragment fragment = new LearnReadyFragment();
        final Bundle b = new Bundle();
        b.putString("title", title);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_ready_fragment, container, false);
        ViewActionBar mViewActionBar = view.findViewById(R.id.mViewActionBar);
        mViewActionBar.setTitle(getArguments().getString("title"));
        mViewActionBar.setTitleTextColor(getResources().getColor(R.color.colorWhite, null));

        mLearnProgressView = view.findViewById(R.id.mLearnProgressView);
        tv_count_un_learn = view.findViewById(R.id.tv_count_un_learn);
        tv_count_error = view.findViewById(R.id.tv_count_error);
        tv_count_error_p = view.findViewById(R.id.tv_count_error_p);
        btn_start_learn = view.findViewById(R.id.btn_start_learn);
        btn_start_learn_500 = view.findViewById(R.id.btn_start_learn_500);
        btn_learn_new = view.findViewById(R.id.btn_learn_new);
        tv_learn_new_tag = view.findViewById(R.id.tv_learn_new_tag);
        btn_remove_all = view.findViewById(R.id.btn_remove_all);

        btn_start_learn.setOnClickListener(this);
        btn_start_learn_500.setOnClickListener(this);
        btn_learn_new.setOnClickListener(this);
        btn_remove_all.setOnClickListener(this);

        view.findViewById(R.id.btn_learn_un).setOnClickListener(this);
        view.findViewById(R.id.btn_learn_random).setOnClickListener(this);
        view.findViewById(R.id.btn_learn_special).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onCreateView must have bound these views first; onViewCreated only fills in their text.
        btn_start_learn_500.setText("精简" + JKUtils.getSimplifyLimitCount() + "题");
        // KM type 1 shows the new-rule tag and label. Any other type hides the tag and shows the
        // new-question label, and onClick branches on the same test.
        if (LearnPreferences.getLearnKMType() == 1) {
            tv_learn_new_tag.setVisibility(View.VISIBLE);
            btn_learn_new.setText("新规试题");
        } else {
            tv_learn_new_tag.setVisibility(View.GONE);
            btn_learn_new.setText("新题练习");
        }

        request(db_getData, false);
    }

    /**
     * Request code shared by doInBackground and onSuccess; the clear-records action reuses it to
     * reload.
     */
    private final int db_getData = 0x0012;

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == db_getData) {
            // Returns a long[] of question ids, which onSuccess casts back.
            return DBBankManager.getInstance(getContext()).selectAllOnlyQuestionIds();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == db_getData) {
            // With no id array, only the start button is reset; the counts and progress keep their
            // previous values.
            if (result == null) {
                btn_start_learn.setText("开始练习");
                return;
            }
            long[] ids = (long[]) result;

            // 已做题数，已做错误
            int learn, learn_error;
            // Example: with test data and 1000 ids, learn = 700 and learn_error = (int)(700 ×
            // 0.13) = 91.
            if (DefaultPreferences.isTestUseData()) {
                // 使用测试数据时按比例模拟
                learn = (int) (ids.length * 0.7);
                learn_error = (int) (learn * 0.13);
            } else {
                // Each record returned for these ids counts as learned, and each one not marked
                // right counts as wrong.
                List<EntityLearnRecord> records = ModuleDBUtils.getInstance(getContext()).getLearnRecord(ids);
                learn = records.size();
                learn_error = 0;
                for (EntityLearnRecord record : records) {
                    if (!record.isRight()) {
                        learn_error++;
                    }
                }
            }

            // Unlearned is the total minus learned, e.g. 1000 − 700 = 300.
            tv_count_un_learn.setText(String.valueOf(ids.length - learn));
            tv_count_error.setText(String.valueOf(learn_error));
            // The error rate is taken over answered questions, not over the whole bank.
            tv_count_error_p.setText(Common.calcPercentage(learn_error, learn, 0));
            // The max is set before the animation so the new value is scaled against the current
            // bank size.
            mLearnProgressView.setMax(ids.length);
            setLearnProgress(learn);

            // The clear-records link text appears only when records exist; an empty string leaves
            // nothing to tap.
            if (learn > 0) {
                btn_start_learn.setText("继续练习");
                btn_remove_all.setText(Html.fromHtml("<u>清空做题记录</u>"));
            } else {
                btn_start_learn.setText("开始练习");
                btn_remove_all.setText("");
            }
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Animates linearly over one second from the view's current velocity to the new value, pushing
     * each frame through the update listener. After records are cleared, the bar therefore slides
     * back from its old level.
     */
    private void setLearnProgress(int new_value) {
        ObjectAnimator animator = ObjectAnimator.ofInt(mLearnProgressView, "", mLearnProgressView.getVelocity(), new_value);
        animator.setDuration(1000).setInterpolator(new LinearInterpolator());
        animator.addUpdateListener((ValueAnimator valueAnimator) -> {
            int value = (int) valueAnimator.getAnimatedValue();
            mLearnProgressView.setVelocity(value);
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch that opens another screen finishes this activity. Only the clear dialog and
        // the VIP redirect leave it open.
        if (id == R.id.btn_start_learn) {
            LearnActivity.startAll();
            requireActivity().finish();

        } else if (id == R.id.btn_start_learn_500) {
            // Only users for whom isNiuBi() is true get the simplified set; everyone else is sent
            // to the VIP screen for that offer.
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_500, null, true, null);
                requireActivity().finish();
            } else {
                OpenVipActivity.start(EnumOpenVIPIntroType.SIMPLIFY_500, TAG);
            }

        } else if (id == R.id.btn_learn_new) {
            if (LearnPreferences.getLearnKMType() == 1) {
                // The new screen's title is the button text that onViewCreated chose for the same
                // KM type.
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_XINGUI_List, ((AppCompatButton) v).getText().toString());
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, ((AppCompatButton) v).getText().toString());
            }

            requireActivity().finish();

        } else if (id == R.id.btn_learn_un) {
            LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null);
            requireActivity().finish();

        } else if (id == R.id.btn_learn_random) {
            LearnActivity.start(EnumLearnType.TYPE_RANDOM, null);
            requireActivity().finish();

        } else if (id == R.id.btn_learn_special) {
            // The title combines the KM type name and the car type name.
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CHAPTER, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 章节练习");
            requireActivity().finish();

        } else if (id == R.id.btn_remove_all) {
            //清空做题记录
            PLDialogInputCaptcha dialog = new PLDialogInputCaptcha(this.mContext);
            dialog.setTitle("你确定要清空做题记录吗？\n\n做题记录可以让你知道你当前做了多少题，做到哪儿了，清空后，将重新开始做题，且不可恢复。\n\n清空做题记录，不会清除我的错题和收藏题。\n\n如果你需要清空，请输入图形验证码后，确认清空。");
            dialog.setBtnCancel("取消");
            dialog.setBtnConfirm("确认清空", confirmView -> {
                //清空数据库中的做题记录
                ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query()
                        .equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .build().remove();
                // Resets the saved classify positions so chapter lists restart from the beginning.
                LearnPreferences.cleanAllClassifyPosition();

                PLToast.showSucc(this.mContext, "已清空");
                // Reloading recounts from the database, which now holds no records for this user,
                // and animates the progress back down.
                request(db_getData, false);
            });
            dialog.show();
        }
    }
}
