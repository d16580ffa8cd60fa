/*
 * Shows the user's mock exam history as a list of score, duration, date and tag rows, with a
 * checkbox that filters to good scores only. The constructor reads optional XML attributes, sets
 * the checkbox from the stored preference and calls refresh. refresh fills the shared dataExam
 * list with generated demo entries or with database records, then notifies the inner Adapter,
 * which reads dataExam directly on every getView. Toggling the checkbox stores the choice,
 * refreshes, and forwards the new state to an optional listener.
 */
package com.jk.module.base.module.exam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.FullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：成绩列表
 */
public class ViewExamHisScore extends ConstraintLayout {

    /**
     * Read from comm_type; only the value 100 changes behaviour here, passed to getExamRecord as
     * its last flag.
     */
    private int showType;//显示类型
    /**
     * From comm_bool; when true, refresh uses generated demo data whatever the global test-data
     * preference says.
     */
    private boolean isOnlyTestData;
    private final AppCompatTextView tv_empty;
    private List<EntityExam> dataExam;

    private final FullListView mFullListView;
    private final Adapter mAdapter;

    public ViewExamHisScore(@NonNull Context context) {
        this(context, null);
    }

    public ViewExamHisScore(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewExamHisScore(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.exam_view_his_score, this);

        // Without attributes, as for a view built in code, showType stays 0, isOnlyTestData stays
        // false and the background keeps its layout default.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Common);
            this.showType = ta.getInteger(R.styleable.Common_comm_type, 0);
            this.isOnlyTestData = ta.getBoolean(R.styleable.Common_comm_bool, false);

            View bg = findViewById(R.id.view_bg);
            if (bg != null) {
                // The fallback equals R.color.white, so a missing comm_ref and an explicit white
                // both take the setBackgroundColor branch; any other reference is applied as a
                // background resource.
                int bg2 = ta.getResourceId(R.styleable.Common_comm_ref, R.color.white);
                if (bg2 == R.color.white) {
                    bg.setBackgroundColor(Color.WHITE);
                } else {
                    bg.setBackgroundResource(bg2);
                }
            }
            ta.recycle();
        }

        tv_empty = findViewById(R.id.tv_empty);

        AppCompatCheckBox btn_only_good = findViewById(R.id.btn_only_good);
        mFullListView = findViewById(R.id.mFullListView);
        mAdapter = new Adapter();
        mFullListView.setAdapter(mAdapter);

        // The checkbox and the list share one stored preference. The listener is attached after
        // setChecked, so the initial state neither writes the preference nor triggers a second
        // refresh.
        boolean isExamOnlyShowGoodScore = LearnPreferences.isExamOnlyShowGoodScore();
        btn_only_good.setChecked(isExamOnlyShowGoodScore);
        btn_only_good.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LearnPreferences.setExamOnlyShowGoodScore(isChecked);
            refresh(isChecked);
            if (mOnShowChangerListener != null) {
                mOnShowChangerListener.showType(isChecked);
            }
        });
        // The first load does not call mOnShowChangerListener; only user toggles reach it.
        refresh(isExamOnlyShowGoodScore);
    }

    /**
     * Optional; the checkbox handler skips the call when it is null.
     */
    private OnShowChangerListener mOnShowChangerListener;

    public void setOnShowChangerListener(OnShowChangerListener onShowChangerListener) {
        mOnShowChangerListener = onShowChangerListener;
    }

    public interface OnShowChangerListener {
        void showType(boolean isChecked);
    }

    /**
     * isChecked selects the good-only filter. In demo mode one entry is built per value of the
     * chosen array in ViewExamLineChart, so the list and chart show the same scores: entry i is
     * dated i days back plus a random offset and gets a random duration, e.g. score_test_good
     * gives 16 entries starting at 94. Otherwise the database supplies records using the filter
     * and the showType 100 flag.
     */
    public void refresh(boolean isChecked) {
        if (isOnlyTestData || DefaultPreferences.isTestUseData()) {
            //展示模拟数据
            dataExam = new ArrayList<>();
            int[] score_test = isChecked ? ViewExamLineChart.score_test_good : ViewExamLineChart.score_test;
            int len = score_test.length;
            for (int i = 0; i < len; i++) {
                EntityExam entityExam = new EntityExam();
                entityExam.setScore(score_test[i]);
                entityExam.setCreateTime(UtilTime.getBeforeDay(i, "yyyyMMddHHmmss", Common.getRandom(10000, 80000)));
                entityExam.setLenOver(Common.getRandom(900, 1500));
                dataExam.add(entityExam);
            }
        } else {
            dataExam = ModuleDBUtils.getInstance(getContext()).getExamRecord(isChecked, showType == 100);
        }
        // Notify only after dataExam is replaced, because the adapter reads the field itself.
        mAdapter.notifyDataSetChanged();

        // The empty text and the list are shown one at a time; an empty result hides the list.
        if (dataExam.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            mFullListView.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            mFullListView.setVisibility(View.GONE);
        }
    }

    private class Adapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public Adapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // dataExam is null until refresh first runs, and the adapter is attached before that
            // call.
            return dataExam == null ? 0 : dataExam.size();
        }

        @Override
        public EntityExam getItem(int position) {
            return dataExam.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a recycled row keeps its ViewHolder in its tag, so the id lookups
            // happen only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.exam_view_his_score_list, parent, false);
                holder.tv_tag = convertView.findViewById(R.id.tv_tag);
                holder.tv_score = convertView.findViewById(R.id.tv_score);
                holder.tv_len = convertView.findViewById(R.id.tv_len);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EntityExam item = getItem(position);
            // The score gets the 分 suffix; duration and date are formatted by UtilTime, the date
            // as month, day, hour and minute.
            holder.tv_score.setText(item.getScore() + "分");
            holder.tv_len.setText(UtilTime.convert_between_len(item.getLenOver()));
            holder.tv_date.setText(UtilTime.formatDate(item.getCreateTime(), "MM月dd日 HH:mm"));
            holder.tv_tag.setText(item.getTag());
            // getTagColor supplies a color resource id, resolved here against this view's
            // resources.
            holder.tv_tag.setTextColor(getResources().getColor(item.getTagColor(), null));
            return convertView;
        }

        private final class ViewHolder {
            private AppCompatTextView tv_tag, tv_score, tv_len, tv_date;
        }
    }
}
