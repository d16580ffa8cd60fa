/*
 * Shows a list of past exam results, taken from the database or, when
 * DefaultPreferences.isExamChartTestScore() is true, built from the static test score arrays in
 * ViewExamLineChart. init inflates the layout, attaches the inner adapter to the list and restores
 * the "only good scores" checkbox from LearnPreferences. Toggling the checkbox saves the new
 * state, reloads the list through refresh and tells an optional listener. refresh replaces
 * dataExam, which the adapter reads directly, so mAdapter must exist before the first refresh
 * call.
 */
package jk.together.module.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.FullListView;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;

public class ViewExamHisScore extends ConstraintLayout {

    public ViewExamHisScore(Context context) {
        super(context);
        init(null);
    }

    public ViewExamHisScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewExamHisScore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private AppCompatTextView tv_empty;
    private FullListView mFullListView;
    private Adapter mAdapter;
    /**
     * Written only by refresh and read by Adapter; it stays null until the first refresh, which
     * getCount treats as an empty list.
     */
    private List<EntityExam> dataExam;

    /**
     * Lets the hosting screen react when the good-score filter changes, receiving the new checkbox
     * state.
     */
    public interface OnShowChangerListener{
        void showType(boolean isShowGood);
    }

    private OnShowChangerListener mOnShowChangerListener;

    public void setOnShowChangerListener(OnShowChangerListener mOnShowChangerListener) {
        this.mOnShowChangerListener = mOnShowChangerListener;
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.exam_view_his_score, this);

        tv_empty = findViewById(R.id.tv_empty);
        AppCompatCheckBox btn_only_good = findViewById(R.id.btn_only_good);
        mFullListView = findViewById(R.id.mFullListView);
        // Created before the refresh at the end of init, because refresh calls
        // notifyDataSetChanged on it.
        mAdapter = new Adapter();
        mFullListView.setAdapter(mAdapter);

        boolean isShowGood = LearnPreferences.isExamOnlyShowGoodScore();
        btn_only_good.setChecked(isShowGood);
        // Attached after setChecked, so restoring the saved state does not save it again or
        // trigger a second refresh.
        btn_only_good.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LearnPreferences.setExamOnlyShowGoodScore(isChecked);
            refresh(isChecked);
            if (mOnShowChangerListener != null) {
                mOnShowChangerListener.showType(isChecked);
            }
        });

        refresh(isShowGood);
    }

    public void refresh(boolean isShowGood) {
        if (DefaultPreferences.isExamChartTestScore()) {
            dataExam = new ArrayList<>();
            // Test data: entry i gets the score at index i, a creation time i days before now (i=0
            // is today, i=2 two days ago) and a random duration from Common.getRandom(900, 1500).
            int[] scoreLs = isShowGood ? ViewExamLineChart.score_test_good : ViewExamLineChart.score_test;
            int j = scoreLs.length;
            for (int i = 0; i < j; i++) {
                EntityExam exam = new EntityExam();
                exam.setScore(scoreLs[i]);
                exam.setCreateTime(UtilTime.getBeforeDay(i, "yyyyMMddHHmmss"));
                exam.setLenOver(Common.getRandom(900, 1500));
                dataExam.add(exam);
            }
        } else {
            dataExam = ModuleDBUtils.getInstance(getContext()).getExamRecord(isShowGood);
        }
        mAdapter.notifyDataSetChanged();
        // Exactly one of the empty-state text and the list is shown, depending on whether any
        // records were loaded.
        if (dataExam.size() > 0) {
            tv_empty.setVisibility(GONE);
            mFullListView.setVisibility(VISIBLE);
        } else {
            tv_empty.setVisibility(VISIBLE);
            mFullListView.setVisibility(GONE);
        }
    }

    /**
     * Reads the outer dataExam list directly and uses the position as the item id.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            View view = LayoutInflater.from(getContext()).inflate(R.layout.exam_view_his_score_list, parent, false);

            AppCompatTextView tv_tag = view.findViewById(R.id.tv_tag);

            EntityExam exam = dataExam.get(position);
            AppCompatTextView tv_score = view.findViewById(R.id.tv_score);
            // Score text gets a unit suffix, duration is formatted by
            // UtilTime.convert_between_len, and the creation time is shown as month, day, hour and
            // minute.
            tv_score.setText(exam.getScore() + "分");
            AppCompatTextView tv_len = view.findViewById(R.id.tv_len);
            tv_len.setText(UtilTime.convert_between_len(exam.getLenOver()));
            AppCompatTextView tv_date = view.findViewById(R.id.tv_date);
            tv_date.setText(UtilTime.formatDate(exam.getCreateTime(), "MM月dd日 HH:mm"));

            tv_tag.setText(exam.getTag());
            // The entity supplies a color resource id, which is resolved through getResources
            // before it is applied.
            tv_tag.setTextColor(getResources().getColor(exam.getTagColor()));

            return view;
        }
    }

}
