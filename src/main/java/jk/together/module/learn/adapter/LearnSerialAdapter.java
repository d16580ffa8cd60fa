/*
 * Shows the numbered question buttons for sequential practice and colors each one by whether its
 * id is in the session right or error set. When history display is on, the historical sets count
 * as well. The button at curPosition is drawn as current and overrides the right and error colors.
 * The caller supplies the data, the records and callback, and tapping a number hands its position
 * to callback. After addDataAnswerRight or addDataAnswerError, the id sits in just one of the four
 * sets.
 */
package jk.together.module.learn.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jk.together.R;
import jk.together.storage.LearnPreferences;

/**
 * 顺序练习适配器
 */
public class LearnSerialAdapter extends RecyclerView.Adapter<LearnSerialAdapter.ViewHolder> {

    /**
     * Both flags are read from LearnPreferences at construction and can change later through
     * setShowHistoryRecord and refreshTheme.
     */
    private boolean isThemeBlack, isShowHistoryRecord;
    private ICallBack callback;
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();

    /**
     * Changing it does not notify the adapter, so the caller must refresh for the highlight to
     * move.
     */
    private int curPosition;
    private Set<Integer> learnRecordRight = new HashSet<>();
    private Set<Integer> learnRecordError = new HashSet<>();
    private Set<Integer> learnRecordRight_His = new HashSet<>();
    private Set<Integer> learnRecordError_His = new HashSet<>();

    public LearnSerialAdapter() {
        isThemeBlack = LearnPreferences.isThemeColorBlack();
        isShowHistoryRecord = LearnPreferences.isShowHistoryRecord();
    }

    public void setQuestionData(ArrayList<BeanLearn> QuestionData) {
        this.QuestionData = QuestionData;
    }

    public void setShowHistoryRecord(boolean showHistoryRecord) {
        isShowHistoryRecord = showHistoryRecord;
        notifyDataSetChanged();
    }

    /**
     * Only the keys of the error SparseArray are kept and its values are dropped. The right set is
     * stored by reference, so later add calls change the caller's set.
     */
    public void setLearnRecord(Set<Integer> learnRecordRight, SparseArray<Integer> learnRecordError) {
        this.learnRecordRight = learnRecordRight;
        this.learnRecordError = new HashSet<>();
        for (int ii = 0; ii < learnRecordError.size(); ii++) {
            this.learnRecordError.add(learnRecordError.keyAt(ii));
        }
        notifyDataSetChanged();
    }

    public void setLearnRecordHis(Set<Integer> learnRecordRight_His, Set<Integer> learnRecordError_His) {
        this.learnRecordRight_His = learnRecordRight_His;
        this.learnRecordError_His = learnRecordError_His;
        notifyDataSetChanged();
    }

    /**
     * Removes the id from both error sets and from the history right set, then adds it to the
     * session right set, so a fresh answer replaces any older state.
     */
    public void addDataAnswerRight(int id) {
        learnRecordError.remove(id);
        learnRecordError_His.remove(id);
        learnRecordRight_His.remove(id);
        learnRecordRight.add(id);
        notifyDataSetChanged();
    }

    public void addDataAnswerError(int id) {
        learnRecordRight.remove(id);
        learnRecordRight_His.remove(id);
        learnRecordError_His.remove(id);
        learnRecordError.add(id);
        notifyDataSetChanged();
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview_serial, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BeanLearn beanLearn = QuestionData.get(position);
        // With history on, an id counts if it is in either its session set or its history set.
        // Error wins over right when both apply: an id in learnRecordRight_His and
        // learnRecordError shows red.
        boolean isThemeRight = isShowHistoryRecord ?
                learnRecordRight.contains(beanLearn.getId()) || learnRecordRight_His.contains(beanLearn.getId()) :
                learnRecordRight.contains(beanLearn.getId());
        boolean isThemeError = isShowHistoryRecord ?
                learnRecordError.contains(beanLearn.getId()) || learnRecordError_His.contains(beanLearn.getId()) :
                learnRecordError.contains(beanLearn.getId());
        // The city label shows only when the question has a city name.
        holder.mCity.setVisibility(TextUtils.isEmpty(beanLearn.getCityName()) ? View.GONE : View.VISIBLE);
        if (position == curPosition) {
            holder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_current_night : R.drawable.learn_topic_num_current);
            holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorBlue));
        } else {
            if (isThemeRight || isThemeError) {
                if (isThemeError) {
                    holder.mNum.setBackgroundResource(R.drawable.learn_topic_num_err);
                    holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorRed));
                } else {
                    holder.mNum.setBackgroundResource(R.drawable.learn_topic_num_right);
                    holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.colorGreen));
                }
            } else {
                holder.mNum.setBackgroundResource(isThemeBlack ? R.drawable.learn_topic_num_night : R.drawable.learn_topic_num);
                holder.mNum.setTextColor(BaseApp.getContext().getResources().getColor(R.color.text_999));
            }
        }
        // The number shown is 1-based, so position 0 shows "1".
        holder.mNum.setText(String.valueOf(position + 1));
        // The lambda captures the position from this bind and passes it to callback only when one
        // is set.
        holder.mNum.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCallBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return QuestionData == null ? 0 : QuestionData.size();
    }

    /**
     * Redraws all rows so both the current-button and plain-button backgrounds switch to the night
     * or day drawables.
     */
    public void refreshTheme(boolean isThemeBlack) {
        this.isThemeBlack = isThemeBlack;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNum;
        TextView mCity;

        ViewHolder(View view) {
            super(view);
            mNum = view.findViewById(R.id.num);
            mCity = view.findViewById(R.id.city);
        }
    }
}
